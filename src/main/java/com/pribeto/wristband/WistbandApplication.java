/*
 * Acts as the app's process-wide hub for a wristband: it sets up shared state in AppState at
 * startup and reacts to the whole app moving between foreground and background. On start it either
 * triggers a band sync (checking Bluetooth and firmware first) or reads Google Fit when no band is
 * set up. Static helpers share mutable flags and one BleManager, and cover connection retries,
 * logout, hourly text logs, API error logs, the cached foreground-service notification, and alert
 * SMS text. AppState.sContext must be set in onCreate before most helpers do anything.
 */
package com.pribeto.wristband;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.pribeto.wristband.live_qc.LiveQcActivity;
import com.pribeto.wristband.live_qc.LiveQcActivityWEBRTC;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.GoogleFitManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.LogFileUploadService;
import com.pribeto.wristband.services.AlertSchedulerService;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.ui.LogoActivity;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.utility.Tool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WistbandApplication extends Application implements LifecycleObserver {

    /**
     * Holds "LIVE" after onAppForegrounded passes its login check and "BACKGROUND" after
     * onAppPause.
     */
    public static String APP_MODE = "LIVE";
    public static boolean isAutoSync;
    public static boolean isConnected;
    public static boolean isConnecting;
    public static boolean isUploadingData;
    public static boolean isAutoSyncRequired;
    public static boolean isManuallyResetBluetooth;
    public static boolean isWriteLoadDefault;
    public static boolean isWriteUserInfo;
    public static String bandStatus = "";
    public static BleManager mBleManager;
    /**
     * Holds the one pending delayed-connect thread, so a new request can cancel the old one.
     */
    private static Thread resetConnectThread;
    /**
     * Caches the built foreground notification so later services reuse it instead of rebuilding
     * the channel and intent.
     */
    private static Notification notification;
    public static boolean isCheckVersion;
    /**
     * Extra switch for onAppPause; the restart happens only when this and the stored preference
     * are both true.
     */
    public static boolean isrestart = true;
    public LiveQcActivity activity = null;
    public LiveQcActivityWEBRTC activityweb = null;
    /**
     * Static, so the Live QC flag is shared by every instance, while the activity references below
     * are per instance.
     */
    private static boolean isLiveQCStarted;

    public void startLiveQC(LiveQcActivity activity){

        this.activity = activity;
        isLiveQCStarted = true;
    }

    public void startLiveQC(LiveQcActivityWEBRTC activity){

        this.activityweb = activity;
        isLiveQCStarted = true;
    }

    /**
     * Clears the flag and the LiveQcActivity reference; activityweb is not touched here.
     */
    public void closeLiveQC() {

        this.isLiveQCStarted = false;
        this.activity = null;
    }

    public boolean isLiveQCStarted(){

        return isLiveQCStarted;
    }

    /**
     * Any earlier pending thread is interrupted first, so calling again restarts the 35 second
     * wait instead of queuing a second connect.
     */
    public static void startAutoConnectionThread() {
        try {

            if (resetConnectThread != null) {
                resetConnectThread.interrupt();
                resetConnectThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resetConnectThread == null) {
            resetConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt during this sleep jumps to the catch below, so a cancelled
                        // thread never reaches connect().
                        Thread.sleep(35000);
                        WistbandApplication.appendLog("After resetInstance() try to connect", "connection");
                        // mBleManager must already be set by the time the wait ends.
                        mBleManager.connect();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            resetConnectThread.start();
        }
    }

    public static void stopAutoStartConnectionThread() {
        try {

            if (resetConnectThread != null) {
                resetConnectThread.interrupt();
                resetConnectThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the package makes the intent resolve only within this app; on Android O and later
     * the started service has to call startForeground soon, which showNotificationForService does.
     */
    public static void startAppJobService(Context context, Intent service) {
        service.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    /**
     * Uses the context saved in onCreate, so it must not run before the application is created.
     */
    public static void startBleService(Intent service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppState.sContext.startForegroundService(service);
        } else {
            AppState.sContext.startService(service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observing the process lifecycle makes onAppForegrounded and onAppPause fire for the app
        // as a whole, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Saved before anything else, because appendLog, startBleService and the log helpers
        // return early or fail without it.
        AppState.sContext = getApplicationContext();
        AppState.sServiceComponent = new ComponentName(this, AppJobService.class);
        // An empty string stands in when no user key is stored yet.
        AppState.sApiKey = SharePreferenceManager.getInstance(
        ).getSharePreference().getString("user_key", "");

        LSBluetoothManager.getInstance().initManager(getApplicationContext());
    }

    /**
     * The outcome depends on the band: if it is no longer bonded to the phone, the device is
     * removed and all preferences are cleared; if it is still bonded, preferences are kept and
     * only the last sync time is reset and the link dropped. With Bluetooth off but a device
     * stored, neither branch runs. The method then stops services, opens LogoActivity and kills
     * both this app's ":service" process and its own process.
     */
    public static void logout(Activity activity) {

        Log.d("ContentValues", "logout: ");
        boolean isWatchPaired = false;
        appendLog("Logout Called from Server", "connection");

        if (mBleManager.getDevice() != null) {

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter.isEnabled()) {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // A bonded device counts as the watch when its address contains the stored address
                // string.
                for (BluetoothDevice bt : pairedDevices)
                    if (bt.getAddress().contains(mBleManager.getDevice().address.get())) {
                        isWatchPaired = true;
                        break;
                    }
                appendLog("Health Watch is " + (isWatchPaired ? "Paired" : "Not Paired"), "connection");
                if (!isWatchPaired) {
                    BleManager instance = BleManager.getInstance(activity);
                    mBleManager.resetDevice(activity);
                    instance.removeDevice();
                    SharePreferenceManager.getInstance().getEditor().clear().commit();
                    SharePreferenceManager.getInstance().getSharePreference().edit().clear().commit();
                } else {
                    BleManager instance = BleManager.getInstance(activity);
                    instance.resetLastSyncTime(activity);
                    instance.disconnect();
                }
            }
        } else {
            BleManager instance = BleManager.getInstance(activity);
            mBleManager.resetDevice(activity);
            instance.removeDevice();
            SharePreferenceManager.getInstance().getEditor().clear().commit();
            SharePreferenceManager.getInstance().getSharePreference().edit().clear().commit();
        }

        // Written after any clear above, so the logged-out flag and the upload-key flag survive
        // the wipe.
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", false).commit();
        SharePreferenceManager.getInstance().getEditor().putBoolean("is_upload_key", true).commit();
        // Each service is told to stop through its own static stop and through stopService, and
        // only if an instance exists.
        if (TrackingService.isInstanceCreated()) {
            TrackingService.stopService();
            activity.stopService(new Intent(activity, TrackingService.class));
        }
        if (AlertSchedulerService.isInstanceCreated()) {
            AlertSchedulerService.stopService();
            activity.stopService(new Intent(activity, AlertSchedulerService.class));
        }
        if (LogFileUploadService.isInstanceCreated()) {
            LogFileUploadService.stopService();
            activity.stopService(new Intent(activity, LogFileUploadService.class));
        }

        activity.finish();
        activity.startActivity(new Intent(activity, LogoActivity.class));

        // After finish kill process from PackageName:service
        String packageName = activity.getPackageName();
        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // Only the first process named "<package>:service" is killed; the loop stops there.
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {

            String path = packageName + ":service";
            Log.d("TAG", "logout: "+path);
            if (processInfo.processName.equals(path)) {
                Process.killProcess(processInfo.pid);
                break;
            }
        }
        AppState.onDestroy();
        // Killing our own process last ends the app once cleanup has run.
        Process.killProcess(Process.myPid());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPause() {
        APP_MODE = "BACKGROUND";
        Log.e("MyApp","App in Pause");
        Log.e("MyApp","App in Pause ="+isrestart);
        // A missing preference counts as true, so restart on background is on by default.
        boolean restartStatus = SharePreferenceManager.getInstance().getSharePreference().getBoolean("RestartOnBackgroundState", true);
        appendLog("App in background restartStatus:" + restartStatus, "connection");
        if (restartStatus && isrestart) {
        Tool.restartApplication(getApplicationContext());
        // The background time and flag are stored only when the restart branch runs.
        SharePreferenceManager.getInstance().getEditor().putLong("key_background_time", Calendar.getInstance().getTimeInMillis()).commit();
        SharePreferenceManager.getInstance().getEditor().putBoolean("key_is_app_background", true).commit();
    }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // A logged-out user gets no sync or Google Fit read, and APP_MODE stays as it was.
        if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
            appendLog("Patient already logout WistbandApplication onAppForegrounded()", "connection");
            return;
        }
        APP_MODE = "LIVE";
        boolean isBANDAdded = SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false);
        SharePreferenceManager.getInstance().getEditor().putBoolean("key_is_app_background", false).commit();
        appendLog("App in foreground " + "isBandAdded=" + isBANDAdded, "connection");
        // Both flags are reset on each foreground; they come back on only if the checks below
        // reach autoSynchronization.
        isAutoSyncRequired = false;
        isAutoSync = false;
        // A band path needs both a stored WB device and the device_setup flag; otherwise the app
        // falls back to Google Fit.
        if (isWB100DeviceAdded(getApplicationContext()) && isBANDAdded) {
            if (mBleManager == null)
                mBleManager = BleManager.getInstance(getApplicationContext());
            if (mBleManager.getDevice() != null) {
                mBleManager.checkAndSetBleEnabled();
                // With Bluetooth off the device is marked disconnected and a broadcast lets the
                // screens react, and no sync is tried.
                if (!mBleManager.isBleEnabled()) {
                    Log.e("ContentValues", "ble is not enabled");
                    appendLog("Foreground" + "-> " + "bluetooth is not enabled", "connection");
                    mBleManager.getDevice().connectionState.set(BleManager.ConnectionState.DISCONNECTED);
                    isAutoSyncRequired = isAutoSync = false;
                    sendBroadcast(new Intent("com.trkd.ble_off"));
                    return;
                }

                // Old firmware stops the flow before any sync; only the broadcast is sent.
                if (Tool.checkOldFirmWare()) {
                    appendLog("onAppForegrounded -> Old firmWare detected", "connection");
                    if (AppState.sContext != null) {
                        Log.d("ContentValues", "doDataSync: send broadcast");
                        AppState.sContext.sendBroadcast(new Intent("com.trkd.old_firmware_detected"));
                    }
                    return;
                }
                isAutoSyncRequired = true;
                autoSynchronization(getApplicationContext());
            }

        } else {
            SharedPreferences preferences = getSharedPreferences(
                    "PREFS_DEVICE", Context.MODE_PRIVATE);
            GoogleFitManager googleFit = GoogleFitManager.getInstance(this);
            // A read already in progress is not restarted; otherwise the read time is stored
            // before read() starts.
            if (!googleFit.isSyncing) {
                preferences.edit().putLong("GOOGLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis()).commit();
                appendLog("read() from googlefit on AppOpen", "connection");
                googleFit.read();
            }
        }
    }

    /**
     * Requires mBleManager.getDevice() to be non-null, as onAppForegrounded checks before calling.
     * A sync is needed when the is_tablet preference is true, or when no sync is running and the
     * band's last sync is more than 360000 ms (six minutes) old. Example: last sync seven minutes
     * ago gives 420000 > 360000, so a sync is needed. When connected and idle it syncs, when
     * disconnected it connects, and in any other state it does nothing.
     */
    public static void autoSynchronization(Context context) {
        if (mBleManager == null)
            mBleManager = BleManager.getInstance(context);
        long deviceLastSyncOffset = System.currentTimeMillis() - mBleManager.getDevice().lastSyncTime.get();
        boolean lastSyncTimeGreaterThan60Minutes = false;
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false) || (!mBleManager.isSyncing && deviceLastSyncOffset > 3600 * 1000 / 10))
            lastSyncTimeGreaterThan60Minutes = true;

        // This stored time is only logged; the decision above uses the device's own lastSyncTime.
        long lastDeviceSyncTime = SharePreferenceManager.getInstance().getSharePreference().getLong("DEVICE_LAST_SYNC_TIME", 0);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String dateFormatted = formatter.format(lastDeviceSyncTime);

        appendLog("Application ->  Last Sync Time" + dateFormatted + "- isSyncRequired" + "=" + lastSyncTimeGreaterThan60Minutes, "connection");
        if (lastSyncTimeGreaterThan60Minutes) {
            isAutoSync = true;

            BleManager.ConnectionState deviceConnectionState = mBleManager.getDevice().connectionState.get();
            appendLog("Foreground" + "-> " + deviceConnectionState.name() + " -- " + isConnecting + "--->" +
                    mBleManager.isSyncing + " 00" + isConnected, "connection");

            SharedPreferences.Editor editorConnection = SharePreferenceManager.getInstance().getEditor();
            // The "connection" counter is reset to 0 whenever a sync is needed, before the state
            // checks.
            editorConnection.putLong("connection", 0);
            editorConnection.commit();

            if (BleManager.ConnectionState.CONNECTED.equals(deviceConnectionState)) {
                if (mBleManager.isSyncing) {
                    Log.d("ContentValues", "synchronize: Sync already started");
                    appendLog("Foreground" + "-> " + mBleManager.isSyncing + " Synchronization already started ", "connection");
                    // A running sync is left alone, but isAutoSync stays true from above.
                    return;
                }
                SharedPreferences.Editor editorConnection1 = SharePreferenceManager.getInstance().getEditor();
                editorConnection1.putLong("connection", 0);
                editorConnection1.commit();
                appendLog("Foreground" + "->" + "Auto Sync", "connection");
                context.sendBroadcast(new Intent("com.trkd.auto_sync_started"));
                mBleManager.doDataSync(true);
            } else if (BleManager.ConnectionState.DISCONNECTED.equals(deviceConnectionState)) {
                // Only connects here; the sync itself has to be started after the connection
                // succeeds.
                mBleManager.connect();
            }
        } else {
            // Both flags drop when no sync is needed, so nothing downstream treats the next
            // connect as an auto sync.
            isAutoSync = false;
            isAutoSyncRequired = false;
        }
    }

    /**
     * Dismisses only a showing dialog, and only while its activity is neither finishing nor, on
     * API 17 and later, destroyed, since dismissing against a dead window can throw. Dialogs whose
     * base context is not an Activity are dismissed directly. The dialog's context must be a
     * ContextWrapper for the cast.
     */
    public static void dismissWithCheck(Dialog dialog) {

        if (dialog != null && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog
                    .getContext()).getBaseContext();
            if (context instanceof Activity) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()
                            && !((Activity) context).isFinishing()) {
                        dismissWithTryCatch(dialog);
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        //dismiss
                        dismissWithTryCatch(dialog);
                    }
                }
            } else //dismiss
                dismissWithTryCatch(dialog);
        }
    }

    private static void dismissWithTryCatch(Dialog dialog) {
        try {
            // Exceptions from dismiss are swallowed, so callers never see a failed dismiss.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * True only when DEVICE_NAME is stored and DEVICE_TYPE matches "WB-100" or "WB200" ignoring
     * case. A missing DEVICE_TYPE reads as "WB-100", so a stored name alone is enough.
     */
    public static boolean isWB100DeviceAdded(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("PREFS_DEVICE", Context.MODE_PRIVATE);
        Log.d("ContentValues", "isWB100DeviceAdded: " +
                preferences.getString("DEVICE_TYPE",
                        "WB-100") + " --> "
                + preferences.contains("DEVICE_NAME"));
        return preferences.contains("DEVICE_NAME") && (preferences.getString("DEVICE_TYPE",
                "WB-100").equalsIgnoreCase("WB-100")
                || preferences.getString("DEVICE_TYPE",
                "WB-100").equalsIgnoreCase("WB-100")
                || preferences.getString("DEVICE_TYPE",
                "WB200").equalsIgnoreCase("WB200"));
    }

    /**
     * Text labels for the band's connection and sync stages, held in the static bandStatus.
     */
    public interface BANDSTATUS {
        String CONNECTED = "Connected";
        String DISCONNECTED = "DISCONNECTED";
        String SYNCHRONIZ_COMPLETE = "Synchronize_Complete";
        String CONNECTING = "Connecting";
        String SERVICE_DISCOVERING = "Service_Discovering";
        String SERVICE_DISCOVERED = "Service_Discovered";
        String SYNCHRONIZING = "Synchronizing";
    }

    /**
     * Writes one line to a per-hour file for each type. For example, an entry made at 14:xx with
     * type "connection" goes to a file whose name ends in "14_connection.txt" under the app-named
     * folder in the external cache dir. Each entry is the time, a tab and the text, then a blank
     * line from the extra newLine.
     */
    public static void appendLog(String text, String type) {
        try {
            if (AppState.sContext == null)
                return;
            File logFile = null;
            String sPath = "/" + AppState.sContext.getString(R.string.app_name) + "/";
            String fileName = new SimpleDateFormat("yyyy-MM-dd HH_").format(Calendar.getInstance().getTime()) + type;
            if (AppState.sContext == null)
                return;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String dateString = sdf.format(new Date());
            // A missing external cache dir throws here, and the outer catch hides it.
            File dir = new File(AppState.sContext.getExternalCacheDir().getAbsolutePath() + "/" + sPath);
            if (!dir.exists())
                dir.mkdirs();
            logFile = new File(dir.getAbsolutePath() + "/" + fileName + ".txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                Log.d(fileName, "appendLog: " + text);
                buf.append(dateString + "\t" + text + "\n");
                buf.newLine();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each model is wrapped in its own one-element JSON array, so the file holds one array per
     * line.
     */
    public static void appendAPIErrorLog(JSONObject model) throws JSONException {
        if (AppState.sContext == null)
            return;
        String sPath = "//API_Error_Logs/";
        File dir = new File(AppState.sContext.getExternalCacheDir().getAbsolutePath() + sPath);
        if (!dir.exists())
            dir.mkdirs();
        try {
            JSONArray logArr = new JSONArray();

            logArr.put(model);
            apiErrorLog(logArr.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Files are split per minute, named error_log_ddMMyyyy_HHmm.txt, and entries from the same
     * minute are appended to one file.
     */
    private static void apiErrorLog(String text) {
        if (AppState.sContext == null)
            return;
        String sPath = "//API_Error_Logs/";
        File dir = new File(AppState.sContext.getExternalCacheDir().getAbsolutePath() + sPath);
        if (!dir.exists())
            dir.mkdirs();
        String date = new SimpleDateFormat("ddMMyyyy_HHmm").format(Calendar.getInstance().getTime());
        File logFile = new File(dir.getAbsolutePath() + "/" + "error_log_" + date + ".txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            Log.d("apiErrorLog", "apiErrorLog: " + text);
            Log.d("apiErrorLog", "apiErrorLog: " + logFile.getAbsolutePath());
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts on Android O and later; older versions get no foreground notification. The first
     * call builds and caches the notification and later calls reuse it, so the tap target picked
     * here stays fixed until removeNotification clears the cache. ID 105 is shared, so each
     * service shows the same notification.
     */
    public static void showNotificationForService(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notification == null) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service);
                NotificationManager notificationManager =
                        (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
                CharSequence name = service.getString(R.string.app_name);// The user-visible name of the channel.
                String description = service.getString(R.string.app_name);// The user-visible description of the channel.
                String CHANNEL_ID = "_BackgroundService";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationChannel.setDescription(description);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder = new NotificationCompat.Builder(service, CHANNEL_ID);
                Intent intent = new Intent(service, LogoActivity.class);
                //Check Patient consent not removed

                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_consent_removed", false)) {
                    intent = new Intent(service, ConsertFormActivity.class);
                } else if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_consent", true)) {
                    intent = new Intent(service, ConsertFormActivity.class);
                } else if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
                    intent = new Intent(service, DataMainPageActivity.class);
                }

                PendingIntent pIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).
                        setContentTitle(service.getString(R.string.app_name)).
                        setContentText(service.getString(R.string.foreground_notification_msg)).
                        setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(service.getString(R.string.foreground_notification_msg))).
                                setDefaults(Notification.DEFAULT_ALL).
                        setAutoCancel(true).setFullScreenIntent(pIntent, true).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_ALARM).setContentIntent(pIntent);
                notification = notificationBuilder.build();
                // Clearing the defaults after build overrides DEFAULT_ALL, so the notification
                // makes no default sound, vibration or lights.
                notification.defaults = 0;
                service.startForeground(105, notification);


            }else{
                service.startForeground(105, notification);
            }
        }
    }

    /**
     * Makes the next showNotificationForService call rebuild the notification with the current
     * consent and login state.
     */
    public static void removeNotification(){
        notification = null;
    }

    /**
     * Builds the alert text as the stored name, an event phrase and, when a location exists, a map
     * link. Example: code "1002" gives name + " Triggered Fall event at" + the link. An unknown
     * code adds no phrase, leaving just the name, and a null code throws on equalsIgnoreCase.
     */
    public static String getAlertSMS(String alertCode) {
        String alertEvent = "";
        if (alertCode.equalsIgnoreCase("1010")) {
            alertEvent = " Triggered Check-In event at";
        } else if (alertCode.equalsIgnoreCase("1002")) {
            alertEvent = " Triggered Fall event at";
        } else if (alertCode.equalsIgnoreCase("1012") ||
                alertCode.equalsIgnoreCase("1017")) {
            alertEvent = " Triggered Lower HR event at";
        } else if (alertCode.equalsIgnoreCase("1011") ||
                alertCode.equalsIgnoreCase("1018")) {
            alertEvent = " Triggered Higher HR event at";
        }
        String alert = "";
        if (AppState.sLastLocation != null) {
            // The map link is added unless both coordinates are zero. A location of exactly 0,0
            // sends the name and event alone.
            if (AppState.sLastLocation.getLongitude() != 0 || AppState.sLastLocation.getLatitude() != 0)
                alert = SharePreferenceManager.getInstance().getSharePreference().getString("name", "") + alertEvent + " https://maps.google.com/maps?saddr=" + AppState.sLastLocation.getLatitude() + "," + AppState.sLastLocation.getLongitude();
            else
                alert = SharePreferenceManager.getInstance().getSharePreference().getString("name", "") + alertEvent;
        } else
            alert = SharePreferenceManager.getInstance().getSharePreference().getString("name", "") + alertEvent;

        return alert;
    }

    /**
     * Only when no network is available is an SMS composer opened with the message filled in; the
     * user still has to send it. With a network, nothing is sent here and the call is only logged.
     */
    public static void sendAlertSMS(Context context, String message) {
        if (!Tool.isNetworkAvailable(context)) {
            appendLog("Internet is not available so sms is sent", "api");

            Log.d("TAG", "sendAlertSMS: ");
            Intent sendsms = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a
            // service.
            sendsms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            String smsNumber = "+15555550100";
            sendsms.setData(Uri.parse("smsto:" + smsNumber));
            sendsms.putExtra("sms_body", message);

            try {
                Log.d("TAG", "sendAlertSMS: 1");
                context.startActivity(sendsms);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("TAG", "sendAlertSMS: 2");
                WistbandApplication.appendLog(e.toString(), "error");

            }
        } else {
            appendLog("Internet is available so sms is not sent", "api");
        }
    }
}
