/*
 * Runs as a foreground service for one incoming call and shows it as a high-priority call
 * notification. The call extras from the starting intent are copied into three PendingIntents: a
 * full-screen one that opens LiveQcActivityWEBRTC, and Receive and Cancel actions that broadcast
 * to HeadsUpNotificationActionReceiver. When the "is_tablet" preference is true, playTone rings
 * through a looping MediaPlayer at full ring volume instead of through the notification. If
 * "KEY_AUTO_ANSWER" is also true, an auto-answer broadcast is sent right away. The player and the
 * handler created in onStartCommand are the state that onDestroy releases.
 */
package com.pribeto.wristband.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.live_qc.LiveQcActivityWEBRTC;
import com.pribeto.wristband.managers.SharePreferenceManager;

import java.util.Objects;

public class HeadsUpNotificationService extends Service {
    private static String TAG = "HeadsUpNotification";
    /**
     * Channel id shared by createChannel and the notification builder, so both must keep the same
     * value.
     */
    private String CHANNEL_ID = "VoipChannel";
    private String CHANNEL_NAME = "Voip Channel";
    private android.os.Handler requestHandler;
    private MediaPlayer player = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // Runs once per service instance, before the first onStartCommand.
        WistbandApplication.showNotificationForService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        try {
            Bundle bundle = null;
            // With no extras, bundle stays null and no call notification is built below.
            if (intent != null && intent.getExtras() != null) {
                bundle = intent.getExtras();
            }
            Context ctx = this;

            Intent intentIncoming = new Intent(ctx,
                    LiveQcActivityWEBRTC.class);
            intentIncoming.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            // The activity gets its own copy of the call extras.
            Bundle mExtra = new Bundle(bundle);
            intentIncoming.putExtras(mExtra);

            int mFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            // Request codes 1200, 1201 and 1202 keep the three PendingIntents apart;
            // FLAG_UPDATE_CURRENT makes a later call overwrite the extras of an existing one with
            // the same code.
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(ctx, 1202,
                    intentIncoming, mFlag
                            | PendingIntent.FLAG_IMMUTABLE);

            //Pass the Receive and Cancel Pending intents inside a BroadcastReceiver to catch here and take appropriate action.
            Intent intentReceiveCall = new Intent(ctx, HeadsUpNotificationActionReceiver.class);
            intentReceiveCall.putExtra("CALL_RESPONSE_ACTION_KEY",
                    "CALL_RECEIVE_ACTION");
            intentReceiveCall.putExtras(bundle);
            // Distinct actions also keep the Receive and Cancel intents from matching each other,
            // since intent matching compares the action.
            intentReceiveCall.setAction("RECEIVE_CALL");

            Intent intentCancelCall = new Intent(ctx, HeadsUpNotificationActionReceiver.class);
            intentCancelCall.putExtra("CALL_RESPONSE_ACTION_KEY",
                    "CALL_CANCEL_ACTION");
            intentCancelCall.putExtras(bundle);
            intentCancelCall.setAction("CANCEL_CALL");

            PendingIntent pendingReceiveCall = PendingIntent.getBroadcast(ctx, 1200, intentReceiveCall,
                    mFlag| PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingCancelCall = PendingIntent.getBroadcast(ctx, 1201, intentCancelCall,
                    mFlag| PendingIntent.FLAG_IMMUTABLE);

            // A channel must exist before the notification is posted; creating one whose id
            // already exists keeps the sound and importance it was first given.
            createChannel();

            NotificationCompat.Builder builder = null;

            if (bundle != null) {
                Log.d(TAG, "onStartCommand: " + SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false));
                // A tablet rings through playTone, because createChannel sets no sound on its
                // channel.
                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                    playTone();
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // The "description" extra is the message body that the messaging service put into
                // the bundle.
                builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentText(getString(R.string.app_name))
                        .setContentTitle("Call received from : " + bundle.getString("description"))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .addAction(R.drawable.accepted, "Receive Call", pendingReceiveCall)
                        .addAction(R.drawable.rejected, "Cancel call", pendingCancelCall)
                        .setAutoCancel(true)
                        .setFullScreenIntent(fullScreenPendingIntent, true);
            }

            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                builder.setSound(null);
            }

            // id 120. A service started with startForegroundService must call startForeground
            // shortly after, or the system ends the app, so this runs on every start.
            startForeground(120, builder != null ? builder.build() : null);
            WistbandApplication.appendLog("HeadsUpNotificationService - Foreground Notification", "LiveQC");

            boolean isTabletDevice = SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false);
            boolean isAutoAnswer = SharePreferenceManager.getInstance().getSharePreference().getBoolean("KEY_AUTO_ANSWER", false);
            WistbandApplication.appendLog("Notification Removed in 1 min -> isTabletDevice=" + isTabletDevice + ", autoAnswer=" + isAutoAnswer, "LiveQC");

            // The auto-answer broadcast carries the same action key and value as the Receive
            // action, plus the call extras.
            if (isTabletDevice && isAutoAnswer) {

                Intent intent1 = new Intent("com.trkd.auto_answer");
                intent1.putExtras(bundle);
                intent1.putExtra("CALL_RESPONSE_ACTION_KEY",
                        "CALL_RECEIVE_ACTION");
                sendBroadcast(intent1);

                WistbandApplication.appendLog("Notification Accepted Automatically ", "LiveQC");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new Handler on the thread running onStartCommand is made on every start; onDestroy
        // clears the last one.
        requestHandler = new Handler();

        // START_STICKY lets the system recreate the service after it is killed, calling this again
        // with a null intent.
        return Service.START_STICKY;
    }

    public void createChannel() {
        // Notification channels exist only from Android O on; earlier versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.setDescription("Call Notifications");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Only non-tablet channels get the default ringtone as a ringtone-usage sound; a
            // tablet channel gets no sound here.
            if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                String path = "android.resource://" + getPackageName() + "/2131820545";
                Uri.parse(path);
                notificationChannel.setSound(soundUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build());


            }

            // Off and on durations in milliseconds, starting with a wait: 300 off, 300 on, and so
            // on, 2300 ms in all.
            notificationChannel.setVibrationPattern(new long[]{300, 300, 300, 100, 300, 100,
                    300, 100, 500});
            NotificationManager notificationManager = Objects.requireNonNull(getSystemService(NotificationManager.class));
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        WistbandApplication.appendLog("HeadsUpNotificationService - onDestroy", "LiveQC");
        // A null token removes every pending callback and message on the handler.
        requestHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop();
            player.release();

        }
    }


    /**
     * Sets the ring stream to its maximum and loops the default ringtone until onDestroy stops it.
     */
    private void playTone() {
        AudioManager mAmanager;

        mAmanager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Use audio manager to set maximum volume for STREAM_RING
        mAmanager.setStreamVolume(AudioManager.STREAM_RING,
                mAmanager.getStreamMaxVolume(AudioManager.STREAM_RING), AudioManager.FLAG_PLAY_SOUND);


        // A call that rings while an earlier one still rings replaces its tone.
        if (player != null) {
            player.release();
        }
        // create returns a prepared player, so start can follow directly.
        player = MediaPlayer.create(this, soundUri);
        player.setLooping(true); // Set looping
        player.start();
        Log.d(TAG, "play tone: " + SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false));

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }
}
