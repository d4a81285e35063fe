/*
 * Handles Firebase Cloud Messaging messages for a logged-in user. A notification payload is shown
 * as an ordinary notification, while a data payload is routed by its "MessageType" value. Log,
 * restart-flag and Bluetooth commands act only when the body equals the stored "user_email", and
 * they end handling there. Other messages are dropped for the vip_log topic, start
 * HeadsUpNotificationService with a one-minute reject alarm for "call_request", broadcast a
 * rejection for "close_call", or else are stored in Cache and posted. onMessageReceived writes
 * isTopicNotification and sendNotification reads it, and a static counter hands out notification
 * ids.
 */
package com.pribeto.wristband.fcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pribeto.wristband.BootReceiver;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.LogFileUploadService;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Static, so ids keep counting across service instances; it cycles 2 to 999, and id 1 is kept
     * for wake_up_message.
     */
    private static int NOTIFICATION_ID = 2;

    /**
     * Written by onMessageReceived and read later in the same call by sendNotification.
     */
    private boolean isTopicNotification = false;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        WistbandApplication.appendLog("newToken received", "connection");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Set for each message. Topic messages still run commands but are never stored or shown.
        isTopicNotification = remoteMessage.getFrom().equalsIgnoreCase("/topics/vip_log");

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The type is an empty string and the map is null, so these messages reach the generic
            // post-and-store path.
            sendNotification("", remoteMessage.getNotification().getBody(), null);
        }
        else if (remoteMessage.getData().size() > 0){
            Log.d("Notification",remoteMessage.getData().toString());
            // The map is passed on so call and restart branches can read "publisher",
            // "subscriber", "session_id" and "status".
            sendNotification( remoteMessage.getData().get("MessageType"),remoteMessage.getData().get("body"), remoteMessage.getData());
        }
    }

    /**
     * Handles a received FCM message: runs a command message or shows a notification.
     *
     * @param messageBody FCM message body received.
     */

    private void sendNotification(String title, String messageBody, Map<String, String> map) {
        // A missing body drops the message, commands included.
        if (messageBody==null){
            return;
        }

        // Once logged out, every message is dropped, commands included.
        if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
            WistbandApplication.appendLog("Patient already logout Notification", "connection");

            return;
        }

        final Intent intent = new Intent(this, DataMainPageActivity.class);

        // DataMainPageActivity receives the message type through the "type" extra.
        intent.putExtra("type", title);
        // A builder without a channel is used below Android O; on O and later it is replaced by
        // one bound to the channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final String adminChannel2 = "TRKD";

        // The channel is created for every message; creating an existing id leaves its settings
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(adminChannel2, adminChannel2, importance);
            notificationChannel.setDescription(adminChannel2);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, adminChannel2);
        }
        WistbandApplication.appendLog("Notification received - "+messageBody+" type="+title, "connection");
        // type stays 17 for every title except broadcast_message, and is stored with the cached
        // notification.
        int type = 17;
        // FLAG_UPDATE_CURRENT replaces the earlier extras of an existing PendingIntent with
        // request code 0 with the current type.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (title.trim().equalsIgnoreCase("wake_up_message")) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            type = 17;
        }
        else if (title.trim().equalsIgnoreCase("broadcast_message")) {
            type = NotificationData.BRODCAST_NOTIFICATION;
        }
        else if (title.trim().equalsIgnoreCase("allow_log_file")) {
            if (messageBody.equalsIgnoreCase(SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""))){
                Log.d(TAG, "sendNotification: allow_log_file is found");
                SharePreferenceManager.getInstance().getEditor().putBoolean("forcefully_upload_log",true).commit();
                if (LogFileUploadService.isInstanceCreated()){
                    LogFileUploadService.stopService();
                    stopService(new Intent(this,LogFileUploadService.class));
                    Log.d(TAG, "sendNotification: stop LogFileUploadService");
                }else{
                    Log.d(TAG, "sendNotification: start LogFileUploadService");
                    startService(new Intent(this,LogFileUploadService.class));
                }
            }
            return;
        }
        else if (title.trim().equalsIgnoreCase("notification_log")) {
            if (messageBody.equalsIgnoreCase(SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""))){
                List<NotificationData> log = DbManager.getInstance().getNotificationForLog(0);
                for (NotificationData notificationData : log){
                    WistbandApplication.appendLog(notificationData.toString(),"notification");
                }
                Log.d(TAG, "sendNotification: notification_log is found");
                SharePreferenceManager.getInstance().getEditor().putBoolean("forcefully_upload_log",true).commit();
                if (LogFileUploadService.isInstanceCreated()){
                    LogFileUploadService.stopService();
                    stopService(new Intent(this,LogFileUploadService.class));
                    Log.d(TAG, "sendNotification: stop LogFileUploadService");
                }else{
                    Log.d(TAG, "sendNotification: start LogFileUploadService");
                    // From Android O on, a service started from the background must be started as
                    // a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this,LogFileUploadService.class));
                    }else {
                        startService(new Intent(this,LogFileUploadService.class));
                    }
                }
            }
            return;
        }
        else if (title.trim().equalsIgnoreCase("reset_log")) {
            if (messageBody.equalsIgnoreCase(SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""))){
                Log.d(TAG, "sendNotification: reset_log is found");
                SharePreferenceManager.getInstance().getEditor().putBoolean("forcefully_upload_log",false).commit();
                if (LogFileUploadService.isInstanceCreated()){
                    LogFileUploadService.stopService();
                    stopService(new Intent(this,LogFileUploadService.class));
                    Log.d(TAG, "sendNotification: stop LogFileUploadService");
                }else{
                    Log.d(TAG, "sendNotification: start LogFileUploadService");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this,LogFileUploadService.class));
                    }else {
                        startService(new Intent(this,LogFileUploadService.class));
                    }
                }
            }
            return;
        }else if(title.trim().equalsIgnoreCase("onBackgroundRestart")){
            if (messageBody.equalsIgnoreCase(SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""))){
                Log.d(TAG, "sendNotification: onBackgroundRestart is found");
                Log.d("RESTART STATUS FROM NOTI:",map.get("status"));
                // Stores true only when the "status" value equals "activate", ignoring case; any
                // other status stores false. apply writes in the background, unlike the commit
                // calls above.
                SharePreferenceManager.getInstance().getEditor().putBoolean("RestartOnBackgroundState",map.get("status").equalsIgnoreCase("activate")).apply();
            }
            return;
        }else if(title.trim().equalsIgnoreCase("refreshBluetooth")){
            if (messageBody.equalsIgnoreCase(SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""))){
                Log.d(TAG, "sendNotification: refreshBluetooth is found");
                // When Bluetooth is on, this waits about a minute before switching it on again, so
                // it runs on its own thread and not on the one that handles messages.
                new Thread(this::refreshBluetooth).start();
            }
            return;
        }

        if (isTopicNotification)
            return;

        // Call control messages are not kept in Cache; every other message is stored with id 0,
        // the current time and type.
        if (!title.trim().equalsIgnoreCase("call_request") && !title.trim().equalsIgnoreCase("close_call")) {
            Cache.getInstance().addNewNotification(new NotificationData(0, messageBody, Calendar.getInstance().getTimeInMillis(), type));
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)

                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        if (title.trim().equalsIgnoreCase("call_request")) {
            WistbandApplication.appendLog("Notification received -> pub:"+map.get("publisher")+" , sub:"+map.get("subscriber")+", call_id:"+map.get("session_id"), "LiveQC");
            if (!((WistbandApplication) getApplication()).isLiveQCStarted()) {
                Intent intentHeadsUp = new Intent(this, HeadsUpNotificationService.class);
                Bundle bundle = new Bundle();
                // The swap is deliberate: the bundle's subscriber is the message's publisher, and
                // the reverse.
                bundle.putString("subscriber", map.get("publisher"));
                bundle.putString("publisher", map.get("subscriber"));
                bundle.putString("call_id", map.get("session_id"));
                bundle.putString("description", messageBody);
                intentHeadsUp.putExtras(bundle);

                AlarmManager alm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent stopAlarmIntent = new Intent(this, BootReceiver.class);
                stopAlarmIntent.setAction("reject_call");
                stopAlarmIntent.putExtras(bundle);
                // Request code 108 with FLAG_UPDATE_CURRENT means a second call_request within the
                // minute reuses this PendingIntent, so the alarm is rescheduled and carries the
                // newer extras.
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 108, stopAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Fires BootReceiver with action "reject_call" one minute from now, even while the
                // device is idle.
                alm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1),
                        pendingIntent1
                );
                // HeadsUpNotificationService copies this along with the other extras into the
                // intents it builds.
                intentHeadsUp.putExtra("pending_intent",pendingIntent1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // HeadsUpNotificationService calls startForeground in onStartCommand, which
                    // this start requires.
                    startForegroundService(intentHeadsUp);
                } else {
                    startService(intentHeadsUp);
                }
            } else {
                WistbandApplication.appendLog("Notification received but LiveQC started  -> pub:"+map.get("publisher")+" , sub:"+map.get("subscriber")+", call_id:"+map.get("session_id"), "LiveQC");
            }
        }else if (title.trim().equalsIgnoreCase("close_call")) {
            // The rejection is sent only while LiveQC is running, and it carries the message's
            // "session_id" as "call_id".
            if (((WistbandApplication) getApplication()).isLiveQCStarted()) {
                sendBroadcast(new Intent("com.trkd.reject.liveqc").putExtra("call_id", map.get("session_id")));
            }
        } else {

            NotificationManager notificationManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (title.trim().equalsIgnoreCase("wake_up_message")) {
                // wake_up_message always uses id 1, so a newer one replaces the one already shown.
                notificationManager2.notify(1, notificationBuilder.build());
            } else
                notificationManager2.notify(NOTIFICATION_ID++, notificationBuilder.build());

            // Example: notify with id 999 leaves the counter at 1000, so it resets to 2.
            if (NOTIFICATION_ID >= 1000){
                NOTIFICATION_ID = 2;
            }
        }
    }

    /**
     * If Bluetooth is on, it is switched off, then on again a minute later; if it is off, it is
     * only switched on. Any exception is printed and ignored.
     */
    public void refreshBluetooth(){
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
                WistbandApplication.appendLog("Disable bluetooth", "connection");
                try {
                    // An interrupted sleep still goes on to switch Bluetooth back on.
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mBluetoothAdapter.enable();
                WistbandApplication.appendLog("Enable bluetooth", "connection");

            } else {
                mBluetoothAdapter.enable();
                WistbandApplication.appendLog("Enable bluetooth", "connection");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
