/*
 * Background worker that turns numbered "action" intents into local database work, daily aggregate
 * calculations and calls to the remote health service, and reports the outcomes through app-wide
 * broadcasts. onHandleIntent reads the action code and copies the stored user key into
 * AppState.sApiKey. It then either finishes the work before returning (raw readings, daily and
 * resting heart-rate recalculation) or starts an Rx subscription or a Retrofit call whose
 * callbacks complete later. Each Rx subscriber stores the value from onNext in an instance field
 * and acts on it in onCompleted, so every request of the same kind shares those fields. Some
 * actions chain others by restarting this service, and a sensor download runs calculateDailyData,
 * which then pages through server events to build local notifications.
 */
package com.pribeto.wristband.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BLEConnectionData;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.ReminderData;
import com.pribeto.wristband.data.UserInfo;
import com.pribeto.wristband.data.WritableUserInfo;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.AppLogResult;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.Events;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.network.SensorData;
import com.pribeto.wristband.network.SensorResult;
import com.pribeto.wristband.network.UniqueKeyResult;
import com.pribeto.wristband.network.UpdateKeyResult;
import com.pribeto.wristband.network.UserProfile;
import com.pribeto.wristband.network.Variable;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.pribeto.wristband.utility.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * IntentService hands each start intent to onHandleIntent on a single worker thread, one at a
 * time, and stops itself once its queue is empty. The Rx and Retrofit callbacks started here run
 * later, on the threads those libraries use. They reach the database through
 * DbManager.getInstance() rather than mDb, which onDestroy sets to null.
 */
public class AppJobService extends IntentService implements IService {
    private static final String TAG = "AppJobService";

    /**
     * Holds the last AppLogResult delivered to uploadAppLog's subscriber. onNext writes it and
     * onCompleted reads it, so the value belongs to whichever app-log request delivered its result
     * most recently.
     */
    private AppLogResult mResult3;
    /**
     * mResult1 is shared by the subscribers of the profile upload (8), the watch-setting upload
     * (14) and the device-info upload (21); mResult2 belongs to the add-device subscriber (9).
     * Requests of those actions that overlap all read and write the same field.
     */
    private Result mResult1, mResult2;
    /**
     * Sensor download result for action 15, filled in onNext and read in onCompleted to decide
     * whether the history gets stored.
     */
    private SensorResult mSensorData;
    private DbManager mDb;
    /**
     * Request time of the last sensor download (action 15), taken from a UTC calendar. On success
     * it becomes the new "date_from" preference, so the next download is sent only after the clock
     * has passed it.
     */
    private Calendar mGetSensorTime;
    /**
     * Server profile for action 12; onCompleted rewrites the local profile preferences from it.
     */
    private UserProfile mResultProfile;
    /**
     * Key-upload result shared by actions 19 and 25; its status, creation date and consent fields
     * drive the post-login handling in action 19.
     */
    private UpdateKeyResult mResultUpdateKeyResult;
    private BleManager mBleManager;
    /**
     * Raw reply of the periodic sync (action 30), parsed as a JSON object in onCompleted.
     */
    private ResponseBody sync_all_data;
    /**
     * Device-key reply for action 22; its unique_key is saved under the "imei" preference.
     */
    private UniqueKeyResult uniqueKeyResult;
    /**
     * Text form of the last calibration request map from action 43, kept so both of that call's
     * error paths can log the request next to the failure.
     */
    private String band_calibration_hr_threshold = "";
    /**
     * Text form of the request map last sent by the sensor upload (11) or download (15), passed to
     * apiErrorLog as the request body when either of them fails.
     */
    private String REQUEST_PRAM_UPLOAD_DATA = "";
    /**
     * Current page of events for getNotificationFrom7Day, replaced by each page's onNext.
     */
    private Events eventsNotification;
    private ResponseBody upload_sensor;
    /**
     * Maps each upload subscriber to the exact batch it sent, so onCompleted can find its own
     * batch with get(this) and mark only those rows synced. An entry is removed only when
     * updateData reports that every row of the batch was updated.
     */
    private HashMap<Subscriber, List<HealthData>> mTempData = new HashMap<>();
    /**
     * Parameter text of the request most recently sent by uploadAppLog or action 12. The error
     * handlers of those calls and action 31's failure path pass it to apiErrorLog as the request
     * body.
     */
    String finalRESPONSE = "";
    /**
     * Set by the notification pager when it meets an event older than its cutoff; once it is true,
     * onCompleted stops requesting further pages. startNotificationDownload sets it back to false.
     */
    private boolean isSevenDays = false;
    /**
     * Next page number for the events request. startNotificationDownload resets it to 1, and each
     * request sends the current value and then increments it.
     */
    private int eventPages = 1;

