/*
 * Runs the main dashboard screen of the wristband app. On creation it hardens the window, starts
 * background job actions and the tracking and alert services, and registers receivers for sensor
 * downloads, sync completion, logout, account deletion, lost internet and Bluetooth being off. On
 * each resume it re-runs sync and device-info jobs and checks for an app update, using the in-app
 * update library with a server version check as the fallback; when the permission flag is armed,
 * it also walks the user through the permission, overlay and battery-optimization prompts. Shared
 * state lives in AppState statics and SharePreferenceManager flags, which keep one-time dialogs
 * from repeating. onDestroy undoes every registration.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.BootReceiver;
import com.pribeto.wristband.ConsertFormActivity;
import com.pribeto.wristband.Global;
import com.pribeto.wristband.PrivacyPolicyActivity;
import com.pribeto.wristband.R;
import com.pribeto.wristband.SignatureActivity;
import com.pribeto.wristband.VIPPaymentActivity;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.live_qc.LiveQcActivity;
import com.pribeto.wristband.live_qc.LiveQcActivityWEBRTC;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.LogFileUploadService;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.reminder.AddReminderActivity;
import com.pribeto.wristband.reminder.ReminderListActivity;
import com.pribeto.wristband.services.AlertSchedulerService;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.DownloadHistoryData;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.services.StayWoke;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.services.WakeUp;
import com.pribeto.wristband.ui.LoginActivity;
import com.pribeto.wristband.ui.LogoActivity;
import com.pribeto.wristband.ui.PwdForgetActivity;
import com.pribeto.wristband.ui.WifiSelectionActivity;
import com.pribeto.wristband.ui.dashboard.band_setup.BloodPressureSelfSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.TimeZoneSettingActivity;
import com.pribeto.wristband.ui.dashboard.tracking_interval.TimeIntervalSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.EmergencyContactListActivity;
import com.pribeto.wristband.ui.devicesetupprocess.FinishDeviceSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.HandSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleBPActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleHRVActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleSpO2Activity;
import com.pribeto.wristband.ui.pairprocess.BeginningPairPageActivity;
import com.pribeto.wristband.ui.pairprocess.ConfirmPinActivity;
import com.pribeto.wristband.ui.pairprocess.ConfirmPinAgainActivity;
import com.pribeto.wristband.ui.pairprocess.DevicesListActivity;
import com.pribeto.wristband.ui.pairprocess.FinishPairDeviceActivity;
import com.pribeto.wristband.ui.pairprocess.SearchDeviceFailActivity;
import com.pribeto.wristband.ui.registration.FinishRegisterActivity;
import com.pribeto.wristband.ui.views.Cling;
import com.pribeto.wristband.utility.Tool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataMainPageActivity extends FragmentActivity {

    /**
     * Message code that setY posts to mHandler to show the cling overlays. It has the same value
     * as PERMISSIONS_REQUEST, but one is matched against Message.what and the other against
     * permission request codes, so the two never meet.
     */
    private static int ADD_CLING = 1;
    /**
     * Request code passed to ActivityCompat.requestPermissions. onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    public static String ECG_START = "ECG_START";
    public static String NOTIFICATION_UPLOAD_FAIL = "notifi_fail";
    /**
     * Punch-through positions handed in by setY and read by the ADD_CLING handler. setY stores
     * them before sending the message, so the handler never sees a stale array from an earlier
     * call.
     */
    private float[] mVal;
    /**
     * A single instance handles five actions, each registered separately in onCreate. One
     * unregisterReceiver call in onDestroy removes every filter registered for it.
     */
    private Imei_Token_Receiver imei_token_receiver = new Imei_Token_Receiver();
    /**
     * Gate for checkPermission. While true, the next call runs the full permission check and
     * clears the flag; while false, the check is skipped and checkPermission returns true. It
     * starts true, so the first onResume always checks, and the permission-result and disclosure
     * dialogs set it back to true.
     */
    private boolean isPermissionCheckRequired = true;
    private Receiver receiver = new Receiver();
    private BootReceiver bootReceiver = new BootReceiver();
    /**
     * Limits the battery-optimization prompt to once per activity instance, so returning from that
     * settings screen does not ask again. A newly created activity starts with false and may ask
     * again.
     */
    private boolean isBatteryOptimizationRequested = false;
    /**
     * Main-thread handler that runs the delayed welcome-notification check. onDestroy removes its
     * pending callbacks, so the runnable cannot fire after the screen is gone.
     */
    private Handler handler = new Handler();

    private AppUpdateManager mAppUpdateManager;
    /**
     * Request code for the immediate update flow started in updateInstance. onActivityResult
     * matches it to handle a declined or failed update.
     */
    private final int RC_APP_UPDATE = 100;
    /**
     * Holds the last no-internet dialog, so a repeated com.trkd.nointernet broadcast dismisses it
     * and shows a fresh one instead of stacking dialogs.
     */
    private Dialog checkWifiDialogbox = null;
    private Dialog bleOffDialog = null;
    /**
     * Registered in onCreate for the sensor-data and historical-data actions, but only when the
     * launch intent carries get_sensor_data. On other launches it is never registered, which is
     * why onDestroy wraps its unregister in a try.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either download action means the wait is over. The progress bar shown in onCreate is
            // hidden indirectly, through the ACTION_SYNC_COMPLETE broadcast that Receiver handles.
            if (intent.getAction().equalsIgnoreCase("com.trkd.received_sensor_data") || intent.getAction().equalsIgnoreCase("com.trkd.historical_data")) {
                Log.d("SENSOR", "onReceive: " + intent.getAction());
                // DownloadHistoryData adds a msg extra only when its download failed.
                if (intent.getStringExtra("msg") != null)
                    Toast.makeText(DataMainPageActivity.this, intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
                // Sent before the Bluetooth check, so the progress bar is hidden even when this
                // method returns early because Bluetooth is off.
                sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));

                // With a band added and a device stored in the BLE manager, Bluetooth must be on
                // before syncing. If it is off, com.trkd.ble_off goes to Imei_Token_Receiver,
                // which shows a toast, and no synchronization starts.
                if (WistbandApplication.isWB100DeviceAdded(getApplicationContext())) {
                    // The shared manager may not exist yet in this process, so it is obtained
                    // lazily before its device is read.
                    if (WistbandApplication.mBleManager == null)
                        WistbandApplication.mBleManager = BleManager.getInstance(getApplicationContext());
                    if (WistbandApplication.mBleManager.getDevice() != null) {
                        WistbandApplication.mBleManager.checkAndSetBleEnabled();
                        if (!WistbandApplication.mBleManager.isBleEnabled()) {
                            Log.e("ContentValues", "ble is not enabled");
                            sendBroadcast(new Intent("com.trkd.ble_off"));
                            return;
                        }
                    }
                }

                // Synchronization runs on a new thread rather than the main thread that delivers
                // this broadcast. It re-reads the device from BleManager and does nothing when no
                // device is stored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (BleManager.getInstance(getApplicationContext()).getDevice() != null) {
                            // sActivity is pointed at this screen before autoSynchronization, the
                            // same as at the band_added call site in onCreate.
                            AppState.sActivity = DataMainPageActivity.this;
                            WistbandApplication.appendLog("Patient login and Health Watch already added -> autoSynchronization()", "connection");
                            WistbandApplication.autoSynchronization(DataMainPageActivity.this);
                        }
                    }
                }).start();
            } else {
                // Reached only when the delivered action is neither of the two download actions
                // above.
                Toast.makeText(DataMainPageActivity.this, "Upload notification fail", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Created on the main thread together with the activity, so ADD_CLING is handled on the UI
     * thread, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Two-step walkthrough. cling1 is shown first; tapping it reveals cling2 and removes
            // cling1 from root, and tapping cling2 removes it as well. Both touch listeners return
            // true for every event, so nothing underneath reacts while a cling is on screen.
            if (msg.what == ADD_CLING) {
                final ViewGroup root = findViewById(R.id.root);
                View cling1 = findViewById(R.id.cling1);
                final View cling2 = findViewById(R.id.cling2);
                Cling cling = findViewById(R.id.cling_bg);
                // The Cling background needs the status-bar offset from getSystemBarH and the
                // positions from setY to place its cut-outs correctly below the system bar.
                cling.setSystemBarH(getSystemBarH());
                cling.setPunchThroughPositions(mVal);
                cling1.setVisibility(View.VISIBLE);
                cling1.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cling2.setVisibility(View.VISIBLE);
                            v.setVisibility(View.GONE);
                            root.removeView(v);
                        }
                        return true;
                    }
                });
                cling2.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setVisibility(View.GONE);
                            root.removeView(v);
                        }
                        return true;
                    }
                });

                // Save the fact that the user has seen the cling. So it won't appear again.
                SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                // The flag is written when the overlay is displayed, before any tap, so it is
                // already saved even if the user leaves without dismissing either cling.
                editor.putBoolean("first_launch_app", true);
                editor.apply();
            }
        }
    };

    /**
     * The listener field is assigned here, after the field initializers have run, so it exists
     * before updateInstance registers it. A DOWNLOADED state offers the install snackbar, and
     * INSTALLED unregisters the listener because no later state is handled.
     */
    public DataMainPageActivity() {
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate();
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    if (mAppUpdateManager != null) {
                        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                    }
                }
            }
        };
    }

    /**
     * On com.trkd.consent_form_result, this opens ConsertFormActivity with isChangeSignature
     * passed as the string "true" (not a boolean) and then finishes this screen, so the dashboard
     * is not left underneath the consent form.
     */
    BroadcastReceiver consent_form_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.trkd.consent_form_result")) {
                Global.writeLog("Received " + "com.trkd.consent_form_result");
                Intent intentConsentForm = new Intent(getApplicationContext(), ConsertFormActivity.class);
                intentConsentForm.putExtra("isChangeSignature", "true");
                intentConsentForm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentConsentForm);
                finish();
            }
        }
    };
    /**
     * Kept as a field so the same instance can be unregistered both when the install finishes and
     * in onDestroy.
     */
    InstallStateUpdatedListener installStateUpdatedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The later
        // ContextCompat registrations in onCreate use the same restriction.
        ContextCompat.registerReceiver(this, consent_form_receiver, new IntentFilter("com.trkd.consent_form_result"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks its
        // preview in the recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Window window = getWindow();
        // Together these flags let the dashboard appear over the lock screen, dismiss a non-secure
        // keyguard, switch the display on when the screen opens, and keep it on while this window
        // is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_datamainpage);
        Global.writeLog("Open DataMainPageActivity");
        // isrestart is set true on every creation and cleared just before the update flow or store
        // page is launched, in updateInstance and checkAppVersionWithApi.
        WistbandApplication.isrestart = true;
        //Firebase Crashlytics
        FirebaseCrashlytics.getInstance().setCustomKey("email", SharePreferenceManager.getInstance().getSharePreference().getString("email", ""));
        FirebaseCrashlytics.getInstance().setCustomKey("patient_key", SharePreferenceManager.getInstance().getSharePreference().getString("user_key", ""));
        // Only devices flagged is_tablet initialize WakeUp and StayWoke. StayWoke receives the
        // application and the list of activity classes below; what it does with them is handled
        // inside StayWoke.
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
            Log.d("WakeUp", "Start Lock: ");
            WakeUp.init(this);
            StayWoke.init(getApplication(),
                    DataMainPageActivity.class,
                    VIPPaymentActivity.class,
                    ConsertFormActivity.class,
                    BeginningPairPageActivity.class,
                    HandSettingActivity.class,
                    TimeIntervalSettingActivity.class,
                    EmergencyContactListActivity.class,
                    DevicesListActivity.class,
                    FinishPairDeviceActivity.class,
                    ConfirmPinActivity.class,
                    BloodPressureSelfSettingActivity.class,
                    TimeZoneSettingActivity.class,
                    SearchDeviceFailActivity.class,
                    FinishDeviceSettingActivity.class,
                    ScheduleBPActivity.class,
                    ScheduleSpO2Activity.class,
                    ScheduleHRVActivity.class,
                    UserInfoActivity.class,
                    SimulatorActivity.class,
                    TimeZoneSettingActivity.class,
                    EmergencyContactPersonActivity.class,
                    StepHistoryOverviewActivity.class,
                    AllHistoryMainActivity.class,
                    StepsTodayHistoryOverviewActivity.class,
                    StepsTodayHistoryOverviewActivity.class,
                    HRHistoryOverviewActivity.class,
                    HRTodayHistoryOverviewActivity.class,
                    SdnnHistoryOverviewActivity.class,
                    SdnnTodayHistoryOverviewActivity.class,
                    Spo2HistoryOverviewActivity.class,
                    TempTodayHistoryOverviewActivity.class,
                    TempHistoryOverviewActivity.class,
                    Spo2TodayHistoryOverviewActivity.class,
                    ActivityTimeHistoryOverviewActivity.class,
                    ActivityTimeTodayHistoryOverviewActivity.class,
                    BPHistoryOverviewActivity.class,
                    BPTodayHistoryOverviewActivity.class,
                    BloodPressureSelfSettingActivity.class,
                    BaseActivity.class,
                    AddReminderActivity.class,
                    ReminderListActivity.class,
                    ConfirmPinAgainActivity.class, LiveQcActivity.class,
                    LiveQcActivityWEBRTC.class,
                    FinishRegisterActivity.class,
                    SignatureActivity.class,
                    PrivacyPolicyActivity.class,
                    PwdForgetActivity.class,
                    LoginActivity.class,
                    EcgChartActivity.class,
                    EcgDailyHistoryActivity.class,
                    EcgHistoryActivity.class,
                    WeightHistoryOverviewActivity.class,
                    GlucoseHistoryOverviewActivity.class,
                    AddConsentActivity.class
            );
        }

        // Global variable init
        AppState.sContext = this;

        // AppState.sContext must already be set at this point, because this intent and every later
        // AppJobService intent here and in the receivers is built from it. The daily-data
        // calculation job and the services start on every creation.
        Intent intent = new Intent(AppState.sContext, AppJobService.class);
        intent.putExtra("action", IService.CACULATE_DAILY_DATA);
        WistbandApplication.startAppJobService(DataMainPageActivity.this, intent);
        startTrackingService();
        // Subscribe to the "trkd_log" topic
        FirebaseMessaging.getInstance().subscribeToTopic("trkd_log")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg;
                        // The topic subscription completes asynchronously, and its outcome is only
                        // logged. A failure does not hold up or change the rest of onCreate.
                        if (!task.isSuccessful()) {
                            msg = "Failed";
                        } else {
                            msg = "Success";
                        }
                        Log.d("Topic", msg);

                    }
                });

        // The key upload needs both flags: is_upload_key, which counts as true when never saved,
        // and has_logined, which counts as false when never saved.
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_upload_key", true)) {
            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
                Intent uploadKeyServiceIntent = new Intent(AppState.sContext, AppJobService.class);
                uploadKeyServiceIntent.putExtra("action", IService.UPDATE_KEY);
                WistbandApplication.startAppJobService(DataMainPageActivity.this, uploadKeyServiceIntent);
            }
        }
        // The flag is cleared with a synchronous commit before the deletion thread starts, so a
        // later onCreate will not repeat the deletion even while the thread is still running. The
        // database work itself runs off the main thread.
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("delete_all_connection", false)) {
            SharePreferenceManager.getInstance().getEditor().putBoolean("delete_all_connection", false).commit();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DbManager.getInstance().deleteConnectionAll();
                }
            }).start();
        }

        // The same receiver instance is registered five times, once per action. Its onReceive
        // tells the actions apart by comparing getAction, ignoring case.
        ContextCompat.registerReceiver(this, imei_token_receiver, new IntentFilter("com.trkd.receiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, imei_token_receiver, new IntentFilter("com.trkd.force_logout"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, imei_token_receiver, new IntentFilter("com.trkd.account_deleted"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, imei_token_receiver, new IntentFilter("com.trkd.nointernet"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, imei_token_receiver, new IntentFilter("com.trkd.ble_off"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // bootReceiver listens for system connectivity changes. It is registered through plain
        // registerReceiver, without an export flag, and its handling lives in BootReceiver.
        registerReceiver(bootReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Records the notification type of the launching intent. Later intents delivered to this
        // same instance go through onNewIntent instead.
        handleNotificationIntent(getIntent());

        // The download receiver is registered before the job starts, so the completion broadcast
        // cannot be missed. Exactly one of two paths starts the download: the DownloadHistoryData
        // service when is_history_req is set, or the GET_SENSOR_DATA job otherwise.
        if (getIntent().getBooleanExtra("get_sensor_data", false)) {
            IntentFilter sensorDataFilter = new IntentFilter("com.trkd.received_sensor_data");
            sensorDataFilter.addAction("com.trkd.historical_data");
            ContextCompat.registerReceiver(this, mReceiver, sensorDataFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            Intent sensorDataCommIntent = new Intent(AppState.sContext, AppJobService.class);
            sensorDataCommIntent.putExtra("action", IService.GET_SENSOR_DATA);
            // An account older than 7 days (is_history_req, set by action 19) gets the 30-day
            // download in place of action 15's 7 days.
            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_history_req", false))
                startService(new Intent(this, DownloadHistoryData.class));
            else
                WistbandApplication.startAppJobService(DataMainPageActivity.this, sensorDataCommIntent);

            // Stays visible until Receiver gets ACTION_SYNC_COMPLETE, which mReceiver sends as
            // soon as either download action arrives.
            Tool.showProgressBar(this);
        }
        // On a launch after band setup, synchronization is started directly on this thread, unlike
        // the background thread used in mReceiver. It only runs when isWB100DeviceAdded reports a
        // band.
        if (getIntent().getBooleanExtra("band_added", false)) {
            if (WistbandApplication.isWB100DeviceAdded(getApplicationContext())) {
                // call method for communication with device
                AppState.sActivity = DataMainPageActivity.this;
                WistbandApplication.appendLog("Finish Setup()-> autoSynchronization()", "connection");
                WistbandApplication.autoSynchronization(this);
            }
        }
        // A logged-in user's profile is fetched on every creation of this screen.
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
            Intent getProfileIntent = new Intent(AppState.sContext, AppJobService.class);
            getProfileIntent.putExtra("action", IService.GET_USER_PROFILE);
            WistbandApplication.startAppJobService(DataMainPageActivity.this, getProfileIntent);
        }
        // device_setup is only ever switched from false to true here, once a band is found.
        // Nothing in this class sets it back to false.
        if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false)) {
            if (WistbandApplication.isWB100DeviceAdded(this)) {
                SharePreferenceManager.getInstance().getEditor().putBoolean("device_setup", true).commit();
            }
        }
        // Logs only whether an FCM token is stored, never the token itself.
        Log.d("ContentValues", "Token present: " + !SharePreferenceManager.getInstance().getSharePreference().getString("fcm_token", "").isEmpty());
        // mReceiver sends ACTION_SYNC_COMPLETE only from its onReceive, and broadcasts reach it on
        // the main thread after onCreate returns. So this receiver is registered before that
        // signal can be sent, even though it is registered after the download starts.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("ACTION_SYNC_COMPLETE"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The show_welcome_message flag is read when the runnable fires, 500 ms after onCreate,
        // not when the runnable is posted. onDestroy removes the runnable if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("show_welcome_message", false)) {
                    showWelcomeNotification();
                }
            }
        }, 500);

        // FAQ data is fetched only while no cached response is stored under key_faq_response; once
        // one is saved, later creations skip the request.
        if(SharePreferenceManager.getInstance().getSharePreference().getString("key_faq_response","").isEmpty()){
            Intent intentService = new Intent(AppState.sContext, AppJobService.class);
            intentService.putExtra("action", IService.FAQ);
            WistbandApplication.startAppJobService(DataMainPageActivity.this, intentService);
        }

        Global.writeLog("Open DataMainPageActivity onCreate() end");
    }

    /**
     * Does nothing while a network is available. With no network, it shows the Wi-Fi dialog unless
     * the user has already pressed OK, which saves SkipWifiDialog and silences the dialog for
     * good. Pressing SETTING opens WifiSelectionActivity without saving that flag, so the dialog
     * can come back on the next no-internet broadcast.
     */
    public void checkForWifiNetworks() {
        if (!Tool.isNetworkAvailable(this)) {
            WistbandApplication.appendLog("checkForWifiNetworks: no internet", "connection");
            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("SkipWifiDialog", false)) {
                WistbandApplication.appendLog("checkForWifiNetworks: KEY_SKIP_WIFI_DIALOG is true", "connection");
                return;
            }

            // An older dialog from a previous broadcast is dismissed first, so at most one is ever
            // showing.
            if (checkWifiDialogbox != null && checkWifiDialogbox.isShowing())
                checkWifiDialogbox.dismiss();

            Log.d("TAG", "checkForWifiNetworks: " + checkWifiDialogbox);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so it closes only through OK or SETTING, and both
            // buttons close it.
            builder.setMessage("You don't have internet connection so please press setting to set up wifi connection. Application store data in offline mode and it uploaded once internet is available.")
                    .setTitle(R.string.app_name)
                    .setCancelable(false)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharePreferenceManager.getInstance()
                                    .getEditor().putBoolean("SkipWifiDialog", true).apply();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                startActivity(new Intent(getApplicationContext(), WifiSelectionActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The new dialog is stored so the next call can find and dismiss it.
            checkWifiDialogbox = builder.create();
            checkWifiDialogbox.show();
        }
    }

    /**
     * Returns true when overlays are allowed or the API level is below 23. Otherwise it shows a
     * dialog and returns false. Allow opens the overlay settings for this package with request
     * code 101, which onActivityResult does not match; coming back from that screen resumes the
     * activity, and onResume runs again.
     */
    private boolean handleSystemOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = alertDialogBuilder
                    .setMessage("Screen overlay detected\n\n" + "To change this permission setting, you must first enable the screen overlay from Settings> Apps")
                    .setTitle(R.string.app_name)
                    .setPositiveButton("Allow",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 101);
                                }
                            }
                    )
                    .setNegativeButton("Deny",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setCancelable(false)
                    .create();

            alertDialog.show();
            Log.d("TAG", "handleSystemOverlay: 1");
            return false;
        }
        Log.d("TAG", "handleSystemOverlay: 2");
        return true;
    }

    /**
     * Adds the welcome text to the in-app notification list in Cache and posts the same text as a
     * system notification. It then clears show_welcome_message, so the welcome appears once each
     * time that flag is set to true.
     */
    private void showWelcomeNotification() {
        String message = "Welcome to " + getString(R.string.app_name) + "! \nCall 800-555-0100 for any issues or concerns.\nWe are open 24/7!\n\nEnjoy your new Health Watch!";
        // The in-app entry uses id 0, the current time in milliseconds, and the DEFAULT type.
        Cache.getInstance().addNewNotification(new NotificationData(0, message, Calendar.getInstance().getTimeInMillis(), NotificationData.DEFAULT));

        // A builder without a channel only works below API 26. On API 26 and above it is replaced
        // by a builder bound to the channel created here.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.app_name);
            String channelDescription = getString(R.string.app_name);
            // The channel id is the app-name string. Creating a channel that already exists does
            // not change its importance or other user-visible settings.
            String id = channelName.toString();
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(this, id);
        }
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        // Tapping the notification opens this activity with type welcomeNotification.
        // handleNotificationIntent records that type, either from onCreate or from onNewIntent if
        // this instance receives the intent.
        Intent ii = new Intent(this, DataMainPageActivity.class);
        ii.putExtra("type", "welcomeNotification");
        // FLAG_IMMUTABLE is required for pending intents on API 31 and above. FLAG_UPDATE_CURRENT
        // makes an existing pending intent with request code 0 take the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        // A fixed notification id means posting again replaces the earlier welcome notification
        // instead of adding a second one.
        mNotificationManager.notify(1234567, mBuilder.build());

        // commit writes the flag synchronously, so the flag is already false before this method
        // returns.
        SharePreferenceManager.getInstance().getEditor().putBoolean("show_welcome_message", false).commit();
    }

    /**
     * The type is reset to an empty string first, so a launch without a type clears any earlier
     * value. For example, after a launch with welcomeNotification, a later intent with no extras
     * leaves sNotificationType empty.
     */
    private void handleNotificationIntent(Intent intent) {
        AppState.sNotificationType = "";
        if (intent.hasExtra("type") && intent.getStringExtra("type") != null) {
            AppState.sNotificationType = intent.getStringExtra("type");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * Called from onResume only when checkPermission returns true. One specific device model is
     * skipped entirely. On API 23 and above, the system exemption dialog opens with request code
     * 101, the same code the overlay settings screen uses.
     */
    private void setBatteryOptimization() {
        // Redmi 9A: skip the battery optimization request
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && Build.MODEL.toUpperCase().contains("M2006C3LI")) {
            WistbandApplication.appendLog("Redmi 9a device detected for setBatteryOptimization()", "connection");
            return;
        }
        WistbandApplication.appendLog("setBatteryOptimization()", "connection");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            WistbandApplication.appendLog("setBatteryOptimization() -> " + isIgnoringBatteryOptimizations, "connection");
            // The prompt appears only when the app is not already exempt and has not asked in this
            // instance. The flag is set before launching, so the onResume that follows the dialog
            // does not ask again.
            if (!isIgnoringBatteryOptimizations && !isBatteryOptimizationRequested) {
                isBatteryOptimizationRequested = true;
                WistbandApplication.appendLog("setBatteryOptimization() -> set battery optimization", "connection");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * Each service is started only when it reports no running instance, so calling this from both
     * onCreate and onResume does not start duplicates. On API 26 and above, a service started with
     * startForegroundService must call startForeground soon after, or the system stops it.
     */
    private void startTrackingService() {
        if (!TrackingService.isInstanceCreated()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, TrackingService.class));
            } else {
                startService(new Intent(this, TrackingService.class));
            }
        }
        if (!AlertSchedulerService.isInstanceCreated()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, AlertSchedulerService.class));
            } else {
                startService(new Intent(this, AlertSchedulerService.class));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our own permission request
        if (requestCode == PERMISSIONS_REQUEST) {
            // Each permission is sorted into one of three cases. If a rationale should be shown,
            // it was denied but can be asked again. With no rationale, it is either granted or
            // treated as "never ask again". For example, CAMERA denied permanently gives no
            // rationale and is not granted, so the settings dialog appears.
            boolean isThereAnyNeverAskAgain = false;
            for (String perms : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perms))
                    Log.e("denied", perms);
                else {
                    if (ActivityCompat.checkSelfPermission(this, perms) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", perms);
                    } else {
                        Log.e("set to never ask again", perms);
                        isThereAnyNeverAskAgain = true;
                    }
                }
            }

            // Every path sets isPermissionCheckRequired back to true, so the next onResume, such
            // as the one after returning from app settings, runs the full check again.
            if (isThereAnyNeverAskAgain) {
                new AlertDialog.Builder(DataMainPageActivity.this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(R.string.allow_permissions_from_settings)
                        .setCancelable(false)
                        .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //go to settings
                                isPermissionCheckRequired = true;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                // The settings screen opens in its own task that is kept out of
                                // history and out of the recent-apps list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                isPermissionCheckRequired = true;
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                isPermissionCheckRequired = true;
            }
        }
    }

    /**
     * Works in two phases, keyed on KEY_APP_DISCLOSURE. The first call shows the disclosure dialog
     * and sets that key. Later calls request whichever permissions are still missing and return
     * early.
     */
    private void disclosureForBackgroundLocation() {

        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("KEY_APP_DISCLOSURE", false)) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.ACCESS_FINE_LOCATION");
            }
            // Write access to external storage is only requested below API 33, matching the
            // condition checkPermission applies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.RECORD_AUDIO");
            }
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.CAMERA");
            }
            Log.d("ContentValues", "disclosureForBackgroundLocation: permissions.size() = " + permissions.size());
            // On API 29 and above, background location is added only when no other permission in
            // the list is missing. On API 30 and above, it also needs fine location to be granted,
            // so background access is always requested in a separate round after the foreground
            // permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (permissions.size() == 0) { // If other permission is granted, we need to ask background location
                    boolean isForegroundLocationAllowed;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        isForegroundLocationAllowed = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                                == PackageManager.PERMISSION_GRANTED;
                    } else {
                        isForegroundLocationAllowed = true; //request only background permission
                    }
                    if (isForegroundLocationAllowed) {
                        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION")
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
                        }
                    }

                }
            }
            // If background location is the only missing permission, an explanation dialog comes
            // first and the request is made on OK. Otherwise everything missing is requested at
            // once. Results come back to onRequestPermissionsResult with PERMISSIONS_REQUEST. With
            // an empty list nothing is requested, and the check flag stays false.
            if (permissions.size() > 0) {
                if (permissions.size() == 1 && permissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    Log.d("ContentValues", "disclosureForBackgroundLocation: Show dialog for background location");
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(R.string.allow_background_location_permissions)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Log.d("ContentValues", "onClick: Dismissed");
                                    ActivityCompat.requestPermissions(DataMainPageActivity.this,
                                            permissions.toArray(new String[permissions.size()]), PERMISSIONS_REQUEST);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(DataMainPageActivity.this,
                            permissions.toArray(new String[permissions.size()]), PERMISSIONS_REQUEST);
                }
            }
            return;
        } else {
            // KEY_APP_DISCLOSURE is committed right after the dialog is shown, so the disclosure
            // appears once no matter which button the user presses.
            View view = LayoutInflater.from(this).inflate(R.layout.app_disclosure_for_background_location, null);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setView(view);
            Dialog dialog = builder.create();
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(getString(R.string.app_name) + " app collects location data to enable the SOS, Fall Detection related " +
                    "features even when the app is closed or not in use.");
            // Allow arms the flag again and calls checkPermission, which now, with
            // KEY_APP_DISCLOSURE set, reaches the branch above and requests whatever is missing.
            view.findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    isPermissionCheckRequired = true;
                    checkPermission();
                }
            });

            // Deny requests nothing and only offers the app settings page. The check flag stays
            // false, so the next onResume gets true from checkPermission and goes on to the
            // battery-optimization prompt.
            view.findViewById(R.id.btnDeny).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(DataMainPageActivity.this);
                    builder.setMessage("Without location permission, SOS & Fall Detection functionality not working properly. " + "\nPress Go to Settings to allow permission manually.")
                            .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            SharePreferenceManager.getInstance().getEditor().putBoolean("KEY_APP_DISCLOSURE", true).commit();
        }
    }

    /**
     * Returns true only when the check is skipped because the flag is already false; running the
     * check always returns false. For example, on the first onResume the flag starts true, the
     * check runs, and the method returns false. On the next onResume it returns true, and
     * setBatteryOptimization runs.
     */
    private boolean checkPermission() {
        Log.d("ContentValues", "checkPermission: " + isPermissionCheckRequired);
        if (isPermissionCheckRequired) {
            isPermissionCheckRequired = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d("TAG", "checkPermission 1: ");
                // All of these must be granted: fine location, storage below API 33, camera,
                // audio, wake lock, and background location on API 29 and above. When all are
                // held, only the overlay permission is checked; otherwise the disclosure or
                // request flow runs.
                if ((ContextCompat.checkSelfPermission(this,
                        "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this,
                                "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this,
                                "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this,
                                "android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED)) &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this,
                                "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                    handleSystemOverlay();
                    Log.d("TAG", "checkPermission 2: ");
                } else {
                    disclosureForBackgroundLocation();
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks for an app update; updateInstance creates the update manager only
        // once per instance.
        updateInstance();
        // The SYNC_ALL_DATA and UPLOAD_DEVICE_INFO jobs are queued on every resume, not only on
        // the first one.
        Intent getLowBatteryIntent = new Intent(AppState.sContext, AppJobService.class);
        getLowBatteryIntent.putExtra("action", IService.SYNC_ALL_DATA);
        WistbandApplication.startAppJobService(DataMainPageActivity.this, getLowBatteryIntent);

        Intent bleTokenIntent = new Intent(AppState.sContext, AppJobService.class);
        bleTokenIntent.putExtra("action", IService.UPLOAD_DEVICE_INFO);
        WistbandApplication.startAppJobService(DataMainPageActivity.this, bleTokenIntent);

        // Set on every resume, so returning from another screen points sActivity back here.
        // onDestroy clears it.
        AppState.sActivity = DataMainPageActivity.this;
        if (Tool.getCurrentPrefix() == -1) //Initialize current prefix
        {
            Tool.setCurrentPrefix();
        }

        // Battery optimization is only requested on a resume where checkPermission skips its
        // check. Any resume that re-arms and runs the check defers the prompt to a later resume.
        if (checkPermission()) {
            setBatteryOptimization();
        } else {
            Log.d("TAG", "onResume: return false");
        }

        // Called again on every resume, so a tracking or alert service that is no longer running
        // is started again.
        startTrackingService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("ContentValues", "onStart: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bluetooth enable request
        if (requestCode == BleManager.REQUEST_ENABLE_BT) {
            // If the Bluetooth request is cancelled, the user gets a toast. Otherwise, when a band
            // is added, the shared manager refreshes its Bluetooth-enabled state.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Please enable Bluetooth first.", Toast.LENGTH_LONG).show();
            } else {
                if (WistbandApplication.isWB100DeviceAdded(this)) {
                    WistbandApplication.mBleManager.checkAndSetBleEnabled();
                }
            }
        }
        if (requestCode == RC_APP_UPDATE) {
            // Any result other than OK for the immediate update flow, such as the user backing
            // out, shows a dialog. OK runs updateInstance again to restart the flow, and Cancel
            // finishes this screen.
            if (resultCode != RESULT_OK) {
                getResources();
                new AlertDialog.Builder(DataMainPageActivity.this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage("There is newer version of this application available")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                updateInstance();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

    }

    /**
     * Returns the top edge of the window's visible display frame, which is the height the status
     * bar covers above this window's content. The cling background uses it to offset its cut-outs.
     */
    private int getSystemBarH() {
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Stores the positions and then posts ADD_CLING. Handler messages are delivered on the main
     * thread, and the queue makes the stored array visible to the handler even when this is called
     * from another thread.
     */
    public void setY(float[] val) {
        mVal = val;

        mHandler.sendEmptyMessage(ADD_CLING);
    }

    @Override
    protected void onDestroy() {
        // Clears AppState.sActivity and the pending delayed runnable before unregistering
        // anything, so no welcome check runs against a destroyed screen.
        super.onDestroy();
        Global.writeLog("DataMainPageActivity onDestroy() start");
        AppState.sActivity = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Each receiver is unregistered inside its own try, so one failure does not skip the rest.
        // Unregistering a receiver that was never registered, such as mReceiver on a launch
        // without get_sensor_data, throws IllegalArgumentException.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (imei_token_receiver != null)
                unregisterReceiver(imei_token_receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(consent_form_receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(bootReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The install listener is dropped only when the update manager was created, which happens
        // in updateInstance.
        if (mAppUpdateManager != null)
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * Creates the update manager and registers the install listener once, then asks for update
     * info. Every outcome leads to a next step: failure falls back to the server check; no update
     * falls back to it as well; an update allowed as IMMEDIATE starts that flow; an update already
     * downloaded gets the install snackbar. Exceptions thrown while setting this up are only
     * printed.
     */
    private void updateInstance() {
        WistbandApplication.appendLog("updateInstance()", "connection");
        try {
            if (mAppUpdateManager == null) {
                mAppUpdateManager = AppUpdateManagerFactory.create(this);
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }
            com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
            // If the update service cannot be reached, checkAppVersionWithApi decides instead
            // whether to prompt for an update.
            appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    WistbandApplication.appendLog("updateInstance() addOnFailureListener->" + e, "connection");
                    checkAppVersionWithApi();
                    e.printStackTrace();
                }
            });
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    // Any availability other than UPDATE_AVAILABLE goes to the server check, so
                    // the later branches only run when an update is available.
                    if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
                        WistbandApplication.appendLog("checkAppVersionWithApi()", "connection");
                        checkAppVersionWithApi();
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        WistbandApplication.appendLog("updateInstance() addOnSuccessListener {updateAvailability:" + appUpdateInfo.updateAvailability() +
                                ", isUpdateTypeAllowed:" + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) +
                                ", installStatus:" + appUpdateInfo.installStatus() +
                                ", package:" + appUpdateInfo.packageName() +
                                ", availableVersion:" + appUpdateInfo.availableVersionCode() +
                                ", UpdatePriority:" + appUpdateInfo.updatePriority() + "}", "connection");
                        try {
                            // isrestart is cleared before the system update screen takes over this
                            // activity.
                            WistbandApplication.isrestart = false;
                            mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, DataMainPageActivity.this, RC_APP_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            WistbandApplication.appendLog("updateInstance() addOnSuccessListener->" + e, "connection");

                        }
                    } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        WistbandApplication.appendLog("before popupSnackbarForCompleteUpdate()", "connection");
                        popupSnackbarForCompleteUpdate();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The snackbar is indefinite, so it stays until Install is pressed. completeUpdate installs
     * the downloaded update and restarts the app.
     */
    private void popupSnackbarForCompleteUpdate() {
        WistbandApplication.appendLog(" popupSnackbarForCompleteUpdate()", "connection");
        try {
            getResources();
            Snackbar snackbar = Snackbar.make(findViewById(R.id.content), "New app is ready!", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("Install", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAppUpdateManager != null) {
                        mAppUpdateManager.completeUpdate();
                    }
                }
            });
            snackbar.setActionTextColor(getResources().getColor(R.color.tab_font_color));
            snackbar.show();
        } catch (Exception e) {
            // Exceptions, for example when Snackbar.make finds no suitable parent view for
            // R.id.content, are only logged and no snackbar appears.
            WistbandApplication.appendLog("popupSnackbarForCompleteUpdate()->" + e, "connection");
        }
    }

    /**
     * Asks the server for the current version numbers and compares them with the built-in 65. The
     * Retrofit callback runs on the main thread, which is why it can show a dialog directly.
     */
    private void checkAppVersionWithApi() {
        INetwork iNetwork = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
        Call<ResponseBody> call = iNetwork.android_current_version();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        // The body can be read only once, so the string is kept and reused for
                        // logging and parsing.
                        String res = response.body().string();
                        Log.d("SignatureUpload", res);
                        WistbandApplication.appendLog("checkAppVersionWithApi()" + res, "connection");
                        JSONObject object = new JSONObject(res);
                        // version stays 65 for any package name other than the two checked below,
                        // so 65 < 65 is false and no dialog appears. For example, if the first
                        // package matches and the server returns 70, then 65 < 70 and the dialog
                        // is shown.
                        int version = 65; //current version code
                        String packageName = getPackageName();
                        if (packageName.equalsIgnoreCase("com.trkd_homecare")) {
                            version = object.getInt("trkd_home_care");

                        } else if (packageName.equalsIgnoreCase("com.revo_alpha")) {
                            version = object.getInt("tkd_wellness");
                        }
                        Log.d("TAG", "checkAppVersionWithApi(): " + version);
                        if (65 < version) {//65 is current version code
                            new AlertDialog.Builder(DataMainPageActivity.this)
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setMessage("There is newer version of this application available")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            WistbandApplication.isrestart = false;
                                            String packageName = getPackageName();
                                            try {
                                                // Opens the store app through the market scheme. If
                                                // no app handles that scheme, it falls back to the
                                                // store web page.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining the update closes this screen.
                                            finish();
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // A non-200 response is only logged, together with its error body, and no
                        // dialog is shown.
                        Log.d("SignatureUpload", "onResponse: " + response.code());
                        WistbandApplication.appendLog("checkAppVersionWithApi()" + response.code() + "->" + response.errorBody().string(), "connection");
                    }
                } catch (Exception e) {
                    // Parsing errors are swallowed; for example, a missing JSON field throws
                    // JSONException before the comparison, so no dialog appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only printed. Nothing retries until the next resume calls
                // updateInstance again.
                t.printStackTrace();
            }
        });
    }

    /**
     * Handles the five actions registered in onCreate. Force logout and account deletion both show
     * a dialog only while the activity is not finishing, and do their work in the dismiss
     * listener. So pressing OK, or dismissing the dialog in any other way, both run the logout or
     * teardown.
     */
    public class Imei_Token_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", "onReceive: " + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("com.trkd.receiver")) {
                String flag = intent.getStringExtra("type");
                // A com.trkd.receiver broadcast with type IMEI triggers the same UPDATE_KEY job
                // that onCreate starts for a logged-in user.
                if (flag.equalsIgnoreCase("IMEI")) {
                    Intent uploadKeyServiceIntent = new Intent(AppState.sContext, AppJobService.class);
                    uploadKeyServiceIntent.putExtra("action", IService.UPDATE_KEY);
                    WistbandApplication.startAppJobService(AppState.sContext, uploadKeyServiceIntent);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.trkd.force_logout")) {
                WistbandApplication.appendLog("com.force_logout found" + intent, "connection");
                Log.d("ContentValues", "onReceive: ->");
                // The isFinishing check keeps a dialog from being attached to a window that is
                // being torn down.
                if (isFinishing() == false) {
                    new AlertDialog.Builder(DataMainPageActivity.this)
                            .setTitle(R.string.app_name)
                            .setMessage(getString(R.string.force_logout_msg))
                            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    DataMainPageActivity activity = DataMainPageActivity.this;
                                    WistbandApplication.appendLog("com.force_logout found", "connection");
                                    WistbandApplication.logout(activity);
                                }
                            })
                            .create()
                            .show();
                }
            } else if (intent.getAction().equalsIgnoreCase("com.trkd.nointernet")) {
                WistbandApplication.appendLog("ACTION_NO_INTERNET", "connection");
                checkForWifiNetworks();
            } else if (intent.getAction().equalsIgnoreCase("com.trkd.account_deleted"))
            {

                // Logs the message and time extras; the time defaults to 0 when the extra is
                // absent.
                WistbandApplication.appendLog("com.account_deleted found -> " + intent + " msg:" + intent.getStringExtra("msg") + ", time:" + intent.getLongExtra("time", 0), "connection");
                if (isFinishing() == false) {
                    new AlertDialog.Builder(DataMainPageActivity.this)
                            .setTitle(R.string.app_name)
                            .setMessage(intent.getStringExtra("msg"))
                            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    WistbandApplication.appendLog("com.account_deleted found", "connection");
                                    Activity activity = DataMainPageActivity.this;
                                    // Teardown runs in this order: remove any stored band, clear
                                    // every preference, reset AppState, delete pending events on a
                                    // background thread, kill the ":service" process, stop the
                                    // services, then restart at LogoActivity. Clearing preferences
                                    // first means flags such as has_logined read as unset
                                    // afterwards.
                                    WistbandApplication.mBleManager = BleManager.getInstance(activity);
                                    if (WistbandApplication.mBleManager.getDevice() != null) {
                                        Log.d("ContentValues", "onDismiss: Remove device");
                                        WistbandApplication.mBleManager.removeDevice();
                                    }
                                    SharePreferenceManager.getInstance().getEditor().clear().commit();
                                    AppState.onDestroy();

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DbManager.getInstance().deletePendingEvents();
                                        }
                                    }).start();

                                    // Scans the running processes for this package's ":service"
                                    // process and kills the first match. Process.killProcess can
                                    // only kill processes belonging to this app.
                                    ActivityManager mManager = (ActivityManager) DataMainPageActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                                    for (ActivityManager.RunningAppProcessInfo service : mManager.getRunningAppProcesses()) {
                                        String packageName = getPackageName() + ":service";
                                        if (service.processName.equals(packageName)) {
                                            Process.killProcess(service.pid);
                                            break;
                                        }
                                    }

                                    // Each service is stopped only when it reports a running
                                    // instance.
                                    if (TrackingService.isInstanceCreated()) {
                                        stopService(new Intent(activity, TrackingService.class));
                                    }

                                    if (AlertSchedulerService.isInstanceCreated()) {
                                        stopService(new Intent(activity, AlertSchedulerService.class));
                                    }

                                    if (LogFileUploadService.isInstanceCreated()) {
                                        stopService(new Intent(activity, LogFileUploadService.class));
                                    }
                                    // This screen finishes before LogoActivity starts, so the
                                    // dashboard is not left on the back stack.
                                    DataMainPageActivity.this.finish();
                                    Intent intent = new Intent(activity, LogoActivity.class);
                                    activity.startActivity(intent);
                                }
                            })
                            .create()
                            .show();
                }
            } else if (intent.getAction().equalsIgnoreCase("com.trkd.ble_off")) {
                Log.d("ContentValues", "onReceive: ->");
                WistbandApplication.appendLog("BLE is Off found " , "connection");
                // Only informs the user with a toast; mReceiver has already skipped
                // synchronization before sending this action.
                Toast.makeText(context, R.string.turn_on_bluetooth_dialog_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the progress bar shown in onCreate when ACTION_SYNC_COMPLETE arrives; mReceiver sends
     * that action once a sensor or history download result is received.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_SYNC_COMPLETE")) {
                Tool.hideProgressBar();
            }
        }
    }
}
