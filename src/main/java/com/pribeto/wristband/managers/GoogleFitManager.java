/*
 * Keeps one shared manager that restores the paired wristband from the PREFS_DEVICE preferences
 * and pulls blood pressure readings from Google Fit into the app's cache. read() checks Fit
 * permissions and the SHOW_GOOGLE_FIT flag. readHistoryData() then queries the last day, and
 * readDataSource() walks the returned buckets or data sets. dumpDataSet() filters each point by
 * source app, time and values, then a background thread de-duplicates, alerts and caches it. The
 * isSyncing flag and the static device are state shared along this path, while static checks
 * compare blood pressure and glucose values with stored thresholds and removeDevice() clears the
 * stored pairing.
 */
package com.pribeto.wristband.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.services.BleService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GoogleFitManager {
    private static final String TAG = "GoogleFitManager";
    /**
     * Lazily created by getInstance(); there is one instance per process, and it keeps the Context
     * passed on that first call.
     */
    private static GoogleFitManager googleFitManager;
    /**
     * Static, so the restored device is shared through getInstance() and getDevice(); null means
     * no DEVICE_NAME was stored or removeDevice() cleared it.
     */
    private static BleDevice device;
    public SharedPreferences preferences;
    public RealtimeMeasures realtimeMeasures;
    /**
     * Set true when a history read starts, and false when it fails, finishes or is skipped for
     * missing permissions; the point threads started by dumpDataSet may still be running after it
     * turns false.
     */
    public boolean isSyncing = false;
    private List<Result> mResult;
    private Context mContext = null;

    private GoogleFitManager(Context mContext) {
        this.mContext = mContext;

        initWithPreferences(mContext);
    }

    public static GoogleFitManager getInstance(Context mContext) {
        if (googleFitManager == null) {
            googleFitManager = new GoogleFitManager(mContext);

        }

        // While no device is restored, each call re-reads PREFS_DEVICE with the caller's context,
        // so a device saved after the first call is picked up later; the stored mContext is not
        // replaced.
        if (device == null && googleFitManager != null) {
            googleFitManager.initWithPreferences(mContext);
        }

        return googleFitManager;
    }

    public BleDevice getDevice() {
        return device;
    }

    /**
     * Replaces preferences with PREFS_DEVICE and builds a new device only when DEVICE_NAME exists,
     * taking the name from DEVICE_NAME and the address from the KEY_GOOGLE_PACKAGE entry, each
     * null if absent. Without DEVICE_NAME the current device is left as it is.
     */
    private void initWithPreferences(Context context) {
        preferences = context.getSharedPreferences("PREFS_DEVICE", Context.MODE_PRIVATE);
        if (preferences.contains("DEVICE_NAME")) {
            device = new BleDevice();
            device.name.set(preferences.getString("DEVICE_NAME", null));
            device.address.set(preferences.getString("KEY_GOOGLE_PACKAGE", null));
        }
    }


    /**
     * The Fit access the app signs in for (the Profile tab's Google Fit item) and read() checks.
     */
    public static FitnessOptions getFitnessOptions() {
        return FitnessOptions.builder()
                .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_WRITE)
                .addDataType(HealthDataTypes.AGGREGATE_BLOOD_PRESSURE_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    public void read() {
        FitnessOptions fitnessOptions = getFitnessOptions();
        // The permission check uses these write options. Without them, syncing ends at
        // once, and the broadcast and upload run only when no WB100 device is added.
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions)) {

            Log.d(TAG, "fitness: Google Login required");
            WistbandApplication.appendLog("fitness: GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext)" + GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions), "connection");

            isSyncing = false;
            if (!WistbandApplication.isWB100DeviceAdded(mContext)) {
                mContext.sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
                BleManager.uploadDataonServer();
            }
        } else {
            // With permission, the history read happens only if SHOW_GOOGLE_FIT is true; otherwise
            // nothing else runs here, isSyncing keeps its value and no completion broadcast is
            // sent.
            boolean shouldFetchGoogle = SharePreferenceManager.getInstance().getSharePreference().getBoolean("SHOW_GOOGLE_FIT", false);
            WistbandApplication.appendLog("googleFitManager.readHistoryData() -> " + shouldFetchGoogle, "connection");
            if (shouldFetchGoogle) {
                readHistoryData();
            }
        }
    }


    /**
     * Asks for blood pressure points from one calendar day before now up to now. Calendar.add
     * keeps the wall-clock time, so across a daylight-saving change the window spans 23 or 25
     * hours. Results come back grouped into day-long buckets.
     */
    public static DataReadRequest queryFitnessData() {
        // Setting a start and end date using a range of 1 day before this moment.
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long startTime = calendar.getTimeInMillis();
        return new DataReadRequest.Builder()
                .read(HealthDataTypes.TYPE_BLOOD_PRESSURE)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sets isSyncing before the asynchronous read and returns the Task. The listeners run later:
     * success hands the response to readDataSource(), and failure only clears isSyncing, without
     * the completion broadcast or upload.
     */
    private Task<DataReadResponse> readHistoryData() {
        isSyncing = true;
        DataReadRequest readRequest = queryFitnessData();
        return Fitness.getHistoryClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .readData(readRequest)
                .addOnSuccessListener(
                        new OnSuccessListener<DataReadResponse>() {
                            @Override
                            public void onSuccess(DataReadResponse dataReadResponse) {
                                readDataSource(dataReadResponse);
                            }


                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                isSyncing = false;
                                Log.e(TAG, "There was a problem reading the data.", e);
                            }
                        });
    }

    /**
     * Buckets are preferred, and the flat data sets are read only when no bucket came back.
     * Completion is signalled here after the points have been handed to dumpDataSet, including
     * when there are none.
     */
    private void readDataSource(DataReadResponse dataReadResponse) {

        if (dataReadResponse.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResponse.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    dumpDataSet(dataSet);
                }
            }
        } else if (dataReadResponse.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                dumpDataSet(dataSet);
            }
        }
        isSyncing = false;
        // The broadcast and upload are issued right after the point threads start, so they can run
        // before those threads add their records to the cache.
        if (!WistbandApplication.isWB100DeviceAdded(mContext)) {
            mContext.sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
            BleManager.uploadDataonServer();
        }


    }

    private void dumpDataSet(DataSet dataSet) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        for (DataPoint dp : dataSet.getDataPoints()) {


            String packageName = dp.getOriginalDataSource().getAppPackageName();

            // Points whose original source reports no app package are dropped without logging.
            if (packageName != null) {


                try {
                    // The start time is used; a start of zero or less falls back to the end time.
                    long time = dp.getStartTime(TimeUnit.MILLISECONDS);

                    if (time <= 0L) {
                        time = dp.getEndTime(TimeUnit.MILLISECONDS);
                    } else if (time <= 0) {
                        time = Calendar.getInstance().getTimeInMillis();
                    }


                    // Drops the milliseconds: 5,123,456 becomes 5,123,000. This is the value used
                    // for the on-time check, the duplicate lookup and the stored record.
                    long timeInMillis=((time / 1000) * 1000L);

                    // GOOGLE_FIT_ON_TIME bounds what is imported. While it is 0 every point is
                    // skipped; otherwise a point is kept only if its time is at or after it. With
                    // an on-time of 5,000,000, a point at 4,999,000 is skipped and one at
                    // 5,000,000 is kept.
                    long googleFitOnTime=  SharePreferenceManager.getInstance().getSharePreference().getLong("GOOGLE_FIT_ON_TIME", 0L);
                    if(googleFitOnTime==0|| googleFitOnTime>getUTC(timeInMillis)) {
                        WistbandApplication.appendLog("GoogleFitManager -> package:" + packageName+" time:"+getUTC(timeInMillis)+" onTime:"+ googleFitOnTime, "connection");
                        Log.d(TAG, "dumpDataSet: data received before start time onTime="+ googleFitOnTime);
                        continue;
                    }


                    // Only the resulting label is compared below, against "Blood Pressure".
                    String type = getDataType(dp.getDataType().getName());
                    float val = 0;
                    float dia = 0;
                    // Fields mapped to SP or Values fill val, and those mapped to DP fill dia;
                    // when several fields map to the same label, the last one in field order wins.
                    // A value that does not parse as a float throws NumberFormatException, which
                    // drops the whole point.
                    for (Field field : dp.getDataType().getFields()) {

                        if (fieldNames(field.getName()).equals("Values") || fieldNames(field.getName()).equals("SP")) {
                            val = Float.parseFloat(dp.getValue(field).toString());
                        }
                        if (fieldNames(field.getName()).equals("DP")) {
                            dia = Float.parseFloat(dp.getValue(field).toString());
                        }
                        Log.i(TAG, "\t" + fieldNames(field.getName()) + " = " + dp.getValue(field));
                    }

                    final int recordType;

                    // Only blood pressure readings from Omron Connect are accepted
                    if (type.equals("Blood Pressure") && packageName.equalsIgnoreCase("com.omronhealthcare.omronconnect")) {
                        recordType = 0xA010;
                    } else {
                        recordType = -1;
                    }

                    WistbandApplication.appendLog("GoogleFitManager -> type:" + recordType + " val1:" + val + " val2:" + dia +""+timeInMillis, "connection");
                    if (recordType == -1) { // If unknown data source then continue with next dp
                        continue;
                    }
                    //If BP then both values must be non zero
                    if (val <= 0 || (recordType == 0xA010 && dia <= 0)) {
                        // A zero or negative value skips only this point; later points in the
                        // same set are still read.
                        continue;
                    }

                    // Copies into final locals so the anonymous Runnable can use them; each
                    // accepted point gets its own thread.
                    final float v = val, v1 = dia;
                    //run in a thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A point already stored with the same type, time and both values is
                            // only logged, so rereading the same day does not duplicate records.
                            // For a new point the alert check gets the values cut to int, so
                            // 128.7/84.2 is checked as 128/84, while HealthData keeps the floats.
                            if (!DbManager.getInstance().isDataInserted(recordType, timeInMillis, v, v1)) {
                                if (recordType == 0xA010) checkForOmronAlert((int) v, (int) v1, timeInMillis, "google");
                                HealthData healthData = new HealthData(recordType, timeInMillis, v, v1, false);
                                WistbandApplication.appendLog("GoogleFitManager -> " + healthData, "connection");
                                Cache.getInstance().addData(healthData);
                                // Listeners are told the record type through the type extra after
                                // the record reaches the cache.
                                mContext.sendBroadcast(new Intent("com.trkd.new_record_available").putExtra("type",recordType));
                            } else {
                                WistbandApplication.appendLog("Else GoogleFitManager -> time:" + timeInMillis + " v:" + v + " v1:" + v1, "connection");
                            }
                        }
                    }).start();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }


        }
    }



    /**
     * Formats and parses in the same UTC zone, so the result is the input cut to whole seconds;
     * for the second-aligned values dumpDataSet passes in, it equals the input. On a parse failure
     * the input is returned unchanged.
     */
    private long getUTC(long timeInMillis) {
        long utcMillis = timeInMillis;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utTime = sdf.format(new Date(timeInMillis));
            utcMillis = sdf.parse(utTime).getTime();

            Log.d(TAG, " UTC time ="+utTime+"("+utcMillis+") original="+timeInMillis);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return utcMillis;
    }

    /**
     * Reads four thresholds, each 0 when not stored. A simulator source fills any zero threshold
     * with 145/85 high and 115/75 low. Any other source stops here unless both high thresholds are
     * set.
     */
    public static void checkForOmronAlert(int up, int down, long time, String device) {
        int up_threshold = SharePreferenceManager.getInstance().getSharePreference().getInt("SystolicThreshold", 0);
        int down_threshold = SharePreferenceManager.getInstance().getSharePreference().getInt("DiastolicThreshold", 0);
        int low_up_threshold = SharePreferenceManager.getInstance().getSharePreference().getInt("LowSystolicThreshold", 0);
        int low_down_threshold = SharePreferenceManager.getInstance().getSharePreference().getInt("LowDiastolicThreshold", 0);

        WistbandApplication.appendLog("checkForOmronAlert(" + up + "," + down + "," + time + "," + device + ")\nThreshold= Sys:" + up_threshold + ", Dia:" + down_threshold+ ", Low sys:" + low_up_threshold+ ", Low Dia:" + low_down_threshold+ ", Source=" + device, "connection");
        if (device.equalsIgnoreCase("simulator")) {
            up_threshold = up_threshold == 0 ? 145 : up_threshold;
            down_threshold = down_threshold == 0 ? 85 : down_threshold;

            low_up_threshold = low_up_threshold == 0 ? 115 : low_up_threshold;
            low_down_threshold = low_down_threshold == 0 ? 75 : low_down_threshold;

        } else if (up_threshold == 0 || down_threshold == 0) {
            WistbandApplication.appendLog("checkForOmronAlert -> return", "connection");
            return;
        }

        // A branch runs when either of its thresholds is non-zero.
        if (up_threshold != 0 || down_threshold != 0) {// Upper Alert check

            // After the step above, both high thresholds are non-zero, and one side reaching its
            // threshold is enough: with 140/90, a reading of 150/80 raises the high notification
            // and event. The low check below is separate, so 150/55 with low thresholds 100/60
            // raises both.
            if (up >= up_threshold || down >= down_threshold) {
                Cache.getInstance().addNewNotification(new NotificationData(0, String.format(AppState.sContext.getResources().getString(R.string.higher_omron), up + "/" + down), time, NotificationData.HIGHER_OMRON));
                BleService.uploadEvent(0x400, time, up + "/" + down, Calendar.getInstance().getTime().getTime(),up_threshold + "/" + down_threshold);
            }
        }

        if (low_up_threshold != 0 || low_down_threshold != 0) {// Lower Alert Check

            // Inclusive, like the high check: with low thresholds 100/60, a reading of 100/70
            // raises the low alert. A zero low threshold matches only a value of zero or less on
            // that side.
            if (up <= low_up_threshold || down <= low_down_threshold) {
                Cache.getInstance().addNewNotification(new NotificationData(0, String.format(AppState.sContext.getResources().getString(R.string.lower_omron), up + "/" + down), time, 22));
                BleService.uploadEvent(0x40c, time, up + "/" + down, Calendar.getInstance().getTime().getTime(),low_up_threshold + "/" + low_down_threshold);
            }
        }

    }

    /**
     * Parses range as a float, so a non-numeric value throws NumberFormatException to the caller.
     * Thresholds default to 60 and 180 and both ends are inclusive: 60 raises the low alert, 180
     * the high one and 120 none. At most one alert is raised, and the reading time fills both time
     * arguments of uploadEvent.
     */
    public static void checkForGlucoseAlert(String range, long time, String device) {
        float up = Float.parseFloat(range);
        WistbandApplication.appendLog("checkForglucoseAlert(" + up + "," + time + "," + device + ")\n , Source=" + device, "connection");
        int lowGluValue = SharePreferenceManager.getInstance().getSharePreference().getInt("LowGLOCUSEThreshold", 60);
        int highGluValue = SharePreferenceManager.getInstance().getSharePreference().getInt("HighGLOCUSEThreshold", 180);
        if (up <= lowGluValue) {
            Cache.getInstance().addNewNotification(new NotificationData(0, String.format(AppState.sContext.getResources().getString(R.string.lower_glucose_msg), "" + up), time, NotificationData.GLUCOSE));
            BleService.uploadEvent(0x408, time, "" + up,time,""+lowGluValue);
        }
        else if (up >= highGluValue) {
            Cache.getInstance().addNewNotification(new NotificationData(0, String.format(AppState.sContext.getResources().getString(R.string.higher_glucose_msg), "" + up), time, NotificationData.GLUCOSE));
            BleService.uploadEvent(0x409, time, "" + up,time,""+highGluValue);
        }
    }

    /**
     * Only logs: it writes the stored Weightvalue (default "0") with the time and source, plus a
     * second log line when a non-simulator source finds "0". No notification or event is raised.
     */
    public static void checkForWeightAlert(String range, long time, String device) {
        String up = SharePreferenceManager.getInstance().getSharePreference().getString("Weightvalue", "0");
        WistbandApplication.appendLog("checkForweightAlert(" + up + "," + time + "," + device + ")\n , Source=" + device, "connection");

        if (device.equalsIgnoreCase("simulator")) {
            // No weight alert is raised for the simulator
        } else if (up.equalsIgnoreCase("0")) {
            WistbandApplication.appendLog("checkForweightAlert -> return", "connection");
        }
    }

    /**
     * Puts the calibration values on the shared editor, resets the real-time measures and removes
     * the pairing and real-time keys from PREFS_DEVICE. apply() changes the in-memory preferences
     * at once, so a later getInstance() finds no DEVICE_NAME and leaves device null.
     */
    public void removeDevice() {
        SharedPreferences.Editor sharedPreferences = SharePreferenceManager.getInstance().getEditor();

        sharedPreferences.putBoolean("BP_Callibration", false);
        sharedPreferences.putLong("LAST_Callibration", 0);
        RealtimeMeasures.reset();

        preferences.edit()
                .remove("DEVICE_NAME")
                .remove("DEVICE_ADDRESS")
                .remove("DEVICE_FIRMWARE_VERSION")
                .remove("REALTIME_STEPS")
                .remove("REALTIME_CALORIES")
                .remove("REALTIME_HR")
                .remove("REALTIME_SDNN")
                .remove("REALTIME_SPO2")
                .remove("REALTIME_SBP")
                .remove("REALTIME_DBP")
                .remove("REALTIME_AC_TIME")
                .apply();

        // The device object is reset before the static reference is dropped; holders of an earlier
        // getDevice() result keep that same object.
        if (device != null) {
            device.reset();
            device = null;
        }
    }

    /**
     * Maps raw Fit field names to the labels dumpDataSet compares. Because the contains checks
     * come first, names such as blood_pressure_systolic_max also return SP, and
     * blood_pressure_diastolic_min returns DP. Calories, bpm and steps all return Values, and any
     * other name is returned unchanged.
     */
    private static String fieldNames(String rawName) {
        if ((rawName.equalsIgnoreCase("blood_pressure_systolic_average")) || (rawName.contains("blood_pressure_systolic"))) {
            return "SP";
        } else if (rawName.equalsIgnoreCase("blood_pressure_systolic_max")) {
            return "SP Max";
        } else if (rawName.equalsIgnoreCase("blood_pressure_systolic_min")) {
            return "SP Min";
        } else if (rawName.equalsIgnoreCase("body_position")) {
            return "Body Position";
        } else if ((rawName.equalsIgnoreCase("blood_pressure_diastolic_average")) || (rawName.contains("blood_pressure_diastolic"))) {
            return "DP";
        } else if (rawName.equalsIgnoreCase("blood_pressure_diastolic_max")) {
            return "DP Max";
        } else if (rawName.equalsIgnoreCase("blood_pressure_diastolic_min")) {
            return "DP Min";
        } else if (rawName.equalsIgnoreCase("blood_pressure_measurement_location")) {
            return "BP Location";
        }
        if (rawName.equalsIgnoreCase("calories")) {
            return "Values";
        } else if (rawName.equalsIgnoreCase("bpm")) {
            return "Values";
        } else if (rawName.equalsIgnoreCase("steps")) {
            return "Values";
        }


        return rawName;
    }


    /**
     * Maps a Fit data type name to a display label, comparing without regard to case; an unknown
     * name comes back unchanged.
     */
    private static String getDataType(String type) {


        if (type.equalsIgnoreCase(DataType.TYPE_CALORIES_EXPENDED.getName())) {
            return "Calories";
        } else if (type.equalsIgnoreCase(DataType.TYPE_HEART_RATE_BPM.getName())) {
            return "Heart Rate";
        } else if (type.equalsIgnoreCase(DataType.TYPE_STEP_COUNT_DELTA.getName())) {
            return "Steps";
        } else if (type.equalsIgnoreCase(HealthDataTypes.TYPE_BLOOD_PRESSURE.getName())) {
            return "Blood Pressure";
        } else if (type.equalsIgnoreCase(HealthDataTypes.TYPE_OXYGEN_SATURATION.getName())) {
            return "SPO2";
        } else if (type.equalsIgnoreCase(DataType.AGGREGATE_CALORIES_EXPENDED.getName())) {
            return "Calories Summery";
        } else if (type.equalsIgnoreCase(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
            return "Steps Summery";
        } else if (type.equalsIgnoreCase(DataType.AGGREGATE_HEART_RATE_SUMMARY.getName())) {
            return "Heart Rate Summery";
        } else if (type.equalsIgnoreCase(HealthDataTypes.AGGREGATE_BLOOD_PRESSURE_SUMMARY.getName())) {
            return "Blood Pressure Summery";
        } else if (type.equalsIgnoreCase(HealthDataTypes.AGGREGATE_OXYGEN_SATURATION_SUMMARY.getName())) {
            return "Oxygen Saturation Summery";
        }
        return type;
    }
}