    public AppJobService() {
        // The name given to IntentService labels its worker thread.
        super("AppJobService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Singletons are fetched once per service instance; the BLE manager is used by actions 11,
        // 12, 30 and 41.
        mDb = DbManager.getInstance();
        mBleManager = BleManager.getInstance(getApplicationContext());
        // A notification is shown for the service as soon as it is created, before any intent is
        // handled.
        WistbandApplication.showNotificationForService(AppJobService.this);
        Log.i(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only mDb is cleared. Callbacks that complete after the service has gone fetch
        // DbManager.getInstance() and do not depend on this field.
        mDb = null;
        Log.i(TAG, "Service destroyed");
    }

    /**
     * Moves a reminder that is already due forward by whole repeat periods. Repeat "0" disables it,
     * "1" adds a day, "2" a week and "3" a month; any other index leaves the time unchanged and
     * only rewrites it. Steps repeat until the time is in the future, so a reminder ten days
     * overdue with repeat "2" moves two weeks. A reminder that is not yet due is returned
     * unchanged. The repeat string must parse as an integer, or parseInt throws
     * NumberFormatException.
     */
    public ReminderData updateReminderData(ReminderData currentReminder) {
        Log.d(TAG, "updateReminderData: " + currentReminder);
        int repeatIndex = Integer.parseInt(currentReminder.getRepeat());
        Calendar reminderData = Calendar.getInstance();
        reminderData.setTimeInMillis(currentReminder.getTime());
        Calendar currentData = Calendar.getInstance();
        // Compares epoch milliseconds, so the time zone plays no part. The test is strict: a
        // reminder due at exactly the current millisecond counts as not yet due and is left alone.
        if (currentData.getTimeInMillis() > reminderData.getTimeInMillis()) {
            if (repeatIndex == 0) {
                currentReminder.setEnable(false);
            } else if (repeatIndex == 1) {
                currentReminder.setEnable(true);
                while (currentData.after(reminderData)) reminderData.add(Calendar.DATE, 1);
            } else if (repeatIndex == 2) {
                currentReminder.setEnable(true);
                while (currentData.after(reminderData)) reminderData.add(Calendar.DATE, 7);
            } else if (repeatIndex == 3) {
                currentReminder.setEnable(true);
                while (currentData.after(reminderData)) reminderData.add(Calendar.MONTH, 1);
            }
            // Runs for every overdue reminder, including disabled one-shot reminders and unknown
            // indexes, whose time is written back unchanged.
            currentReminder.setTime(reminderData.getTimeInMillis());
        } else {
            // The time pattern pairs a 24-hour hour with an AM/PM marker; it feeds only this log
            // line.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
            Log.d(TAG, "updateReminderData: Current:" + sdf.format(currentData.getTime()) + " Reminder:" + sdf.format(reminderData.getTime()));
        }
        Log.d(TAG, "updateReminderData: " + currentReminder);
        return currentReminder;
    }

    /**
     * Sends one stored BLE connection record to the app-log endpoint. When the server answers
     * status "true", the record is flagged synced and written back with updateConnection on a new
     * thread. Any other status is only logged, so the record stays unsynced.
     */
    private void uploadAppLog(BLEConnectionData bleConnectionData) {
        Subscriber s = new Subscriber<AppLogResult>() {
            @Override
            public void onCompleted() {
                // mResult3 is filled by onNext; its status is compared to the text "true" without
                // regard to case.
                if (mResult3.status.equalsIgnoreCase("true")) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            bleConnectionData.setIs_synced(true);
                            DbManager.getInstance().updateConnection(bleConnectionData);
                            try {
                                // The ten-second sleep comes after the database update and only
                                // delays the exit of that helper thread; it never holds the
                                // service's worker thread.
                                Thread.sleep(10 * 1000);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Thread t = new Thread(r);
                    t.start();

                } else {
                    Log.e(TAG, "Upload App Log Fail, " + mResult3.message);

                }
            }

            @Override
            public void onError(Throwable e) {
                // Only HTTP status failures reach apiErrorLog, with the endpoint built from the
                // doctor server address and the request text saved in finalRESPONSE. Network
                // errors such as timeouts are dropped without a log.
                if (e instanceof HttpException) {
                    Log.d(TAG, "onError: " + ((HttpException) e).code());
                    if (AppState.sContext != null)
                        BleService.apiErrorLog(AppState.sContext, Config.getDoctorServerIp() + "api/app_log", finalRESPONSE, "Response Code:" + ((HttpException) e).code() + "Response:" + e.getMessage());
                }
            }

            @Override
            public void onNext(AppLogResult appLogResult) {
                mResult3 = appLogResult;
            }
        };
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("patient_key", AppState.sApiKey);
        mapParam.put("email_id", SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""));
        // "ble_connection" is "1" or "0" from isConnected. The time is formatted as day.month.year
        // with a 24-hour clock in the device's default time zone.
        mapParam.put("ble_connection", bleConnectionData.isConnected() ? "1" : "0");
        mapParam.put("ble_connection_time", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(bleConnectionData.getTimestamp()));

        Log.d(TAG, "uploadAppLog: " + mapParam.toString());
        // Saved so onError can put the request into its error log; a later call of this method or
        // of action 12 replaces it.
        finalRESPONSE = mapParam.toString();
        WistbandApplication.appendLog("Upload Connection Data in database -> " + mapParam, "connection");
        // The subscriber above receives the result once the request completes; this method returns
        // right after starting it.
        WebAPIManager.uploadAppLog(s, mapParam);
    }

    /**
     * Replaces the stored connection data with the state carried in the intent extras, then
     * uploads whichever record getNonSyncConnectionData returns. The delete has its own try block,
     * so a failure there is printed and the new record is still added. An exception during
     * conversion, insert or lookup ends the method without an upload.
     */
    private void storeBLEConnection(Bundle data) {
        try {
            DbManager.getInstance().deleteConnectionData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            BLEConnectionData bleConnectionData = Tool.convertToBLEConnectionData(data);
            mDb.addConnectionData(bleConnectionData);

            BLEConnectionData nonSyncdConnection = mDb.getNonSyncConnectionData();
            // A null result means there is nothing to send, so no request is made.
            if (nonSyncdConnection != null) {
                uploadAppLog(nonSyncdConnection);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the SSID that WifiManager reports for the current connection, or an empty string
     * when no connection info is available. Android reports a UTF-8 SSID inside double quotes, so
     * both callers strip quote characters before they compare names.
     */
    private String getConnectedWifiName(Context context) {
        String connectedWifiSSID;
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wm.getConnectionInfo();
        if (connectionInfo != null) {
            Log.d("TAG", "getConnectedWifiName: " + connectionInfo.getSupplicantState());
            connectedWifiSSID = connectionInfo.getSSID();
            return connectedWifiSSID;
        } else {
            return "";
        }


    }

    /**
     * Dispatches on the integer "action" extra, which is 0 when absent and matches no case. A null
     * intent or an intent without extras is ignored, so callers must always put at least the
     * action extra. The stored "user_key" is copied into AppState.sApiKey first. When that
     * preference is empty, the event is logged and AppState.sApiKey keeps whatever value it
     * already had, so network actions may run with an older key or an empty one.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        Bundle data = intent.getExtras();
        if (data == null)
            return;
        String apiKey = SharePreferenceManager.getInstance().getSharePreference().getString("user_key", "");

        if (apiKey.isEmpty()) {
            WistbandApplication.appendLog("AppJobService Event: Key is empty -> " + intent.getIntExtra("action", 0), "api");
        } else {
            AppState.sApiKey = apiKey;
        }
        // The cases fall into three groups. Actions 1, 5, 6, 7, 18 and 40 finish their database
        // work before this method returns. Actions 8, 9, 11, 12, 14, 15, 19, 21, 22, 25, 30, 33 to
        // 36, and the upload step of 20, go through WebAPIManager with Rx subscribers. Actions 31,
        // 32, 38, 39 and 41 to 43 enqueue Retrofit calls directly. Codes not listed do nothing.
        switch (intent.getIntExtra("action", 0)) {
            case ADD_RAW: {
                // Stores one raw reading taken from the extras, then rebuilds that reading's daily
                // aggregate for its local day. Passing true makes getCalculatedDailyData reuse the
                // stored resting heart-rate row for type 21 instead of recomputing it, so a single
                // new sample does not start the step and heart-rate scan in calculateRestingHR.
                HealthData healthData = Tool.convertToHealthData(data);
                mDb.addData(healthData);
                Log.e(TAG, "ADD_RAW add raw data: " + healthData.getTimestamp() + ", " + healthData.getType() + ", " + healthData.getValue());

                // getCalculatedDailyData truncates to local midnight on its own, so this value
                // only has to fall on the reading's day.
                long aDay = Tool.convertToDailyTime(healthData.getTimestamp());

                HealthDailyData healthDailyData = getCalculatedDailyData(healthData.getType(), aDay, true);
                // getCalculatedDailyData returns a row for every type it handles and throws for
                // any other type, so the row is saved without a null check.
                mDb.addDailyData(healthDailyData);
                Log.e(TAG, "ADD_RAW add dailyData" + healthDailyData.getDate() + ", " + healthDailyData.getType() + ", " + healthDailyData.getValue());

                // Listeners learn which type changed from the "type" extra.
                Intent intent2 = new Intent("com.trkd.new_record_available").putExtra("type", healthData.getType());
                sendBroadcast(intent2);
                break;
            }
            case ADD_NOTIFI: {
                Log.e(TAG, "jobservice ADD_NOTIFI:");
                // Both notification actions call DbManager and carry no data from the intent
                // beyond the action code.
                mDb.addNotifiData();
                break;

            }
            case UPDATE_NOTIFI: {
                Log.e(TAG, "jobservice UPDATE_NOTIFI:");
                mDb.updateNotifiData();
                break;

            }
            case HANDLE_NON_CURRENT_TYPE: {
                // Same storage and daily recalculation as action 1, including reuse of the stored
                // resting heart-rate row for type 21, before the same "new record available"
                // broadcast.
                HealthData healthData = Tool.convertToHealthData(data);

                mDb.addData(healthData);

                long aDay = Tool.convertToDailyTime(healthData.getTimestamp());

                HealthDailyData healthDailyData = getCalculatedDailyData(healthData.getType(), aDay, true);
                if (healthDailyData != null) {
                    mDb.addDailyData(healthDailyData);
                    Log.e(TAG, "HANDLE_NON_CURRENT_TYPE add dailyData" + healthDailyData.getDate() + ", " + healthDailyData.getType() + ", " + healthDailyData.getValue());
                }
                Intent intent2 = new Intent("com.trkd.new_record_available").putExtra("type", healthData.getType());
                sendBroadcast(intent2);
                break;

            }

            case ADD_DEVICE: {

                // Registers the paired device with the server using the "device_uid" and
                // "device_name" preferences. The outcome is only logged; status "ok" is compared
                // without regard to case.
                Subscriber s = new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        if ("ok".equalsIgnoreCase(mResult2.status)) {
                            Log.i(TAG, "ADD_DEVICE OK");

                        } else {
                            Log.e(TAG, "ADD_DEVICE Fail, " + mResult2.message);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ADD_DEVICE Fail," + e);

                    }

                    @Override
                    public void onNext(Result result) {
                        mResult2 = result;
                    }
                };
                HashMap<String, String> mapParam = new HashMap<>();
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                mapParam.put("device_uid", sf.getString("device_uid", ""));
                mapParam.put("device_name", sf.getString("device_name", ""));
                mapParam.put("device_type_ids", "21");
                mapParam.put("key", AppState.sApiKey);

                WebAPIManager.addDevice(s, mapParam);
                break;
            }

            case UPLOAD_USER_PROFILE: {
                // Uploads the basic profile kept in preferences. Height and weight are floats
                // turned into text with String.valueOf, so a stored 170 is sent as "170.0", and a
                // missing value as "0.0".
                Subscriber s = new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        if ("ok".equalsIgnoreCase(mResult1.status)) {
                            Log.i(TAG, "UPLOAD_USER_PROFILE OK");

                        } else {
                            Log.e(TAG, "UPLOAD_USER_PROFILE Fail, " + mResult1.message);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError UPLOAD_USER_PROFILE Fail," + e);

                    }

                    @Override
                    public void onNext(Result result) {
                        mResult1 = result;
                    }
                };
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("birthday", sf.getString("birthday", ""));
                mapParam.put("height", String.valueOf(sf.getFloat("height", 0.0f)));
                mapParam.put("weight", String.valueOf(sf.getFloat("weight", 0.0f)));
                mapParam.put("gender", sf.getString("gender", ""));
                mapParam.put("name", sf.getString("name", ""));
                boolean is_EContact = sf.getBoolean("has_emergency_contact", false);

                // Emergency-contact fields are sent only when has_emergency_contact is true.
                // Action 12 sets that flag once both a contact name and a phone number are stored.
                // The message falls back to a localized hint string.
                if (is_EContact) {
                    mapParam.put("EContact1", sf.getString("EContact1", ""));
                    mapParam.put("EContactPhone1", sf.getString("EContactPhone1", ""));
                    mapParam.put("EContactMessage1", sf.getString("EContactMessage1", ResourceTool.getString(this, R.string.msg_hint_short)));
                }
                mapParam.put("key", AppState.sApiKey);
                Log.d("API", "onHandleIntent: " + mapParam.toString());
                WebAPIManager.uploadUserProfile(s, mapParam);
                break;
            }

            case 14: {
                Subscriber s = new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        if ("ok".equalsIgnoreCase(mResult1.status)) {
                            Log.i(TAG, "UPLOAD_USER_PROFILE_DEVICE_SETTING OK");

                        } else {
                            Log.e(TAG, "UPLOAD_USER_PROFILE_DEVICE_SETTING Fail, " + mResult1.message);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError UPLOAD_USER_PROFILE_DEVICE_SETTING Fail," + e);

                    }

                    @Override
                    public void onNext(Result result) {
                        mResult1 = result;
                    }
                };
                // Sends the watch settings through the same profile endpoint as action 8, with a
                // different set of fields. When DIASTOLIC or SYSTOLIC is missing, "80" and "130"
                // are sent, the same defaults action 39 uses.
                HashMap<String, String> mapParam = new HashMap<>();
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                mapParam.put("WearingHand", sf.getString("WearingHand", ""));
                mapParam.put("DIASTOLIC", sf.getString("DIASTOLIC", String.valueOf(80)));
                mapParam.put("SYSTOLIC", sf.getString("SYSTOLIC", String.valueOf(130)));
                mapParam.put("timezone", sf.getString("timezone", ""));
                mapParam.put("key", AppState.sApiKey);
                Log.d("API", "onHandleIntent: " + mapParam.toString());
                WebAPIManager.uploadUserProfile(s, mapParam);
                break;
            }

            case UPLOAD_KEY: {
                // The post-login key upload needs both a push token and a device key. With no
                // token it starts action 23 and returns; action 23 stores the token and then
                // starts action 22. With no device key it starts action 22, which stores the key
                // under "imei". Nothing in this class sends action 19 again, so the upload only
                // happens when this action arrives again after both preferences are filled.
                String fm_token = SharePreferenceManager.getInstance().getSharePreference().getString("fcm_token", "");
                if (fm_token.isEmpty()) {
                    Intent i = new Intent(AppState.sContext, AppJobService.class);
                    i.putExtra("action", GET_FIREBASE_TOKEN);
                    WistbandApplication.startAppJobService(this, i);
                    return;
                }
                String imei = SharePreferenceManager.getInstance().getSharePreference().getString("imei", "");

                if (imei.isEmpty()) {
                    Intent i = new Intent(AppState.sContext, AppJobService.class);
                    i.putExtra("action", GET_UNIQUE_KEY);
                    WistbandApplication.startAppJobService(this, i);
                    return;
                }
                Subscriber s = new Subscriber<UpdateKeyResult>() {
                    @Override
                    public void onCompleted() {
                        // The post-login block runs only on the first successful reply after
                        // "is_upload_key" was set; the flag defaults to true when missing. That
                        // reply flips the flag to false and continues. Every later success returns
                        // here, without touching dates or consent.
                        if ("true".equalsIgnoreCase(mResultUpdateKeyResult.status)) {

                            WistbandApplication.appendLog("Key & Token uploaded == " + SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_upload_key", true), "connection");

                            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_upload_key", true)) {
                                SharePreferenceManager.getInstance().getEditor().putBoolean("is_upload_key", false).commit();

                            } else {
                                return;
                            }


                            // patient_created_date is expected as a date, a space and a time; only
                            // the part before the first space is parsed as yyyy-MM-dd. A value
                            // with no space makes indexOf return -1, and substring then throws
                            // StringIndexOutOfBoundsException, which the ParseException catch does
                            // not cover.
                            if (mResultUpdateKeyResult != null && mResultUpdateKeyResult.patient_created_date != null && !mResultUpdateKeyResult.patient_created_date.isEmpty()) {
                                try {
                                    String date = mResultUpdateKeyResult.patient_created_date.substring(0, mResultUpdateKeyResult.patient_created_date.indexOf(" "));
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    Date getDateCreated = df.parse(date);
                                    Log.d(TAG, "onCompleted: " + date);
                                    WistbandApplication.appendLog("Parent Created Date: " + date + " -> " + String.valueOf(mResultUpdateKeyResult), "connection");

                                    SharePreferenceManager.getInstance().getEditor().putLong("create_date_login", getDateCreated.getTime()).commit();
                                    SharePreferenceManager.getInstance().getEditor().putString("ask_payment", mResultUpdateKeyResult.AskforPayment).commit();

                                    // date_login is the current instant. The UTC calendar changes
                                    // only its field values, so getTimeInMillis gives the same
                                    // epoch value as in any other zone.
                                    SharePreferenceManager.getInstance().getEditor().putLong("date_login", Calendar.getInstance(new SimpleTimeZone(0, "UTC")).getTimeInMillis()).commit();
                                    SharePreferenceManager.getInstance().getEditor().putString("old_version", "3.30").commit();

                                    // Counts days since account creation, with the creation day as
                                    // day 1. An account created two days and five hours ago gives
                                    // 53 hours of milliseconds divided by one day, which is 2,
                                    // plus 1, which is 3. That is not over 7, so is_history_req
                                    // becomes false. The creation date is parsed at midnight in
                                    // the device's default zone.
                                    long timeDiff = Calendar.getInstance(new SimpleTimeZone(0, "UTC")).getTimeInMillis() - getDateCreated.getTime();
                                    int iDays = (int) (timeDiff / (1000 * 60 * 60 * 24)) + 1;
                                    WistbandApplication.appendLog(" Created - Login date" + iDays, "connection");
                                    if (iDays > 7) {
                                        SharePreferenceManager.getInstance().getEditor().putBoolean("is_history_req", true).commit();

                                    } else {
                                        SharePreferenceManager.getInstance().getEditor().putBoolean("is_history_req", false).commit();


                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // For one application id only, a connection to either of the two
                            // listed setup networks marks consent as given and broadcasts success
                            // without looking at consent_sign, then returns.
                            if (getApplicationContext().getPackageName().equalsIgnoreCase("com.trkd_homecare")) {
                                String wifiAddress = getConnectedWifiName(AppJobService.this).replace("\"", "");
                                WistbandApplication.appendLog("Connected Wifi SSID:" + wifiAddress, "connection");
                                if (wifiAddress.toLowerCase().equalsIgnoreCase("hydra") || wifiAddress.toLowerCase().equalsIgnoreCase("trkd-setup")) {
                                    WistbandApplication.appendLog("Consent Status" + mResultUpdateKeyResult.consent_sign + " Skipped consent form", "connection");

                                    SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent", true).commit();
                                    SharePreferenceManager.getInstance().getEditor().putBoolean("show_welcome_message", false).commit();
                                    Intent intent = new Intent("com.trkd.consent_form_result").putExtra("result", true).putExtra("url", mResultUpdateKeyResult.consent_form);
                                    sendBroadcast(intent);
                                    return;
                                }
                            }


                            // consent_sign "false" stores the consent URL and broadcasts with the
                            // "consent_sign" extra. Any other value marks consent as given and
                            // broadcasts "result" true. consent_sign must not be null here, or
                            // equalsIgnoreCase throws.
                            if (mResultUpdateKeyResult.consent_sign.equalsIgnoreCase("false")) {
                                SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent", false).commit();
                                SharePreferenceManager.getInstance().getEditor().putBoolean("show_welcome_message", true).commit();
                                SharePreferenceManager.getInstance().getEditor().putString("consent_url", mResultUpdateKeyResult.consent_form).commit();

                                Intent intent = new Intent("com.trkd.consent_form_result").putExtra("consent_sign", true).putExtra("url", mResultUpdateKeyResult.consent_form);
                                sendBroadcast(intent);
                            } else {
                                SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent", true).commit();
                                SharePreferenceManager.getInstance().getEditor().putBoolean("show_welcome_message", false).commit();
                                Intent intent = new Intent("com.trkd.consent_form_result").putExtra("result", true).putExtra("url", mResultUpdateKeyResult.consent_form);
                                sendBroadcast(intent);
                            }

                        } else {
                            // A status other than "true" clears every key in the app's shared
                            // preference file, including the stored user key, before it broadcasts
                            // "result" false with the server message.
                            SharePreferenceManager.getInstance().getEditor().clear().commit();
                            Intent intent = new Intent("com.trkd.consent_form_result").putExtra("result", false).putExtra("error", mResultUpdateKeyResult.message);
                            sendBroadcast(intent);
                            Log.e(TAG, "UPLOAD_KEY Fail, " + mResultUpdateKeyResult.message);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Unknown-host and connection failures are turned into readable text;
                        // other errors pass their own message. All of them go out through the
                        // consent-result broadcast with an "error" extra.
                        String message = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }
                        Intent intent = new Intent("com.trkd.consent_form_result").putExtra("error", message);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onNext(UpdateKeyResult updateKeyResult) {
                        mResultUpdateKeyResult = updateKeyResult;
                    }
                };
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                HashMap<String, String> mapParam = new HashMap<>();
                // The same key is sent as both new_key and patient_key. The app version is fixed
                // text, which a successful reply also stores as old_version.
                mapParam.put("new_key", AppState.sApiKey);
                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.put("email_address", sf.getString("user_email", ""));
                mapParam.put("device_imei", imei);
                mapParam.put("device_type", "android");
                mapParam.put("device_token", fm_token);
                mapParam.put("app_version", "3.30");
                mapParam.put("is_app", "trkd");
                Log.d(TAG, "onHandleIntent: " + mapParam);
                WebAPIManager.uploadKeys(s, mapParam);

                break;
            }

            case GET_SENSOR_DATA: {

                Log.e(TAG, "GET_SENSOR_DATA 15");
                // Downloads history for all sensor types. On status "ok" it moves "date_from" to
                // the request time and keeps every record except the two battery types that action
                // 11 adds itself (40981 and 40982) and anything stamped later than now. It stores
                // the rest, then runs calculateDailyData, which ends by starting the notification
                // download.
                Subscriber s = new Subscriber<SensorResult>() {
                    @Override
                    public void onCompleted() {
                        if ("ok".equalsIgnoreCase(mSensorData.status)) {
                            SharePreferenceManager.getInstance().getEditor().putLong("date_from", mGetSensorTime.getTimeInMillis()).apply();

                            List<HealthData> healthDataList = new ArrayList<>(mSensorData.history.size());
                            for (SensorData sensorData : mSensorData.history) {

                                if (sensorData.sensorTypeId.equalsIgnoreCase("40981") || sensorData.sensorTypeId.equalsIgnoreCase("40982")) {
                                    Log.d(TAG, "onCompleted: Health Watch & Mobile Battery Skipped");
                                } else {

                                    Log.d(TAG, "onCompleted: " + sensorData + "UTC = " + Calendar.getInstance(new SimpleTimeZone(0, "UTC")).getTimeInMillis());

                                    // The record time is compared with the current epoch
                                    // milliseconds. A record one minute in the future is dropped;
                                    // a record at exactly the current millisecond is kept.
                                    if (sensorData.timestamp > Calendar.getInstance(new SimpleTimeZone(0, "UTC")).getTimeInMillis()) {
                                        Log.d(TAG, "Future Date found so skipped record");

                                    } else {

                                        healthDataList.add(sensorData.toHealthData());

                                    }
                                }
                            }
                            DbManager.getInstance().addData(healthDataList);
                            Log.i(TAG, "GET_SENSOR_DATA OK," + healthDataList.size());
                            // calculateDailyData recomputes aggregates for every day from the
                            // first stored record onward, not just the downloaded week.
                            calculateDailyData();


                        } else {
                            Log.e(TAG, "GET_SENSOR_DATA Fail, " + mSensorData.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError GET_SENSOR_DATA Fail," + e);
                        if (AppState.sContext != null)
                            BleService.apiErrorLog(AppState.sContext, Config.getServerIp() + "/main/charts/table", REQUEST_PRAM_UPLOAD_DATA, "Response:" + e.getMessage());

                    }

                    @Override
                    public void onNext(SensorResult sensorResult) {
                        mSensorData = sensorResult;
                    }
                };

                mGetSensorTime = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));

                // The download is sent only while the current instant is later than the stored
                // "date_from". The fallback constant applies when no download has succeeded yet.
                long timestampFrom = SharePreferenceManager.getInstance().getSharePreference().getLong("date_from", 1530701840000L);
                if (mGetSensorTime.getTimeInMillis() > timestampFrom) {
                    String days = String.valueOf(7);
                    HashMap<String, String> mapParam = new HashMap<>();

                    mapParam.put("key", AppState.sApiKey);
                    mapParam.put("days", days);
                    // fDate is a clone, so mGetSensorTime keeps the request time. Subtracting 6
                    // from DAY_OF_YEAR gives a seven-day window that includes today. The default
                    // lenient calendar turns a day-of-year of zero or less into a day of the
                    // previous year, so day 3 minus 6 lands in late December.
                    Calendar fDate = (Calendar) mGetSensorTime.clone();
                    fDate.set(Calendar.DAY_OF_YEAR, fDate.get(Calendar.DAY_OF_YEAR) - 6);

                    // The fields come from the UTC calendar, so date_from is a UTC date. MONTH is
                    // zero-based, hence the +1, and Locale.US keeps the digits ASCII.
                    mapParam.put("date_from", String.format(Locale.US, "%04d-%02d-%02d",
                            fDate.get(Calendar.YEAR),
                            fDate.get(Calendar.MONTH) + 1,
                            fDate.get(Calendar.DAY_OF_MONTH)));
                    mapParam.put("sensor_type", "-1");

                    mapParam.put("hires", "true");
                // Recorded before sending so that onError can log the exact request.
                REQUEST_PRAM_UPLOAD_DATA = mapParam.toString();

                    WebAPIManager.getSensorData(s, mapParam);

                }
                break;
            }

            case 11: {

                // WistbandApplication.isUploadingData lets only one upload be in flight; an action
                // 11 that arrives while it is true does nothing. The success, failure,
                // serialization-error and empty-batch paths below all set it back to false.
                if (!WistbandApplication.isUploadingData) {
                    WistbandApplication.isUploadingData = true;
                    Subscriber s = new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            try {
                                // ResponseBody.string() consumes the body, so the text is read
                                // once and reused for the log, the JSON parse and the error
                                // report.
                                String result = upload_sensor.string();
                                WistbandApplication.appendLog("Upload Sensor API response " + result, "api");

                                Log.e(TAG, "onCompleted: " + result);
                                try {
                                    JSONArray resultObject = new JSONArray(result);
                                    if (resultObject.length() > 0) {

                                        JSONObject response = resultObject.getJSONObject(0);
                                        if (response.optString("status").equalsIgnoreCase("ok")) {
                                            // The subscriber looks up its own batch by its own
                                            // identity, the key it was stored under before the
                                            // request was sent.
                                            List<HealthData> healthDataList = mTempData.get(this);
                                            for (HealthData healthData : healthDataList) {
                                                healthData.setIsSynced(true);
                                            }
                                            // The map entry is dropped only when DbManager reports
                                            // exactly as many updated rows as were sent.
                                            if (DbManager.getInstance().updateData(healthDataList) == healthDataList.size()) {
                                                mTempData.remove(this);
                                            }
                                            Log.i(TAG, "add sensor data OK");
                                            // The flag is cleared before the remaining unsynced
                                            // rows are counted, so the follow-up action 11 started
                                            // below passes the guard. This repeats until
                                            // getNonSyncedData returns an empty list.
                                            WistbandApplication.isUploadingData = false;
                                            List<HealthData> nonSynchedData = DbManager.getInstance().getNonSyncedData();

                                            WistbandApplication.appendLog("Upload Data size pending = " + nonSynchedData.size(), "api");
                                            if (nonSynchedData.size() > 0) {
                                                Intent i = new Intent(AppState.sContext, AppJobService.class);

                                                i.putExtra("action", 11);
                                                WistbandApplication.startAppJobService(AppState.sContext, i);
                                            }

                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached when the body is not a JSON array, when the array is
                                // empty, or when the first element's status is not "ok". The raw
                                // body is logged with the request text, and the rows stay
                                // unsynced.
                                BleService.apiErrorLog(AppJobService.this, Config.getServerIp() + "api/store", REQUEST_PRAM_UPLOAD_DATA, result);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            WistbandApplication.isUploadingData = false;

                        }


                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError add sensor data Fail," + e);
                            WistbandApplication.isUploadingData = false;
                            // HTTP status errors are also sent to apiErrorLog. Every error leaves
                            // the rows unsynced for a later run.
                            if (e instanceof HttpException) {
                                //client error
                                Log.d(TAG, "onError: " + ((HttpException) e).code());
                                BleService.apiErrorLog(AppJobService.this, Config.getServerIp() + "api/store", REQUEST_PRAM_UPLOAD_DATA, "Response Code:" + ((HttpException) e).code() + "Response:" + e.getMessage());
                            }

                            WistbandApplication.isUploadingData = false;
                            WistbandApplication.appendLog("Matrix data not uploaded " + e, "api");

                        }

                        @Override
                        public void onNext(ResponseBody retrofitResult) {
                            upload_sensor = retrofitResult;
                        }

                    };
                    HashMap<String, String> mapParam = new HashMap<>();
                    // The batch is every unsynced row plus up to three records built here that do
                    // not come from the database: watch battery, wear state and phone battery. All
                    // of them go into mTempData and are marked synced together on success.
                    List<HealthData> healthDataList = DbManager.getInstance().getNonSyncedData();
                    WistbandApplication.appendLog("Upload Data size = " + healthDataList.size(), "api");

                    Calendar cur_Date = Calendar.getInstance();
                    SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();

                    if (mBleManager != null) {
                        if (mBleManager.getDevice() != null) {
                    int battery = mBleManager.getDevice().batteryLevel.get();
                    // A battery level of -1 is not reported.
                    if (battery != -1)
                        healthDataList.add(new HealthData(40981, cur_Date.getTimeInMillis(), battery, false));//Health watch Battery

                            String FIRMWARE_VERSION = mBleManager.getDevice().firmwareVersion.get();

                            // A firmware string starting with "f" in either case has every "f"
                            // removed and the rest trimmed and parsed. "F52" becomes "52", and 52
                            // >= 50 adds the wear record; "F48" adds nothing. Strings without the
                            // leading "f" skip the check.
                            if (FIRMWARE_VERSION.toLowerCase().startsWith("f")) {
                                String version = FIRMWARE_VERSION.toLowerCase().replace("f", "");
                                version = version.trim();

                                // wear state is only sent for firmware F50 and later
                                int fir_Version = Integer.parseInt(version);

                                if (fir_Version >= 50) {

                                    // The wear record uses the stored wear time as its timestamp
                                    // and the stored wear state as its value; both are 0 if never
                                    // saved.
                                    healthDataList.add(new HealthData(40989, sharedPreferences.getLong("key_wear_time", 0), sharedPreferences.getInt("key_wear_state", 0), false));//wear time
                                }
                            }

                        }
                    }
                    // The phone battery record is always added, with 0 when no level was ever
                    // saved.
                    healthDataList.add(new HealthData(40982, cur_Date.getTimeInMillis(), sharedPreferences.getInt("mobile_battery", 0), false));//phone battery

                    // Registered before the request is sent, so onCompleted can always find its
                    // batch.
                    mTempData.put(s, healthDataList);
                    List<SensorData> sensorDataList = new ArrayList<>(healthDataList.size());
                    for (HealthData healthData : healthDataList) {
                        sensorDataList.add(healthData.toSensorData());
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    if (sensorDataList.size() > 0) {
                        try {
                            // Jackson serializes the whole batch into one JSON string under
                            // "data". A serialization failure clears the in-flight flag and sends
                            // nothing.
                            mapParam.put("data", mapper.writeValueAsString(sensorDataList));
                            mapParam.put("key", AppState.sApiKey);
                            WistbandApplication.appendLog("Upload Data =" + mapParam, "api");
                            REQUEST_PRAM_UPLOAD_DATA = mapParam.toString();
                            WebAPIManager.uploadSensorData(s, mapParam);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                            WistbandApplication.isUploadingData = false;
                            WistbandApplication.appendLog("isUploadingData=false JsonProcessingException" + e, "api");

                        }
                    } else {
                        WistbandApplication.isUploadingData = false;
                    }
                }
                break;
            }

            case GET_USER_PROFILE: {

                // Profile download needs a key. AppState.sApiKey must not be null here, or equals
                // throws.
                if (AppState.sApiKey.equals("")) {
                    Log.e(TAG, "AppState.sApiKey is empty");
                    return;
                }
                // On completion the server profile overwrites the local profile preferences
                // section by section. Birthday, height, weight and gender are compared with their
                // previous values, and any difference pushes the new user info to the watch. The
                // "com.trkd.get_profile" broadcast is sent only when the profile carries fields.
                Subscriber subscriber = new Subscriber<UserProfile>() {
                    @Override
                    public void onCompleted() {
                        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                        SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();

                        if (mResultProfile != null) {
                            editor.putString("email", mResultProfile.email);
                        }
                        NumberFormat formatter = NumberFormat.getInstance();
                        formatter.setMaximumFractionDigits(1);
                        boolean isHeiWeiChanged = false;
                        String format_dob = "";
                        // Old values are read before any edit, and the editor's pending changes
                        // only become visible to getters after commit or apply, so these are the
                        // previously saved values.
                        if (mResultProfile != null && mResultProfile.field != null) {
                            float oldWeight = sharedPreferences.getFloat("weight", 0.0f);
                            float oldHeight = sharedPreferences.getFloat("height", 0.0f);
                            String oldGender = sharedPreferences.getString("gender", "1");
                            String oldAge = sharedPreferences.getString("birthday", "");

                            if (mResultProfile.field.personal != null) {
                                for (Variable variable : mResultProfile.field.personal) {
                                    if (variable.value == null) {
                                        continue;
                                    }
                                    switch (variable.variable) {
                                        case "birthday":
                                            String year = variable.value;
                                            if (variable.value.contains("-")) {
                                                year = year.substring(0, year.indexOf("-"));
                                            }

                                            // Only the year is kept: a "YYYY-MM-DD" value and a
                                            // bare "YYYY" both become "YYYY-01-01", which is also
                                            // the text compared with the old birthday.
                                            format_dob = String.format(Locale.US, "%s-%02d-%02d", year, 1, 1);
                                            if (!isHeiWeiChanged)
                                                isHeiWeiChanged = !format_dob.equals(oldAge);
                                            editor.putString("birthday", String.format(Locale.US, "%s-%02d-%02d", year, 1, 1));

                                            break;
                                        case "height":
                                            try {
                                                if (!isHeiWeiChanged) {
                                                    // Height is compared as a float with ==, so
                                                    // "170" against a stored 170.0 counts as
                                                    // unchanged. The same value goes to both the
                                                    // plain key and the unit-suffixed key.
                                                    isHeiWeiChanged = !(Float.valueOf(variable.value) == oldHeight);
                                                }
                                                editor.putFloat("height", Float.valueOf(variable.value));
                                                editor.putFloat("height_cm", Float.valueOf(variable.value));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        case "weight":
                                            try {
                                                if (!isHeiWeiChanged) {
                                                    isHeiWeiChanged = !(Float.valueOf(variable.value) == oldWeight);
                                                }
                                                editor.putFloat("weight", Float.valueOf(variable.value));
                                                editor.putFloat("weight_kg", Float.valueOf(variable.value));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        case "name":
                                            editor.putString("name", variable.value);
                                            break;
                                        case "gender":
                                            if (!isHeiWeiChanged)
                                                isHeiWeiChanged = !variable.value.equals(oldGender);
                                            editor.putString("gender", variable.value);
                                            try {
                                                // gender_val keeps the numeric form; a gender that
                                                // is not a number is printed as an error and leaves
                                                // gender_val as it was.
                                                editor.putInt("gender_val", Integer.parseInt(variable.value));


                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case "Race":
                                            editor.putString("Race", variable.value);
                                            break;
                                        case "ZipCode":
                                            editor.putString("ZipCode", variable.value);

                                            break;
                                        case "Country":
                                            editor.putString("Country", variable.value);

                                            break;
                                    }
                                }
                            }

                            // This section writes the same Race, ZipCode and Country keys as the
                            // personal section. It is processed later, so its values win when both
                            // sections carry them.
                            if (mResultProfile.field.ethnicityRegion != null) {
                                for (Variable variable : mResultProfile.field.ethnicityRegion) {
                                    if (variable.value == null) {
                                        continue;
                                    }
                                    switch (variable.variable) {
                                        case "Race":
                                            editor.putString("Race", variable.value);
                                            break;
                                        case "ZipCode":
                                            editor.putString("ZipCode", variable.value);

                                            break;
                                        case "Country":
                                            editor.putString("Country", variable.value);

                                            break;
                                    }
                                }
                            }
                            String tempContact = sharedPreferences.getString("EContact1", "");
                            String tempContactPhone = sharedPreferences.getString("EContactPhone1", "");
                            if (mResultProfile.field.emergencyContact != null) {
                                for (Variable variable : mResultProfile.field.emergencyContact) {
                                    if (variable.value == null) {
                                        continue;
                                    }
                                    switch (variable.variable) {
                                        case "EContact1":
                                            editor.putString("EContact1", variable.value);
                                            tempContact = variable.value;
                                            break;
                                        case "EContactPhone1":
                                            editor.putString("EContactPhone1", variable.value);
                                            tempContactPhone = variable.value;
                                            break;
                                        case "EContactMessage1":
                                            editor.putString("EContactMessage1", variable.value);
                                            break;
                                    }
                                }
                            }

                            // Age is the difference of calendar years only, so a birth year 30
                            // years back gives 30 for the whole current year. If no birthday came
                            // in, format_dob stays empty, parsing fails, and age is saved as 0.
                            int age = 0;
                            try {
                                Date StartDate = UiTool.detailDateFormatDash.parse(format_dob);
                                Calendar c = Calendar.getInstance();
                                c.setTime(StartDate);
                                Calendar today = Calendar.getInstance();

                                age = today.get(Calendar.YEAR) - c.get(Calendar.YEAR);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            editor.putInt("age", age);

                            // Contact values just sent by the server take the place of the stored
                            // ones. The flag is never cleared here.
                            if (!tempContact.equals("") && !tempContactPhone.equals("")) {
                                editor.putBoolean("has_emergency_contact", true);

                            }

                            if (mResultProfile.field.wristbandSetting != null) {
                                for (Variable variable : mResultProfile.field.wristbandSetting) {
                                    if (variable.value == null) {
                                        continue;
                                    }
                                    switch (variable.variable) {
                                        // An empty WearingHand value leaves the stored hand
                                        // unchanged.
                                        case "WearingHand":
                                            if (!variable.value.equals(""))
                                                editor.putString("WearingHand", variable.value.equals("") ? "left" : variable.value);

                                            break;

                                    }
                                }
                            }


                            // When any of the four values changed, Write_User_Info is set to false
                            // and committed first. Then the watch receives the age together with
                            // the now-saved gender, weight and height.
                            if (isHeiWeiChanged) {
                                Log.d("TAG", "Writing user Info: " + isHeiWeiChanged);
                                editor.putBoolean("Write_User_Info", false);

                                editor.commit();

                                if (mBleManager != null) {
                                    SharedPreferences sharedPreferences1 = SharePreferenceManager.getInstance().getSharePreference();
                                    UserInfo.Gender gender = UserInfo.Gender.OTHER;

                                    // Gender "1", which is also the default, maps to Female, "2"
                                    // to Male, and anything else to OTHER.
                                    if (sharedPreferences1.getString("gender", "1").equals("1")) {
                                        gender = UserInfo.Gender.Female;
                                    } else if (sharedPreferences1.getString("gender", "1").equals("2")) {
                                        gender = UserInfo.Gender.Male;
                                    }
                                    mBleManager.write("e2e20100-1b06-4225-a8bd-ab36bacc0756", new WritableUserInfo(age,
                                            gender,
                                            sharedPreferences1.getFloat("weight", 0.0f),
                                            sharedPreferences1.getFloat("height", 0.0f)));
                                }
                            }
                            // Saves the edits on the path where no commit happened above.
                            editor.apply();

                            Intent intent = new Intent("com.trkd.get_profile");
                            sendBroadcast(intent);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "" + e);
                        // Unknown-host and connection failures become readable text before the
                        // get_profile broadcast carries them as "error"; HTTP status errors are
                        // also sent to apiErrorLog.
                        String message = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }
                        Intent intent = new Intent("com.trkd.get_profile").putExtra("error", message);
                        sendBroadcast(intent);
                        if (e instanceof HttpException) {
                            Log.d(TAG, "onError: " + ((HttpException) e).code());
                            if (AppState.sContext != null)
                                BleService.apiErrorLog(AppState.sContext, Config.getServerIp() + "/user/profile", finalRESPONSE, "Response Code:" + ((HttpException) e).code() + "Response:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        mResultProfile = userProfile;
                    }
                };
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("key", AppState.sApiKey);
                finalRESPONSE = mapParam.toString();
                Log.d(TAG, "getUserProfile AppState.sApiKey set");
                WebAPIManager.getUserProfile(subscriber, mapParam);
                break;
            }

            case UPLOAD_DEVICE_INFO: {
                Subscriber s = new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        if ("ok".equalsIgnoreCase(mResult1.status)) {
                            Log.i(TAG, "UPLOAD_DEVICE_INFO OK");

                        } else {
                            Log.e(TAG, "UPLOAD_DEVICE_INFO Fail, " + mResult1.message);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError UPLOAD_KEY," + e);

                    }

                    @Override
                    public void onNext(Result result) {
                        mResult1 = result;
                    }
                };
                // Reports phone details. The model string repeats Build.MODEL: manufacturer "M"
                // and model "X" give "M_X_X". The open time uses a 12-hour clock with AM/PM in the
                // default zone, and the result is only logged.
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.put("os_type", "Android(" + android.os.Build.VERSION.SDK_INT + ")");
                mapParam.put("mobile_timezone", TimeZone.getDefault().getID());
                mapParam.put("mobile_model", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.MODEL);
                mapParam.put("mobile", Build.MODEL);
                Calendar calendar = Calendar.getInstance();
                mapParam.put("last_apps_opened_date_time", new SimpleDateFormat("yyyy-MM-dd hh:mm a").format(calendar.getTime()));
                Log.d(TAG, mapParam.toString());
                WebAPIManager.deviceDetail(s, mapParam);
                break;
            }

            case GET_UNIQUE_KEY: {
                HashMap<String, String> params = new HashMap<>();

                // Requests a device key with no parameters. On status "true" the key is saved
                // under "imei" and a "com.trkd.receiver" broadcast with type "IMEI" follows. Any
                // other status sends nothing, while errors broadcast their message as "error".
                WebAPIManager.get_unique_key(new Subscriber<UniqueKeyResult>() {
                    @Override
                    public void onCompleted() {
                        if ("true".equalsIgnoreCase(uniqueKeyResult.status)) {
                            SharePreferenceManager.getInstance().getEditor().putString("imei", uniqueKeyResult.unique_key).commit();
                            Log.i(TAG, "GET_UNIQUE_KEY OK" + uniqueKeyResult.unique_key);
                            Intent intent = new Intent("com.trkd.receiver").putExtra("type", "IMEI");
                            AppJobService.this.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError get_unique_key Fail," + e);
                        String message = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }
                        Intent intent = new Intent("com.trkd.receiver").putExtra("error", message);
                        AppJobService.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onNext(UniqueKeyResult result) {
                        uniqueKeyResult = result;
                    }
                }, params);
                break;
            }

            case GET_FIREBASE_TOKEN: {

                // On success the instance token is saved as "fcm_token", announced with a receiver
                // broadcast, and action 22 is started to fetch the device key. A failed task only
                // logs a warning, so actions 19 and 25 keep finding an empty token.
                FirebaseApp.initializeApp(this);
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "getInstanceId failed", task.getException());
                                    return;
                                }

                                String token = task.getResult().getToken();
                                SharePreferenceManager.getInstance().getEditor().putString("fcm_token", token).commit();
                                Log.d(TAG, "token received");
                                Intent intent = new Intent("com.trkd.receiver").putExtra("type", "Firebase Token");
                                AppJobService.this.sendBroadcast(intent);
                                Intent i = new Intent(AppState.sContext, AppJobService.class);
                                i.putExtra("action", GET_UNIQUE_KEY);
                                WistbandApplication.startAppJobService(AppState.sContext, i);

                            }
                        });
                break;
            }

            case UPDATE_KEY: {
                // Same token and device-key prerequisites and the same request as action 19, plus
                // empty iPhone fields. The reply only updates is_upload_key, old_version and the
                // log; there is no creation-date or consent handling here.
                String fm_token = SharePreferenceManager.getInstance().getSharePreference().getString("fcm_token", "");
                if (fm_token.isEmpty()) {
                    Intent i = new Intent(AppState.sContext, AppJobService.class);
                    i.putExtra("action", GET_FIREBASE_TOKEN);
                    WistbandApplication.startAppJobService(this, i);
                    return;
                }
                String imei = SharePreferenceManager.getInstance().getSharePreference().getString("imei", "");

                if (imei.isEmpty()) {
                    Intent i = new Intent(AppState.sContext, AppJobService.class);
                    i.putExtra("action", GET_UNIQUE_KEY);
                    WistbandApplication.startAppJobService(this, i);
                    return;
                }
                Subscriber s = new Subscriber<UpdateKeyResult>() {
                    @Override
                    public void onCompleted() {
                        if ("true".equalsIgnoreCase(mResultUpdateKeyResult.status)) {
                            SharePreferenceManager.getInstance().getEditor().putBoolean("is_upload_key", false).commit();
                            SharePreferenceManager.getInstance().getEditor().putString("old_version", "3.30").commit();
                            WistbandApplication.appendLog("Key & Token uploaded", "connection");
                            Log.i(TAG, "UPLOAD_KEY OK");

                        } else {
                            Log.i(TAG, "UPLOAD_KEY Fail" + mResultUpdateKeyResult.message);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError UPLOAD_KEY," + e);
                        WistbandApplication.appendLog("UPLOAD_KEY Failed " + e.getMessage(), "api");

                    }

                    @Override
                    public void onNext(UpdateKeyResult updateKeyResult) {
                        mResultUpdateKeyResult = updateKeyResult;
                    }
                };
                Log.d("KEY====", AppState.sApiKey == null || AppState.sApiKey.isEmpty() ? "empty" : "set");
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("new_key", AppState.sApiKey);
                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.put("email_address", sf.getString("user_email", ""));
                mapParam.put("device_imei", sf.getString("imei", ""));
                mapParam.put("device_type", "android");
                mapParam.put("device_token", sf.getString("fcm_token", ""));
                mapParam.put("app_version", "3.30");
                mapParam.put("is_app", "trkd");
                mapParam.put("iphone_device_imei", "");
                mapParam.put("iphone_device_token", "");
                Log.d(TAG, "onHandleIntent: " + mapParam);
                WebAPIManager.uploadKeys(s, mapParam);
                break;
            }
            case STORE_CONNECTION_DATA: {
                // Connection changes go through storeBLEConnection, which stores the record and
                // then uploads the unsynced one.
                storeBLEConnection(data);
                break;
            }
            case SYNC_ALL_DATA: {
                // Periodic sync. It reports app version, OS, the current UTC time and battery
                // levels, then applies the server's logout, consent, scheduler, geofence and
                // fall-detection settings from the reply. It stops early without a key.
                if (AppState.sApiKey.equals("")) {
                    Log.e(TAG, "AppState.sApiKey is empty");
                    WistbandApplication.appendLog("Upload Battery Key is Empty ", "api");
                    return;
                }
                Subscriber sync_Subscriber = new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        try {
                            String servers = sync_all_data.string();
                            JSONObject jsonObject = new JSONObject(servers);
                            Log.d(TAG, "Sync All consent form flag: " + servers);
                            // result must be the text "true". A missing key or invalid JSON
                            // throws, and the catch around the whole handler only prints it.
                            if (jsonObject.getString("result").equals("true")) {
                                if (jsonObject.has("force_logout")) {
                                    Log.d(TAG, "onCompleted: force_logout " + jsonObject.getString("force_logout"));
                                    // force_logout "true" broadcasts and returns before any
                                    // setting below is applied.
                                    if (jsonObject.getString("force_logout").equalsIgnoreCase("true")) {
                                        Intent intent = new Intent("com.trkd.force_logout");
                                        sendBroadcast(intent);
                                        return;
                                    }
                                }
                                Log.d(TAG, "Sync All consent form flag: " + jsonObject.getString("is_consent_sign"));
                                Log.d(TAG, "Sync All consent_url: " + jsonObject.getString("consent_url"));
                                WistbandApplication.appendLog("Upload Battery Info " + servers, "api");

                                // For one application id, unsigned consent marks consent as
                                // missing and broadcasts only once. has_consent_removed records
                                // that the broadcast was sent and is cleared again the next time
                                // the server reports consent signed. On the setup network the
                                // removal is skipped entirely.
                                if (jsonObject.getString("is_consent_sign").equalsIgnoreCase("false")) {
                                    if (getApplicationContext().getPackageName().equalsIgnoreCase("com.trkd_homecare")) {
                                        String wifiAddress = getConnectedWifiName(AppJobService.this).replace("\"", "");
                                        WistbandApplication.appendLog("Connected Wifi SSID: AppJobServices " + wifiAddress, "connection");
                                        if (!wifiAddress.toLowerCase().equalsIgnoreCase("trkd-setup")) {
                                            SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent", false).apply();
                                            SharePreferenceManager.getInstance().getEditor().putString("consent_url", jsonObject.getString("consent_url")).apply();
                                            if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_consent_removed", false)) {
                                                SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent_removed", true).apply();
                                                Intent intent = new Intent("com.trkd.consent_form_result");
                                                sendBroadcast(intent);
                                            } else {
                                                Log.d(TAG, "Sync All consent form already removed: " + jsonObject.getString("is_consent_sign"));

                                            }
                                        } else {
                                            WistbandApplication.appendLog("Consent remove ignore due to SSID:" + wifiAddress, "connection");
                                        }

                                    }
                                } else {
                                    SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent_removed", false).apply();
                                }
                                SharePreferenceManager.getInstance().getEditor().putBoolean("show_simulator", jsonObject.optBoolean("show_simulator", false)).commit();
                                // AskforPayment must be present, or getString throws and the
                                // scheduler, geofence and fall-detection updates below are
                                // skipped.
                                SharePreferenceManager.getInstance().getEditor().putString("ask_payment", jsonObject.getString("AskforPayment")).commit();
                                if (jsonObject.has("schedular")) {
                                    JSONArray schedular = jsonObject.getJSONArray("schedular");
                                    Utils.e("Scheduler :- " + schedular);
                                    if (schedular.length() != 0) {

                                        // The schedule is regenerated only when the array text
                                        // differs from the stored copy, so repeated identical
                                        // replies do no work. An empty array clears the stored
                                        // copy without regenerating.
                                        if (!SharePreferenceManager.getInstance().getSharePreference().getString("scheduler_detail", "").equalsIgnoreCase(schedular.toString())) {
                                            SharePreferenceManager.getInstance().getEditor().putString("scheduler_detail", schedular.toString()).commit();
                                            AlertSchedulerUtils.generateSchedule(schedular.toString(), Calendar.getInstance().getTimeInMillis(), false);

                                        } else {
                                            Utils.e("Scheduler :- No changes in scheduler");
                                            WistbandApplication.appendLog("No changes in scheduler", "scheduler");
                                        }
                                    } else {
                                        SharePreferenceManager.getInstance().getEditor().putString("scheduler_detail", "").commit();
                                    }
                                }
                                if (jsonObject.has("geofence_list")) {
                                    JSONArray geoFenceArray = jsonObject.getJSONArray("geofence_list");

                                    // A changed non-empty geofence list is stored with
                                    // geo_fence_update set to true. An empty list clears the
                                    // stored list, sets the update flag and wipes the separate
                                    // "GeoFenceList" preference file. A reply without the key
                                    // leaves geofences alone.
                                    if (geoFenceArray != null && geoFenceArray.length() > 0) {
                                        String geofenceString = SharePreferenceManager.getInstance().getSharePreference().getString("geo_fence", "");
                                        if (!geofenceString.equalsIgnoreCase(geoFenceArray.toString())) {
                                            SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                                            edit.putString("geo_fence", geoFenceArray.toString());
                                            edit.putBoolean("geo_fence_update", true);
                                            edit.commit();
                                        }
                                    } else {
                                        WistbandApplication.appendLog("Geofence -> false Response", "geofence");
                                        SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                                        edit.putString("geo_fence", "");
                                        edit.putBoolean("geo_fence_update", true);
                                        edit.commit();
                                        getSharedPreferences("GeoFenceList", Context.MODE_PRIVATE).edit().clear().commit();
                                    }
                                }
                                if (jsonObject.has("fall_detection")) {
                                    WistbandApplication.appendLog("fall_detection " + jsonObject.getString("fall_detection"), "connection");
                                    // Any value other than "true", in either case, turns fall
                                    // detection off.
                                    if (jsonObject.getString("fall_detection").equalsIgnoreCase("true")) {
                                        SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                                        edit.putBoolean("fall_detection", true);
                                        edit.commit();
                                    } else {
                                        SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                                        edit.putBoolean("fall_detection", false);
                                        edit.commit();
                                    }
                                    Log.i("fall_detection", "" + SharePreferenceManager.getInstance().getSharePreference().getBoolean("fall_detection", false));
                                }
                            } else {
                                WistbandApplication.appendLog("Upload Battery Info " + servers, "connection");

                                String msg = jsonObject.getString("msg");
                                // A deleted account is recognized by a case-insensitive substring
                                // of msg; the service broadcasts the message and the current time
                                // and returns. Every other failure clears the stored scheduler and
                                // geofences.
                                if (msg.toLowerCase().contains("your account is deleted")) {

                                    WistbandApplication.appendLog("ACTION_ACCOUNT_DELETED Found " + servers + " , msg:" + msg + ", time:" + System.currentTimeMillis(), "connection");
                                    Intent intent = new Intent("com.trkd.account_deleted").putExtra("msg", msg).putExtra("time", System.currentTimeMillis());
                                    sendBroadcast(intent);
                                    WistbandApplication.appendLog("ACTION_ACCOUNT_DELETED Found " + servers + " , msg:" + msg + ", time:" + System.currentTimeMillis(), "api");

                                    return;
                                }

                                SharePreferenceManager.getInstance().getEditor().putString("scheduler_detail", "").commit();

                                SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                                edit.putString("geo_fence", "");
                                edit.putBoolean("geo_fence_update", true);
                                edit.commit();
                                getSharedPreferences("GeoFenceList", Context.MODE_PRIVATE).edit().clear().commit();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WistbandApplication.appendLog("Upload Battery Info " + e, "connection");

                        // Only an unknown-host error is broadcast as no internet; other errors are
                        // only logged.
                        if (e instanceof UnknownHostException) {
                            Intent intent = new Intent("com.trkd.nointernet");
                            sendBroadcast(intent);


                        }
                    }

                    @Override
                    public void onNext(ResponseBody updateKeyResult) {
                        sync_all_data = updateKeyResult;
                    }
                };
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.put("AppVersion", "3.30");
                mapParam.put("AppName", "Acme Health");
                mapParam.put("OsType", "Android " + Build.VERSION.RELEASE);
                mapParam.put("os_version", Build.VERSION.RELEASE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // sync_current_time is the current instant formatted in UTC with a 24-hour clock.
                mapParam.put("sync_current_time", sdf.format(Calendar.getInstance().getTimeInMillis()));
                SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();
                int mobileBattery = sharedPreferences.getInt("mobile_battery", 0);
                // Phone battery is sent only when above 0, with its time as whole epoch seconds,
                // milliseconds divided by 1000.
                if (mobileBattery > 0) {
                    mapParam.put("phoneBattery", "" + mobileBattery);
                    mapParam.put("phoneBatteryTime", "" + Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime() / 1000);
                }

                // With a watch added but not connected, band name and battery are left out, while
                // band_status still comes from preferences ("true" gives 1). With no watch added,
                // the name is empty and the status is 0.
                if (WistbandApplication.isWB100DeviceAdded(this)) {
                    if (mBleManager.getDevice() != null) {
                        int battery = mBleManager.getDevice().batteryLevel.get();
                        String patientBandName = mBleManager.getDevice().name.get();
                        String FIRMWARE_VERSION = mBleManager.getDevice().firmwareVersion.get().trim();
                        WistbandApplication.appendLog("firmwareVersion Health Watch connected " + FIRMWARE_VERSION, "api");


                        SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                        // The firmware version is stored so that patientBandFirmware below still
                        // reports the last known version when the watch is not connected.
                        edit.putString("DEVICE_FIRMWARE_VERSION", FIRMWARE_VERSION);
                        edit.commit();

                        if (battery > 0) {
                            mapParam.put("BandBattery", "" + battery);
                            mapParam.put("BandBatteryTime", "" + Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime() / 1000);
                        }
                        mapParam.put("patientBandName", patientBandName);
                    }

                    mapParam.put("band_status", "" + (SharePreferenceManager.getInstance().getSharePreference().getString("band_status", "false").equals("true") ? 1 : 0));
                } else {
                    mapParam.put("patientBandName", "");
                    mapParam.put("band_status", "0");

                }
                mapParam.put("patientBandFirmware", sharedPreferences.getString("DEVICE_FIRMWARE_VERSION", ""));
                WistbandApplication.appendLog("patientBandFirmware Found " + sharedPreferences.getString("DEVICE_FIRMWARE_VERSION", ""), "api");
                if (mapParam.size() >= 4) {
                    Log.d(TAG, "onHandleIntent: " + mapParam);
                    WistbandApplication.appendLog("UpdateBatteryInfo : " + mapParam, "connection");
                WebAPIManager.sync_all_data(sync_Subscriber, mapParam);
                } else  {
                    WistbandApplication.appendLog("UpdateBatteryInfo : " + mapParam + " no proper parameters", "connection");
                }

                break;
            }


            case SYNC_ALL_SCHEDULER: {
                // Downloads the measurement schedules. The body is tested for the exact text
                // "result":"true" as a substring, so a reply serialized with spaces around the
                // colon counts as an error.
                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                Call<ResponseBody> getSchedule = api.sync_all_scheduler(AppState.sApiKey);
                getSchedule.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String msg = "";
                        boolean isError = true;
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();

                                Log.d("Sync_Scheduler", result);
                                if (result.contains("\"result\":\"true\"")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                                    SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                                    // Each schedule is compared as text with its stored copy, and
                                    // a difference sets the matching Write_..._scheduler flag to
                                    // true. These flags are only ever set here, never cleared. The
                                    // cuff schedule is stored without a comparison.
                                    if (jsonObject.has("schedular") && jsonObject.get("schedular") instanceof JSONObject) {
                                        JSONObject schedules = jsonObject.getJSONObject("schedular");

                                        boolean is_bpSchedulerModified = false;
                                        boolean is_spo2SchedulerModified = false;
                                        boolean is_hrvSchedulerModified = false;
                                        String serverBPScheduler = schedules.get("schedule_bp").toString();

                                        if (!serverBPScheduler.equals(sf.getString("schedule_bp", ""))) {
                                            is_bpSchedulerModified = true;
                                        }
                                        editor.putString("schedule_bp", serverBPScheduler);

                                        String serverSpo2Scheduler = schedules.get("schedule_spo2").toString();
                                        if (!serverSpo2Scheduler.equals(sf.getString("schedule_spo2", ""))) {
                                            is_spo2SchedulerModified = true;
                                        }
                                        editor.putString("schedule_spo2", serverSpo2Scheduler);

                                        String serverHRVscheduler = schedules.get("schedule_sdnn").toString();
                                        if (!serverHRVscheduler.equals(sf.getString("schedule_sdnn", ""))) {
                                            is_hrvSchedulerModified = true;
                                        }
                                        editor.putString("schedule_sdnn", serverHRVscheduler);

                                        editor.putString("schedule_bp_cuff", schedules.get("schedule_bp_device").toString());



                                        if (is_hrvSchedulerModified) {
                                            editor.putBoolean("Write_HRV_scheduler", is_hrvSchedulerModified);
                                        }
                                        if (is_bpSchedulerModified) {
                                            editor.putBoolean("Write_BP_scheduler", is_bpSchedulerModified);
                                        }
                                        if (is_spo2SchedulerModified) {
                                            editor.putBoolean("Write_SpO2_scheduler", is_spo2SchedulerModified);
                                        }
                                        editor.commit();
                                    }
                                    // A "true" result counts as success even when "schedular" is
                                    // missing or not an object; only then is no error logged. The
                                    // get_profile broadcast follows every response.
                                    isError = false;
                                } else {
                                    msg = result;
                                }
                            } else {
                                Log.d("Sync_Scheduler", "onResponse: " + response.code());
                                // For codes other than 200 the error body is read, and the code
                                // plus the body form the logged message.
                                msg = response.code() + " - " + response.errorBody().string();

                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            msg = "" + ex.toString();
                        }
                        if (AppState.sContext != null && isError)
                            BleService.apiErrorLog(AppState.sContext, Config.getDoctorServerIp() + Config.getDDAPIVersion() + "/get_metrics_schedule", "patient_key=" + AppState.sApiKey, msg);
                        Intent intent = new Intent("com.trkd.get_profile");
                        sendBroadcast(intent);

                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }
                        // HTTP errors are logged without a broadcast; other failures broadcast the
                        // readable message as "error".
                        if (e instanceof HttpException) {
                            Log.d(TAG, "onError: " + ((HttpException) e).code());
                            if (AppState.sContext != null)
                                BleService.apiErrorLog(AppState.sContext, Config.getDoctorServerIp() + Config.getDDAPIVersion() + "/get_metrics_schedule", finalRESPONSE, "Response Code:" + ((HttpException) e).code() + "Response:" + e.getMessage());
                        } else {
                            Intent intent = new Intent("com.trkd.get_profile").putExtra("error", msg);
                            sendBroadcast(intent);
                        }
                    }
                });
                break;
            }

            case UPLOAD_ALL_SCHEDULER: {
                // Pushes the locally stored schedules back to the server. Missing schedules go as
                // empty strings, and the reply is only logged.
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();
                String schdule_sdnn = sf.getString("schedule_sdnn", "");
                String schdule_bp = sf.getString("schedule_bp", "");
                String schdule_spo2 = sf.getString("schedule_spo2", "");
                String schdule_bp_cuff = sf.getString("schedule_bp_cuff", "");

                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                Call<ResponseBody> call = api.store_all_scheduler(AppState.sApiKey, schdule_sdnn, schdule_spo2,
                        schdule_bp_cuff, schdule_bp);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();

                                Log.d("Sync_Scheduler", result);

                            } else {
                                Log.d("Sync_Scheduler", "onResponse: " + response.code());
                            }

                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });


                break;
            }

            case GET_REMINDER_LIST: {
                // Replaces all local reminders with the server list on a new thread, then
                // broadcasts getReminderList. A failure before the thread starts broadcasts the
                // error text instead.
                Subscriber reminderList = new Subscriber<ResponseBody>() {
                    private ResponseBody responseBody;
                    @Override
                    public void onCompleted() {

                        try {
                            String servers = responseBody.string();
                            JSONObject jsonObject = new JSONObject(servers);
                            Log.d(TAG, "reminderList: " + servers);

                            if (jsonObject.has("reminder") && jsonObject.getString("result").equals("true")) {
                                Thread t = new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        try {
                                            // Local reminders are removed before the first one is
                                            // parsed. An exception partway through leaves only the
                                            // reminders added so far, and the broadcast still
                                            // follows.
                                            DbManager.getInstance().removeAllReminder();
                                            JSONArray reminderlist = jsonObject.getJSONArray("reminder");
                                            for (int i = 0; i < reminderlist.length(); i++) {
                                                // This local jsonObject hides the response object
                                                // for the rest of the loop body; the reminder array
                                                // was read from the response before the loop.
                                                JSONObject jsonObject = reminderlist.getJSONObject(i);
                                                String time = jsonObject.getString("reminder_date") + " " + jsonObject.getString("reminder_time");
                                                String title = jsonObject.getString("reminder_title");
                                                String message = jsonObject.getString("reminder_description");
                                                String id = jsonObject.getString("reminder_id");
                                                String status = jsonObject.getString("reminder_status");
                                                // The server index is one higher than
                                                // updateReminderData's repeat index: "1" becomes "0"
                                                // (disabled once due) and "2" becomes "1" (moved
                                                // forward a day).
                                                String repeatIndex = "" + (Integer.parseInt(jsonObject.getString("remider_index")) - 1);
                                                // Date and time are read as UTC on a 12-hour clock
                                                // with an AM/PM marker, for example "09:30 PM" after
                                                // the date.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
                                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                try {
                                                    Date date = sdf.parse(time);
                                                    // A reminder_status of "0" sets the sixth
                                                    // constructor argument to true. Each reminder is
                                                    // moved forward by updateReminderData before it is
                                                    // saved.
                                                    ReminderData currentReminder = new ReminderData(title, message, repeatIndex, date.getTime(), false, status.equals("0"), id);
                                                    DbManager.getInstance().addReminderData(updateReminderData(currentReminder));
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent("com.trkd.getReminderList");
                                        sendBroadcast(intent);
                                    }
                                });

                                t.start();
                            } else {
                                Intent intent = new Intent("com.trkd.getReminderList");
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String msg = "Reminder List failed due to " + e.getMessage();
                            Intent intent = new Intent("com.trkd.getReminderList").putExtra("response", msg);
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        WistbandApplication.appendLog("Reminder List " + e.getMessage(), "connection");

                        String msg = "Reminder List failed due to " + e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }
                        Intent intent = new Intent("com.trkd.getReminderList").putExtra("response", msg);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onNext(ResponseBody updateKeyResult) {
                        responseBody = updateKeyResult;
                    }
                };
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("patient_key", AppState.sApiKey);
                WebAPIManager.reminderList(reminderList, mapParam);
                break;
            }

            case ADD_REMINDER:
            case UPDATE_REMINDER: {
                // Add and update share one subscriber. The request goes to updateReminder when
                // parseBundle produced a "reminder_id" key and to addReminder otherwise.
                Subscriber addReminderSuscriber = new Subscriber<ResponseBody>() {
                    private ResponseBody responseBody;
                    @Override
                    public void onCompleted() {

                        try {
                            String servers = responseBody.string();
                            JSONObject jsonObject = new JSONObject(servers);
                            Log.d(TAG, "AddReminder: " + servers);


                            if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                                ReminderData reminderData = new ReminderData(data);
                                boolean isAdd = false;
                                // A reply carrying reminder_id is taken as a new reminder: the
                                // server id is attached and a row is added. Otherwise the existing
                                // row is updated from the intent extras.
                                if (jsonObject.has("reminder_id")) {
                                    isAdd = true;
                                    reminderData.setServerId(jsonObject.optString("reminder_id"));
                                }
                                String msg = jsonObject.getString("msg");
                                boolean finalIsAdd = isAdd;
                                // The database write and the result broadcast both run on a new
                                // thread.
                                Thread t = new Thread(new Runnable() {

                                    @Override
                                    public void run() {


                                        if (finalIsAdd) {
                                            DbManager.getInstance().addReminderData(reminderData);
                                        } else {
                                            DbManager.getInstance().updateReminderData(reminderData);
                                        }
                                        Intent intent = new Intent("com.trkd.getReminder").putExtra("response", msg);
                                        sendBroadcast(intent);
                                    }
                                });

                                t.start();


                            } else {
                                Intent intent = new Intent("com.trkd.getReminder").putExtra("response", jsonObject.getString("msg"));
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WistbandApplication.appendLog("Add/Update Reminder  " + e.getMessage(), "connection");

                        String msg = "Failed due to " + e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }
                        Intent intent = new Intent("com.trkd.getReminder").putExtra("response", msg);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onNext(ResponseBody updateKeyResult) {
                        responseBody = updateKeyResult;
                    }
                };
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.putAll(ReminderData.parseBundle(data));
                Log.d(TAG, "onHandleIntent: " + mapParam);

                if (mapParam.containsKey("reminder_id")) {
                    WebAPIManager.updateReminder(addReminderSuscriber, mapParam);
                } else {

                    WebAPIManager.addReminder(addReminderSuscriber, mapParam);
                }
                break;
            }

            case DELETE_REMINDER: {
                // On "true" the local reminder whose id came in the "serverId" extra is removed
                // and the server message is broadcast, both on a new thread. Otherwise only the
                // message is broadcast.
                Subscriber deleteSubscriber = new Subscriber<ResponseBody>() {
                    private ResponseBody responseBody;
                    @Override
                    public void onCompleted() {

                        try {
                            String servers = responseBody.string();
                            JSONObject jsonObject = new JSONObject(servers);
                            Log.d(TAG, "reminderList: " + servers);


                            if (jsonObject.getString("result").equals("true")) {
                                Thread t = new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        try {
                                            String id = data.getString("serverId");
                                            DbManager.getInstance().removeReminderData(id);
                                            Intent intent = new Intent("com.trkd.getReminderList").putExtra("response", jsonObject.getString("msg"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                t.start();

                            } else {
                                Intent intent = new Intent("com.trkd.getReminderList").putExtra("response", jsonObject.getString("msg"));
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WistbandApplication.appendLog("Reminder Delete " + e.getMessage(), "connection");

                        String msg = "Reminder delete failed due to " + e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }
                        Intent intent = new Intent("com.trkd.getReminderList").putExtra("response", msg);
                        sendBroadcast(intent);


                    }

                    @Override
                    public void onNext(ResponseBody resp) {
                        responseBody = resp;
                    }
                };
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.putAll(ReminderData.parseDeleteBundle(data));
                WebAPIManager.deleteReminder(deleteSubscriber, mapParam);
                break;
            }
            case CACULATE_DAILY_DATA: {
                // Recomputes today's aggregates only, without the notification download that
                // calculateDailyData starts.
                calculateDailyToday();
                break;
            }

            case UPLOAD_SP_DP: {

                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();


                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                // Uploads the stored blood-pressure calibration values, defaulting to "130" and
                // "80". The reply is only logged, and failures produce a message that is not used.
                Call<ResponseBody> call = api.update_calibration(AppState.sApiKey, sf.getString("SYSTOLIC", String.valueOf(130)), sf.getString("DIASTOLIC", String.valueOf(80)));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();

                                Log.d("update_calibration", result);
                                if (result.contains("\"result\":\"true\"")) {

                                    JSONObject jsonObject = new JSONObject(result);

                                }
                            } else {
                                Log.d("update_calibration", "onResponse: " + response.code());
                            }


                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }
                    }
                });


                break;
            }
            case CALCULATE_RESTING_HR: {
                // Backfills resting heart-rate rows one local day at a time, from the day of
                // "MIN_HR_TIME" through today. A stored value of 0 means there is nothing to do.
                long mTime = SharePreferenceManager.getInstance().getSharePreference().getLong("MIN_HR_TIME", 0);

                if (mTime != 0) {
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTimeInMillis(mTime);
                    mCal.set(Calendar.HOUR_OF_DAY, 0);
                    mCal.set(Calendar.MINUTE, 0);
                    mCal.set(Calendar.SECOND, 0);

                    Calendar tCal = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));
                    tCal.set(Calendar.HOUR_OF_DAY, 0);
                    tCal.set(Calendar.MINUTE, 0);
                    tCal.set(Calendar.SECOND, 0);
                    // dayDiff is computed for the log only; the loop below does not use it.
                    long diff = tCal.getTimeInMillis() - mTime;
                    int dayDiff = (int) (diff / (24 * 60 * 60 * 1000));
                    dayDiff += 1;
                    WistbandApplication.appendLog("Calculate resting HR After Synchronization complete from MinTime " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(mCal.getTimeInMillis()) + " currentTime: " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(tCal.getTimeInMillis()) + " day difference=" + dayDiff, "resting_hr");

                    SimpleDateFormat d = new SimpleDateFormat("dd-MM-yyyy");
                    // Each pass rebuilds the day window from mTime as 00:00:00 to 23:59:59 in the
                    // local zone, stores calculateRestingHR's row and moves mTime forward one day.
                    // The loop tests the day it has just processed, so a MIN_HR_TIME two days ago
                    // handles that day, yesterday and today, then stops.
                    do {
                        tCal = Calendar.getInstance();

                        mCal.setTimeInMillis(mTime);
                        mCal.set(Calendar.HOUR_OF_DAY, 0);
                        mCal.set(Calendar.MINUTE, 0);
                        mCal.set(Calendar.SECOND, 0);

                        tCal.setTimeInMillis(mCal.getTimeInMillis());
                        tCal.set(Calendar.HOUR_OF_DAY, 23);
                        tCal.set(Calendar.MINUTE, 59);
                        tCal.set(Calendar.SECOND, 59);


                        // calculateRestingHR can also raise high or low resting-rate events, but
                        // only for today's row.
                        HealthDailyData healthDailyData = calculateRestingHR(mCal.getTimeInMillis(), tCal.getTimeInMillis());
                        WistbandApplication.appendLog("Calculate resting for " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(mCal.getTime()) + " to " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(tCal.getTime()) + "==" + healthDailyData.toString(), "resting_hr");


                        DbManager.getInstance().addDailyData(healthDailyData);
                        mTime += DateUtils.DAY_IN_MILLIS;

                    } while (!d.format(mCal.getTimeInMillis()).equalsIgnoreCase(d.format(Calendar.getInstance().getTimeInMillis())));
                }
                break;
            }

            case MATRIX_THRESHOLD: {
                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                // Downloads alert thresholds and stores them. When a watch is added and the BLE
                // manager is not in the middle of a sync, it then asks the manager to write the
                // values to the watch.
                Call<ResponseBody> call = api.get_metrics_threshold(AppState.sApiKey);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();

                                Log.d("get_metrics_threshold", result);
                                WistbandApplication.appendLog("get_metrics_threshold : " + result, "connection");

                                if (result.contains("\"result\":\"true\"")) {
                                    JSONObject jsonObject = new JSONObject(result);

                                    boolean is_fifty = false;
                                    SharedPreferences.Editor edit = SharePreferenceManager.getInstance().getEditor();
                                    if (jsonObject.has("threshold") && jsonObject.get("threshold") instanceof JSONObject) {
                                        JSONObject threshold = jsonObject.getJSONObject("threshold");
                                        String LOWHR = SharePreferenceManager.getInstance().getSharePreference().getString("LOWHR", "");
                                        String HIGHHR = SharePreferenceManager.getInstance().getSharePreference().getString("HIGHHR", "");
                                        String SYSTOLIC = SharePreferenceManager.getInstance().getSharePreference().getString("SYSTOLIC", "");
                                        String DIASTOLIC = SharePreferenceManager.getInstance().getSharePreference().getString("DIASTOLIC", "");
                                        // Change flags are raised when the stored text differs
                                        // from the text of the new number; they are set here and
                                        // never cleared. is_fifty records whether either group
                                        // changed and only appears in the log.
                                        if (!LOWHR.equalsIgnoreCase("" + threshold.getInt("LOWHR")) || !HIGHHR.equalsIgnoreCase("" + threshold.getInt("HIGHHR"))) {

                                            edit.putBoolean("HR_Threshold_changed", true);
                                            is_fifty = true;
                                        }
                                        if (!SYSTOLIC.equalsIgnoreCase("" + threshold.getInt("SYSTOLIC")) || !DIASTOLIC.equalsIgnoreCase("" + threshold.getInt("DIASTOLIC"))) {
                                            edit.putBoolean("BP_Calibration_changed", true);
                                            is_fifty = true;
                                        }
                                        edit.putString("SYSTOLIC", "" + threshold.getInt("SYSTOLIC"));
                                        edit.putString("DIASTOLIC", "" + threshold.getInt("DIASTOLIC"));
                                        edit.putString("LOWHR", "" + threshold.getInt("LOWHR"));
                                        edit.putString("HIGHHR", "" + threshold.getInt("HIGHHR"));
                                        edit.putString("LowSpO2", "" + threshold.getInt("LowSpO2"));

                                        edit.putString("HIGHRESTINGHR", "" + threshold.getInt("HIGHHR_REST"));
                                        edit.putString("LOWRESTINGHR", "" + threshold.getInt("LOWHR_REST"));

                                        String gluHigh = "";

                                        // These four thresholds may arrive as numbers or as text.
                                        // Text is used as sent, with the two LOW_ values trimmed,
                                        // and anything else, such as JSON null, becomes empty and
                                        // is saved as 0. For example " 90 " for
                                        // LOW_SYSTOLIC_THRESHOLD is saved as 90. A missing key
                                        // makes get throw, and the outer catch then drops the
                                        // whole update.
                                        if (threshold.get("LOW_SYSTOLIC_THRESHOLD") instanceof Integer) {
                                            gluHigh = "" + threshold.getInt("LOW_SYSTOLIC_THRESHOLD");
                                        } else if (threshold.get("LOW_SYSTOLIC_THRESHOLD") instanceof String) {
                                            gluHigh = threshold.getString("LOW_SYSTOLIC_THRESHOLD").trim();
                                        }
                                        String gluLow = "";

                                        if (threshold.get("LOW_DIASTOLIC_THRESHOLD") instanceof Integer) {

                                            gluLow = "" + threshold.getInt("LOW_DIASTOLIC_THRESHOLD");
                                        } else if (threshold.get("LOW_DIASTOLIC_THRESHOLD") instanceof String) {
                                            gluLow = threshold.getString("LOW_DIASTOLIC_THRESHOLD").trim();
                                        }
                                        String SystolicThreshold = "";

                                        if (threshold.get("SYSTOLIC_THRESHOLD") instanceof Integer) {

                                            SystolicThreshold = "" + threshold.getInt("SYSTOLIC_THRESHOLD");
                                        } else if (threshold.get("SYSTOLIC_THRESHOLD") instanceof String) {
                                            SystolicThreshold = threshold.getString("SYSTOLIC_THRESHOLD");
                                        }
                                        String DiastolicThreshold = "";

                                        if (threshold.get("DIASTOLIC_THRESHOLD") instanceof Integer) {

                                            DiastolicThreshold = "" + threshold.getInt("DIASTOLIC_THRESHOLD");
                                        } else if (threshold.get("DIASTOLIC_THRESHOLD") instanceof String) {
                                            DiastolicThreshold = threshold.getString("DIASTOLIC_THRESHOLD");
                                        }

                                        edit.putInt("LowSystolicThreshold", gluHigh.length() == 0 ? 0 : Integer.parseInt(gluHigh));
                                        edit.putInt("LowDiastolicThreshold", gluLow.length() == 0 ? 0 : Integer.parseInt(gluLow));
                                        edit.putInt("SystolicThreshold", SystolicThreshold.length() == 0 ? 0 : Integer.parseInt(SystolicThreshold));
                                        edit.putInt("DiastolicThreshold", DiastolicThreshold.length() == 0 ? 0 : Integer.parseInt(DiastolicThreshold));
                                        edit.putInt("LowGLOCUSEThreshold", threshold.getInt("LOW_GLUCOSE"));
                                        edit.putInt("HighGLOCUSEThreshold", threshold.getInt("HIGH_GLUCOSE"));
                                        edit.putString("LowSpO2", "" + threshold.getInt("LowSpO2"));

                                        // All threshold edits are written together here. An
                                        // exception before this point, from a missing key or an
                                        // unparseable number, discards every change from this
                                        // reply.
                                        edit.apply();

                                        if (WistbandApplication.isWB100DeviceAdded(AppJobService.this)) {
                                            WistbandApplication.appendLog("writeValues() from AppJobService {isWriteValueToBand:" + is_fifty + "}", "connection");

                                            // Nothing is written while mBleManager.isSyncing is
                                            // true.
                                            if (mBleManager != null && !mBleManager.isSyncing) {
                                                WistbandApplication.appendLog("writeValues() from AppJobService", "connection");

                                                mBleManager.writeValues();
                                            }
                                        } else {
                                            WistbandApplication.appendLog("Health Watch is not added AppJobService", "connection");

                                        }

                                    }
                                }
                            } else {
                                Log.d("get_metrics_threshold", "onResponse: " + response.code());

                            }


                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                break;
            }
            case FAQ: {
                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                // Caches the raw FAQ reply in preferences. The progress bar is hidden on any
                // response, but not on failure.
                Call<ResponseBody> call = api.faq_list(AppState.sApiKey);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            Tool.hideProgressBar();
                            if (response.code() == 200) {
                                String result = response.body().string();

                                SharePreferenceManager.getInstance().getEditor().putString("key_faq_response", result).commit();

                            }

                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });


                break;
            }

            case SEND_READ_CALIBRATION_THRESHOLD: {


                // Reports the calibration and heart-rate limits last read from the watch. Times
                // default to "0" when never read, but if any of the four values is empty nothing
                // is sent.
                HashMap<String, String> mapParam = new HashMap<>();
                SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();

                mapParam.put("patient_key", AppState.sApiKey);
                mapParam.put("calibration_systolic", sharedPreferences.getString("key_read_BP_Calibration_SYS", ""));
                mapParam.put("calibration_diastolic", sharedPreferences.getString("key_read_BP_Calibration_DIA", ""));
                mapParam.put("calibration_time", "" + sharedPreferences.getLong("key_read_BP_Calibration_time", 0));

                mapParam.put("low_hr_threshold", sharedPreferences.getString("key_read_static_HR_LOW", ""));
                mapParam.put("high_hr_threshold", sharedPreferences.getString("key_read_static_HR_HIGH", ""));
                mapParam.put("hr_threshold_time", "" + sharedPreferences.getLong("key_read_static_HR_time", 0));

                // Saved so both error paths below can log the request.
                band_calibration_hr_threshold = "" + mapParam;
                WistbandApplication.appendLog("band_calibration_hr_threshold" + mapParam, "api");
                if (mapParam.get("calibration_diastolic").isEmpty() || mapParam.get("calibration_systolic").isEmpty() || mapParam.get("low_hr_threshold").isEmpty() || mapParam.get("high_hr_threshold").isEmpty()) {
                    break;
                }

                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                Call<ResponseBody> call = api.band_calibration_hr_threshold(mapParam);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String msg = "";
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();

                                // Success only logs. Any other reply, a code other than 200 or a
                                // read error goes to apiErrorLog with the saved request text.
                                if (result.contains("\"result\":\"true\"")) {
                                    WistbandApplication.appendLog("band_calibration_hr_threshold:" + result, "api");

                                    return;
                                } else {
                                    msg = result;
                                }
                            } else {
                                String s = response.errorBody().string();
                                msg = response.code() + "-" + s;
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            msg = "" + ex.toString();
                        }
                        if (AppState.sContext != null)
                            BleService.apiErrorLog(AppState.sContext, Config.getDoctorServerIp() + Config.getDDAPIVersion() + "/band_calibration_hr_threshold", band_calibration_hr_threshold, msg);
                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }
                        if (e instanceof HttpException) {
                            Log.d(TAG, "onError: " + ((HttpException) e).code());
                            if (AppState.sContext != null)
                                BleService.apiErrorLog(AppState.sContext, Config.getDoctorServerIp() + Config.getDDAPIVersion() + "/band_calibration_hr_threshold", band_calibration_hr_threshold, "Response Code:" + ((HttpException) e).code() + "Response:" + e.getMessage());
                        }
                    }
                });
                break;
            }

            case GET_CONSENT_DETAILS: {
                SharedPreferences sf = SharePreferenceManager.getInstance().getSharePreference();


                INetwork api = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
                // Fetches the consent image and URL. Unlike the other checks in this class,
                // success here is "result" as a JSON boolean (the text "result":true). A code
                // other than 200 is only logged, with no broadcast.
                Call<ResponseBody> resultCall = api.patient_consent_details(AppState.sApiKey, sf.getString("user_email", ""));
                resultCall.enqueue(new Callback<ResponseBody>() {
                    @Override

                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();
                                Log.d("patient_consent_details", result);
                                if (result.contains("\"result\":true")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String image = jsonObject.getString("consent_img");
                                    String url = jsonObject.getString("consent_url");
                                    Intent intent = new Intent("com.trkd.consent_details").putExtra("image", image).putExtra("url", url);
                                    sendBroadcast(intent);
                                } else {
                                    Intent intent = new Intent("com.trkd.consent_details").putExtra("error", result);
                                    sendBroadcast(intent);
                                }
                            } else {
                                Log.d("patient_consent_details", "onResponse: " + response.code());
                            }


                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        if (e instanceof UnknownHostException) {
                            msg = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (e instanceof ConnectException) {
                            msg = "Please check your internet connection.";
                        }

                        // Failures broadcast a readable message on the same consent-details
                        // action, under "error".
                        Intent intent = new Intent("com.trkd.consent_details").putExtra("error", msg);
                        sendBroadcast(intent);
                    }
                });
                break;
            }


        }
    }

    /**
     * Downloads event pages of 100 and turns known event codes into local notifications.
     * onCompleted requests the next page until a page is empty or an event older than the cutoff
     * appears. Each page's notifications are saved on a new thread. When paging stops, it
     * broadcasts received_sensor_data and ACTION_SYNC_COMPLETE and hides the progress bar.
     */
    private void getNotificationFrom7Day() {
        WistbandApplication.appendLog("getNotificationFrom7Day() call ||  eventPages :: " + eventPages, "download");

        Subscriber s = new Subscriber<Events>() {
            @Override
            public void onCompleted() {

                // Without create_date_login the creation time defaults to now, so iDays is 1 and
                // the cutoff is the current moment.
                long dateCreated = SharePreferenceManager.getInstance().getSharePreference().getLong("create_date_login", Calendar.getInstance().getTimeInMillis());
                long current_Date = Calendar.getInstance().getTimeInMillis();


                if (eventsNotification.events != null && eventsNotification.events.size() > 0) {

                    long timeDiff = current_Date - dateCreated;
                    // Same creation-day count as action 19. More than 7 days since creation puts
                    // the cutoff at 23:59:59 seven days ago; otherwise events back to the creation
                    // time are kept.
                    int iDays = (int) (timeDiff / (1000 * 60 * 60 * 24)) + 1;
                    Log.e("AppJobService", "iDays " + iDays + " || ");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    long end_date = dateCreated;

                    if (iDays > 7) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -7);
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        cal.set(Calendar.MINUTE, 59);
                        cal.set(Calendar.SECOND, 59);
                        end_date = cal.getTimeInMillis();
                        Log.e(TAG, "dateFormat end_date : " + dateFormat.format(end_date));


                    }
                    Calendar endDateCal = Calendar.getInstance();
                    endDateCal.setTimeInMillis(end_date);

                    final List<NotificationData> notiList = new ArrayList<>();


                    for (int i = 0; i < eventsNotification.events.size(); i++) {
                        long timestamp = Long.parseLong(eventsNotification.events.get(i).timestamp);
                        // A ten-digit value is taken as seconds, so 1234567890 becomes
                        // 1234567890000; values of any other length are used as milliseconds.
                        int len = String.valueOf(timestamp).length();
                        // timestamps in seconds are converted to milliseconds
                        if (len == 10) {
                            timestamp = timestamp * 1000;

                        }


                        Calendar timestamp1 = Calendar.getInstance();
                        timestamp1.setTimeInMillis(timestamp);


                        // The first event older than the cutoff ends this page and all further
                        // paging; the events after it in the same page are not examined.
                        if (endDateCal.after(timestamp1)) {

                            Log.d(TAG, "StopNotification: " + eventsNotification.events.get(i));
                            Log.d(TAG, "StopNotification: " + eventPages + " -- " + notiList.size() + " -- " + end_date + "--" + timestamp);

                            isSevenDays = true;
                            break;
                        }
                        String data = "";
                        Log.i("eventdatavalue", "" + eventsNotification.events.get(i).data);

                        // Event data is JSON with a "value" field. Missing or invalid data leaves
                        // it empty, which selects the generic message.
                        if (eventsNotification.events.get(i).data != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(eventsNotification.events.get(i).data);
                                data = jsonObject.getString("value");
                                Log.i("eventdatavalue", "" + data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String msg = "";
                        // Each known event code becomes a localized message plus a fixed
                        // notification type. When a value is present it is formatted into the
                        // specific message; otherwise the generic download text is used, in some
                        // cases with its "%s" placeholder removed. Unknown codes add nothing.
                        switch (eventsNotification.events.get(i).event_type_ids) {
                            case "1012":
                                msg = getResources().getString(R.string.download_lowerhr_msg);
                                msg = msg.replace("%s", "");
                                if (!data.equals("")) {
                                    msg = String.format(getResources().getString(R.string.lowerhr_msg), "" + data);

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.LOWER_HR));
                                break;

                            case "1011":
                                msg = getResources().getString(R.string.download_higerhr_msg);
                                msg = msg.replace("%s", "");

                                if (!data.equals("")) {
                                    msg = String.format(getResources().getString(R.string.higerhr_msg), "" + data);

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.HIGHER_HR));
                                break;
                            case "1030":
                                msg = getResources().getString(R.string.download_lower_resting_hr_msg);
                                msg = msg.replace("%s", "");
                                if (!data.equals("")) {
                                    msg = String.format(getResources().getString(R.string.lower_resting_hr_msg), "" + data);

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.LOWER_RESTING_HR));

                                break;
                            case "1033":
                                msg = String.format(getResources().getString(R.string.downalod_lower_glucose_msg));
                                if (!data.equals("")) {
                                    // These formats go through AppState.sContext resources rather
                                    // than the service's own, so that context must be set.
                                    msg = String.format(AppState.sContext.getResources().getString(R.string.higher_glucose_msg), "" + data);

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.GLUCOSE));

                                break;
                            case "1032":
                                msg = String.format(getResources().getString(R.string.downalod_lower_glucose_msg));
                                if (!data.equals("")) {
                                    msg = String.format(AppState.sContext.getResources().getString(R.string.lower_glucose_msg), "" + data);

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.GLUCOSE));
                                break;
                            case "1020":
                                msg = getResources().getString(R.string.download_lowerspo2_msg);

                                if (!data.equals("")) {
                                    msg = String.format(getResources().getString(R.string.lowerspo2_msg), "" + data) + "%)";
                                } else {
                                    msg = String.format(getResources().getString(R.string.download_lowerspo2_msg));
                                }

                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.LOWER_SPO2));
                                break;
                            case "1024":
                                msg = getResources().getString(R.string.download_higher_omron);
                                if (!data.equals("")) {
                                    msg = String.format(AppState.sContext.getResources().getString(R.string.higher_omron), data);

                                } else {

                                    msg = String.format(getResources().getString(R.string.download_higher_omron));
                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.HIGHER_OMRON));
                                break;
                            case "1036":
                                msg = getResources().getString(R.string.download_low_omron);
                                if (!data.equals("")) {
                                    msg = String.format(AppState.sContext.getResources().getString(R.string.lower_omron), data);

                                } else {
                                    msg = String.format(getResources().getString(R.string.download_low_omron));

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, 22));
                                break;
                            case "1025":
                                msg = String.format(getResources().getString(R.string.download_stage_1_higher_omron));
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.HIGHER_OMRON));
                                break;
                            case "1026":
                                msg = String.format(getResources().getString(R.string.download_stage_2_higher_omron));
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.HIGHER_OMRON));
                                break;


                            case "1029":
                                msg = getResources().getString(R.string.download_higher_resting_hr_msg);
                                if (!data.equals("")) {
                                    msg = String.format(getResources().getString(R.string.higer_resting_hr_msg), "" + data);

                                }
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.HIGHER_RESTING_HR));
                                break;
                            case "1031":
                                msg = getResources().getString(R.string.no_hr_event_msg);
                                notiList.add(new NotificationData(0, msg, timestamp, NotificationData.NO_HR_LAST_30_MIN));
                                break;
                            default:
                        }

                    }

                    // The notifications of this page are written on a separate thread, so paging
                    // continues without waiting for the insert.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run: " + eventPages + " -- " + notiList.size());
                            DbManager.getInstance().addNotificationData(notiList);

                        }
                    };
                    Thread t = new Thread(r);
                    t.start();
                }
                // Paging also stops when a page comes back with no events at all.
                if (isSevenDays || eventsNotification.events == null || eventsNotification.events.size() == 0) {
                    Log.d("TAG", "onCompleted: ACTION_SENSOR_DATA_RECEIVED");
                    Intent intent = new Intent("com.trkd.received_sensor_data");
                    sendBroadcast(intent);
                    sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
                    Tool.hideProgressBar();
                } else {
                    getNotificationFrom7Day();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError getNotificationFrom7Day Fail," + e);
                sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
                sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
                Tool.hideProgressBar();
            }

            @Override
            public void onNext(Events eventslist) {
                eventsNotification = eventslist;
            }
        };


        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("key", AppState.sApiKey);
        mapParam.put("bs", "100");
        // Post-increment: the first call after startNotificationDownload asks for page 1 and
        // leaves eventPages at 2.
        mapParam.put("page", "" + eventPages++);
        Log.e("AppJobService", "Request param : " + mapParam.toString());
        WebAPIManager.getEvents(s, mapParam);
    }


    /**
     * @param startTime start of the period, as a timestamp
     * @param EndTime   end of the period, as a timestamp
     * @return the resting heart rate for the period
     */
    private HealthDailyData calculateRestingHR(long startTime, long EndTime) {

        // Fetches step records of type 19 in the window; the last argument is passed through to
        // getSteps. For each step record, type-21 readings from its timestamp to 15 minutes later
        // (900000 ms) are collected. A reading that falls inside two overlapping step windows is
        // collected only once.
        List<HealthData> stepsArray = DbManager.getInstance().getSteps(19, startTime, EndTime, 30);
        SimpleDateFormat d = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        List<HealthData> HRArray = new ArrayList<>();
        Set<Long> seenHRTimes = new HashSet<>();
        for (HealthData stepdata : stepsArray) {

            List<HealthData> hrHealthData = DbManager.getInstance().getHR(21, stepdata.getTimestamp(), 900000L + stepdata.getTimestamp());
            if (hrHealthData.size() > 0) {
                for (HealthData hrData : hrHealthData) {
                    if (seenHRTimes.add(hrData.getTimestamp())) {
                        HRArray.add(hrData);
                    }
                }
            }
        }

        //sorting the data based on heart rate

        Collections.sort(HRArray, new Comparator<HealthData>() {
            @Override
            public int compare(HealthData healthData, HealthData t1) {
                // Float comparison sorts the readings by value in ascending order, so the lowest
                // come first.
                return new Float(healthData.getValue()).compareTo(new Float(t1.getValue()));
            }
        });
        // average of at most the six lowest heart rate values
        int iCount = HRArray.size();
        if (HRArray.size() > 6) {
            iCount = 6;
        }
        // Worked example: readings 58, 60, 61, 62, 65, 70 and 80 give iCount 6. The loop sums the
        // first six, 376, and the resting value is 376 / 6, about 62.67.
        float fSum = 0;
        int iAverage = 0;
        for (HealthData restingHRData : HRArray) {

            iAverage++;
            fSum += restingHRData.getValue();
            if (iAverage >= iCount)
                break;
        }
        WistbandApplication.appendLog("calculateRestingHR() Start:" + d.format(startTime) + " End: " + d.format(EndTime) + ", count:" + iAverage + ", stepArrayCount:" + stepsArray.size() + ", HrArraySize:" + HRArray.size(), "resting_hr");
        HealthDailyData healthDailyData;
        // With no readings the row gets value 0, which the event check below skips.
        if (iAverage == 0) {
            healthDailyData =
                    new HealthDailyData(21.0F, startTime, 0);


        } else {
            healthDailyData =
                    new HealthDailyData(21.0F, startTime, fSum / iAverage);

            WistbandApplication.appendLog("Resting HR -> " + new SimpleDateFormat("dd-MM-yyyy").format(startTime) + "=" + fSum + "/" + iAverage, "connection");

        }
        WistbandApplication.appendLog("Resting HR -> " + healthDailyData, "connection");

        // With no watch added, the row is returned without any event checks.
        if (!WistbandApplication.isWB100DeviceAdded(AppJobService.this)) {
            WistbandApplication.appendLog("No Health Watch added so resting hr skipped ", "connection");

            return healthDailyData;
        }

        Calendar currentTimeCal = Calendar.getInstance();
        currentTimeCal.set(Calendar.HOUR_OF_DAY, 0);
        currentTimeCal.set(Calendar.MINUTE, 0);
        currentTimeCal.set(Calendar.SECOND, 0);
        currentTimeCal.set(Calendar.MILLISECOND, 0);

        // Events are considered only when the row's start time equals today's local midnight
        // exactly and the value is positive. A start on another day, or one with leftover
        // milliseconds, never matches.
        if (currentTimeCal.getTimeInMillis() == healthDailyData.getDate() && healthDailyData.getValue() > 0) {
            String strHighRestingHr = SharePreferenceManager.getInstance().getSharePreference().getString("HIGHRESTINGHR", "");
            String strLowRestingHr = SharePreferenceManager.getInstance().getSharePreference().getString("LOWRESTINGHR", "");


            // The key joins the day and the rounded rate: 72.6 gives "<day>_73". If it matches the
            // last stored EVENTRESTINGHR, this event was already raised, so nothing repeats until
            // the rounded value or the day changes.
            String value = new SimpleDateFormat("dd-MM-yyyy").format(healthDailyData.getDate()) + "_" + Math.round(healthDailyData.getValue());
            WistbandApplication.appendLog("Resting HR Compare " + healthDailyData + " with Higher = " + strHighRestingHr + " Lower = " + strLowRestingHr + " currentValue = " + value, "resting_hr");

            String lastInsertedEventValue = SharePreferenceManager.getInstance().getSharePreference().getString("EVENTRESTINGHR", "");

            if (value.equals(lastInsertedEventValue)) {
                WistbandApplication.appendLog("Resting HR Event Already generated ", "resting_hr");
                return healthDailyData;
            }

            // Both limits are optional integers stored as text. A value at or above the high limit
            // raises event 1029, and one at or below the low limit raises 1030. Each adds a local
            // notification, uploads the event and stores the key. Text that is not an integer
            // makes parseInt throw.
            if (!strHighRestingHr.equalsIgnoreCase("")) {
                int iHighRestingValue = Integer.parseInt(strHighRestingHr);
                if (healthDailyData.getValue() >= iHighRestingValue) {
                    Cache.getInstance().addNewNotification(new NotificationData(0, String.format(getResources().getString(R.string.higer_resting_hr_msg), "" + Math.round(healthDailyData.getValue())), Calendar.getInstance().getTimeInMillis(), NotificationData.HIGHER_RESTING_HR));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_HIGHER_RESTING_HR, Calendar.getInstance().getTimeInMillis(), "" + Math.round(healthDailyData.getValue()), Calendar.getInstance().getTime().getTime(), "" + iHighRestingValue);

                    SharePreferenceManager.getInstance().getEditor().putString("EVENTRESTINGHR", value).commit();


                }
            }
            if (!strLowRestingHr.equalsIgnoreCase("")) {
                int iLowRestingValue = Integer.parseInt(strLowRestingHr);
                if (healthDailyData.getValue() <= iLowRestingValue) {
                    Cache.getInstance().addNewNotification(new NotificationData(0, String.format(getResources().getString(R.string.lower_resting_hr_msg), "" + Math.round(healthDailyData.getValue())), Calendar.getInstance().getTimeInMillis(), NotificationData.LOWER_RESTING_HR));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_LOWER_RESTING_HR, Calendar.getInstance().getTimeInMillis(), "" + Math.round(healthDailyData.getValue()), Calendar.getInstance().getTime().getTime(), "" + iLowRestingValue);

                    SharePreferenceManager.getInstance().getEditor().putString("EVENTRESTINGHR", value).commit();

                }
            }
        }
        return healthDailyData;

    }


    /**
     * Builds the daily aggregate of one type for the local day containing aDay, over midnight to
     * midnight plus 86400000 ms. The type decides the statistic: a plain sum, an average of sum
     * over count, an average paired with getRawSum2ByType divided by count, a bare count, or for
     * type 21 the resting heart rate. A type not listed leaves healthData null, and the final
     * setDate throws NullPointerException.
     */
    private HealthDailyData getCalculatedDailyData(int type, long aDay, boolean isRestingHR) {
        // should be set to 00:00:00

        HealthDailyData healthData = null;
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(aDay);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        try {
            // Formatting to dd-MM-yyyy and parsing back gives local midnight again. If parsing
            // failed, aDay would keep the value the caller passed.
            aDay = df.parse(df.format(c.getTime())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long bDay = aDay + DateUtils.DAY_IN_MILLIS;

        switch (type) {
            case 19:
            case 40971:
                float total = DbManager.getInstance().getRawSumByType(type, aDay, bDay);
                healthData = new HealthDailyData(type, aDay, total);
                break;

            case 40967:
            case 40969:
            case 40983:
                total = DbManager.getInstance().getRawSumByType(type, aDay, bDay);
                float count = DbManager.getInstance().getCountByType(type, aDay, bDay);
                // Average per reading: three readings summing 210 give 70. With no readings the
                // row is 0 instead of a division by zero.
                if (count != 0)
                    healthData = new HealthDailyData(type, aDay, total / count);
                else
                    healthData = new HealthDailyData(type, aDay, 0);
                break;

            case 40968:

                total = DbManager.getInstance().getRawSumByType(type, aDay, bDay);
                count = DbManager.getInstance().getCountByType(type, aDay, bDay);
                // The second value divides getRawSum2ByType by the same count; with no readings
                // both values are 0.
                float minimum = DbManager.getInstance().getRawSum2ByType(type, aDay, bDay);//Gettting minimum value

                if (count == 0) {
                    healthData = new HealthDailyData(type, aDay, 0, 0);
                } else {
                    healthData = new HealthDailyData(type, aDay, total / count, minimum / count);
                }
                break;

            case 40980:
            case 40988: {
                total = DbManager.getInstance().getRawSumByType(type, aDay, bDay);
                count = DbManager.getInstance().getCountByType(type, aDay, bDay);
                if (count != 0)
                    healthData = new HealthDailyData(type, aDay, total / count);
                else
                    healthData = new HealthDailyData(type, aDay, 0);
                break;
            }

            case 40972: {
                count = DbManager.getInstance().getCountByType(type, aDay, bDay);
                // Only the number of readings for the day is stored.
                healthData = new HealthDailyData(type, aDay, count);
                break;
            }
            case 40976: {
                total = DbManager.getInstance().getRawSumByType(type, aDay, bDay);
                count = DbManager.getInstance().getCountByType(type, aDay, bDay);
                minimum = DbManager.getInstance().getRawSum2ByType(type, aDay, bDay);//Gettting minimum value

                if (count == 0) {
                    healthData = new HealthDailyData(type, aDay, 0, 0);
                } else {
                    healthData = new HealthDailyData(type, aDay, total / count, minimum / count);
                }
                break;
            }
            case 40977: {

                // The count is checked first, so the sum query is skipped on days without
                // readings.
                count = DbManager.getInstance().getCountByType(type, aDay, bDay);

                if (count == 0) {
                    healthData = new HealthDailyData(type, aDay, 0);
                } else {
                    total = DbManager.getInstance().getRawSumByType(type, aDay, bDay);
                    healthData = new HealthDailyData(type, aDay, total / count);

                }
                break;
            }

            case 21: {
                // With isRestingHR true (actions 1 and 5), the stored daily row is reused, or a
                // zero row is made. Otherwise, during daily recalculation, calculateRestingHR
                // recomputes the day, which can also raise events.
                healthData = DbManager.getInstance().getDailyDataByTime(type, aDay);
                if (isRestingHR) {
                    if (healthData == null)
                        healthData = new HealthDailyData(type, aDay, 0);
                    WistbandApplication.appendLog("Resting HR Ignored-> " + healthData, "connection");

                } else {
                    HealthDailyData restingHRData = calculateRestingHR(aDay, bDay);
                    WistbandApplication.appendLog("Resting HR Calculated-> " + healthData, "connection");
                    healthData = restingHRData;

                }
                break;
            }


        }

        // setTimes truncates the row's date to local midnight once more before it is returned.
        healthData.setDate(setTimes(healthData.getDate()));

        return healthData;

    }

    private void startNotificationDownload() {
        // Paging always restarts from the first page, with the cutoff flag cleared.
        eventPages = 1;
        isSevenDays = false;

        getNotificationFrom7Day();
    }

    /**
     * Recomputes daily aggregates for every type in Constants.TYPE_LIST and every day from the
     * first stored record through today. It then stores a per-day ECG count row as type 101 and
     * finally starts the event notification download. With no stored data it goes straight to the
     * download.
     */
    void calculateDailyData() {
        Log.i(TAG, "calculateDailyData start");
        long startTime = DbManager.getInstance().getFirstDataTime();
        if (startTime <= 0) {
            startNotificationDownload();
            return;
        }
        startTime = Tool.convertToDailyTime(startTime);
        long endTime = Tool.convertToDailyTime(Calendar.getInstance().getTimeInMillis());
        for (int type : Constants.TYPE_LIST) {
            for (long aDay = startTime; aDay <= endTime; aDay += DateUtils.DAY_IN_MILLIS) {
                // A day before the fixed cutoff constant ends the day loop for that type. Because
                // aDay only grows, a first record older than the cutoff skips that type entirely.
                if (aDay < 1530701840000L) {
                    Log.i(TAG, "Skipped Old data");
                    break;
                }
                // Passing false means type 21 rows are recomputed by calculateRestingHR for every
                // day in the range.
                HealthDailyData healthDailyData = getCalculatedDailyData(type, aDay, false);
                healthDailyData.setDate(setTimes(healthDailyData.getDate()));
                Log.d(TAG, "calculateDailyToday: " + healthDailyData);


                if (healthDailyData != null)
                    DbManager.getInstance().addDailyData(healthDailyData);
            }
        }

        Log.d(TAG, "ECGDateCount: ");
        // This loop starts from the raw first-record time, not the midnight-aligned one. Each ECG
        // window therefore runs from that time of day to the same time the next day, and setTimes
        // aligns only the stored date.
        startTime = DbManager.getInstance().getFirstDataTime();
        for (long aDay = startTime; aDay <= endTime; aDay += DateUtils.DAY_IN_MILLIS) {
            if (aDay < 1530701840000L) {
                Log.i(TAG, "Skipped Old data");
                break;
            }

            int ecgCount = DbManager.getInstance().wb200ECGDateCount(aDay, aDay + DateUtils.DAY_IN_MILLIS);
            HealthDailyData healthDailyData = new HealthDailyData(101.0F, aDay, ecgCount);

            healthDailyData.setDate(setTimes(healthDailyData.getDate()));
            Log.d(TAG, "ECGDateCount: " + healthDailyData);

            DbManager.getInstance().addDailyData(healthDailyData);
        }

        Log.i(TAG, "ECGDateCount end");


        Log.i(TAG, "calculateDailyData end" + new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(startTime));
        startNotificationDownload();

    }

    /**
     * Same work as calculateDailyData limited to today. Both loops start and end at today's daily
     * time, so each body runs once, and no notification download follows.
     */
    void calculateDailyToday() {
        Log.i(TAG, "calculateDailyToday start");
        Tool.resetCalender();

        long endTime = Tool.convertToDailyTime(Calendar.getInstance().getTimeInMillis());
        for (int type : Constants.TYPE_LIST) {
            // The loop bounds are equal, so this runs exactly once for today unless today falls
            // before the cutoff constant.
            for (long aDay = endTime; aDay <= endTime; aDay += DateUtils.DAY_IN_MILLIS) {
                if (aDay < 1530701840000L) {
                    Log.i(TAG, "Skipped Old data");
                    break;
                }
                HealthDailyData healthDailyData = getCalculatedDailyData(type, aDay, false);
                Log.d(TAG, "calculateDailyToday: " + healthDailyData);

                if (healthDailyData != null)
                    DbManager.getInstance().addDailyData(healthDailyData);
            }
        }

        Log.d(TAG, "ECGDateCount: ");

        for (long aDay = endTime; aDay <= endTime; aDay += DateUtils.DAY_IN_MILLIS) {
            if (aDay < 1530701840000L) {
                Log.i(TAG, "Skipped Old data");
                break;
            }

            int ecgCount = DbManager.getInstance().wb200ECGDateCount(aDay, aDay + DateUtils.DAY_IN_MILLIS);
            HealthDailyData healthDailyData = new HealthDailyData(101.0F, aDay, ecgCount);

            healthDailyData.setDate(setTimes(healthDailyData.getDate()));
            Log.d(TAG, "ECGDateCount: " + healthDailyData);

            DbManager.getInstance().addDailyData(healthDailyData);
        }

        Log.i(TAG, "ECGDateCount end");
    }

    /**
     * Returns midnight of the same local day with milliseconds cleared. A time of 15:42:10.500
     * becomes 00:00:00.000 of that day.
     */
    private long setTimes(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }

}
