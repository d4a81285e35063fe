/*
 * Downloads recent sensor history from the server, replaces the local raw and daily tables with
 * it, rebuilds per-day summaries, then pages through server events to rebuild the local
 * notification list. Work starts in onCreate and is chained through RxJava subscriber callbacks:
 * the sensor download's completion calls calculateDailyData, which calls
 * getNotificationFrom90Days, which requests itself once per page until a stop condition, then
 * returnCallback ends the run. Fields carry state between steps: onNext stores each response and
 * onCompleted reads it, and a page counter and stop flag steer the event paging. A sensor download
 * error instead broadcasts a message and stops the service.
 */
package com.pribeto.wristband.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.Events;
import com.pribeto.wristband.network.SensorData;
import com.pribeto.wristband.network.SensorResult;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.utility.Tool;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Started (not bound) service whose whole job runs once from onCreate; each stage hands off to the
 * next from a network or database callback, so the steps must stay in this order.
 */
public class DownloadHistoryData extends Service {

    /**
     * String form of the last sensor request map, kept so the error-log calls in the subscriber
     * callbacks can report what was sent.
     */
    public static String REQUEST_PRAM = "";
    public static String TAG = DownloadHistoryData.class.getSimpleName();
    /**
     * Window start in epoch milliseconds, set in onCreate to 29 days before now.
     */
    private long start;
    /**
     * Window end in epoch milliseconds, the instant onCreate ran.
     */
    private long end;
    /**
     * Filled by the sensor subscriber's onNext and read in its onCompleted.
     */
    private SensorResult mSensorData;
    private int HISTORY_API_CALL_COUNT = 0;
    /**
     * Number of days covered, counting today, so window starts go back DURATION - 1 days.
     */
    private final int DURATION = 30;
    /**
     * Same Calendar object built in onCreate, so changing it also changes that calendar.
     */
    private Calendar mGetSensorTime;
    /**
     * Number of days asked of the server, worked out in downloadHistoryData.
     */
    private int dayDiff = 0;
    /**
     * Set when the app's task is removed, just before the service stops itself.
     */
    private boolean isCancelled = false;
    /**
     * Set once an event older than the paging cutoff is met; it ends the event paging.
     */
    private boolean isSevenDays = false;
    /**
     * Page number for the next event request; starts at 1 and is advanced as each request is
     * built, so page 1 also triggers clearing stored notifications.
     */
    private int eventPages = 1;
    /**
     * Latest page of events, stored by onNext and read in onCompleted.
     */
    private Events eventsNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        // A UTC calendar moved back 29 days keeps the time of day; e.g. 31 March 10:00 UTC gives 2
        // March 10:00 UTC.
        Calendar mEndCal = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));
        mEndCal.add(Calendar.DAY_OF_MONTH, -(DURATION - 1));
        start = mEndCal.getTimeInMillis();
        mGetSensorTime = mEndCal;
        // Epoch milliseconds do not depend on time zone, so the local calendar gives the same
        // instant a UTC one would.
        end = Calendar.getInstance().getTimeInMillis();
        // Creating the service is enough to start the whole download chain.
        downloadHistoryData();
    }

    private void downloadHistoryData() {
        // Raw Subscriber type; the parameterised anonymous class supplies the SensorResult
        // callbacks.
        Subscriber sub = new Subscriber<SensorResult>() {
            @Override
            public void onCompleted() {
                String msg = "";
                // Calling equalsIgnoreCase on the literal means a null status falls through to the
                // failure branch.
                if ("ok".equalsIgnoreCase(mSensorData.status)) {
                    final List<HealthData> mHealthDatas = new ArrayList<>(mSensorData.history.size());
                    for (SensorData data : mSensorData.history) {
                        // Readings with these two sensor type ids are left out of storage.
                        if (data.sensorTypeId.equalsIgnoreCase("40981") || data.sensorTypeId.equalsIgnoreCase("40982")) {
                            Log.d(TAG, "onCompleted: Health Watch & Mobile Battery Skipped");
                            continue;
                        }
                        // Readings stamped later than the current instant are dropped before
                        // storage.
                        if (data.timestamp > Calendar.getInstance(new SimpleTimeZone(0, "UTC")).getTimeInMillis()) {
                            Log.d(TAG, "Future Date found so skipped record");
                            continue;
                        }
                        mHealthDatas.add(data.toHealthData());
                    }

                    // Both tables are emptied before inserting, so afterwards the raw table holds
                    // only this download and the daily table is rebuilt from it.
                    DbManager.getInstance().deleteRawData();
                    DbManager.getInstance().deleteDailyData();
                    DbManager.getInstance().addData(mHealthDatas);
                    Log.i(TAG, "GET_SENSOR_DATA OK," + mHealthDatas.size());
                    WistbandApplication.appendLog("GET_SENSOR_DATA OK" + mHealthDatas.size(), "download");
                    // Continues the chain: daily summaries, then event paging, then
                    // returnCallback.
                    calculateDailyData();
                } else {
                    msg = mSensorData.message;
                    Log.e(TAG, "GET_SENSOR_DATA Fail, " + mSensorData.message);
                    sendBroadcast(new Intent("com.trkd.historical_data").putExtra("msg", msg));
                    stopSelf();
                }
                // Runs on success and failure alike; on success msg is still empty.
                if (AppState.sContext != null)
                    BleService.apiErrorLog(AppState.sContext, Config.getServerIp() + "/main/charts/table", REQUEST_PRAM, msg);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError GET_SENSOR_DATA Fail," + e.getMessage());
                String msg = "Download failed " + e.getMessage();
                // Unknown host and connection failures get fixed user-facing texts; any other
                // error reports its own message after "Download failed ".
                if (e instanceof UnknownHostException) {
                    msg = "Can not reach to server. Please contact Brightleaf Health support team.";
                } else if (e instanceof ConnectException) {
                    msg = "Please check your internet connection.";
                }
                // Carries a "msg" extra; returnCallback sends the same action without one, so
                // receivers can tell failure from completion.
                sendBroadcast(new Intent("com.trkd.historical_data").putExtra("msg", msg));
                stopSelf();
                // For HTTP errors the status code is added to the remote error log.
                if (e instanceof HttpException) {
                    Log.d(TAG, "onError: " + ((HttpException) e).code());
                    if (AppState.sContext != null)
                        BleService.apiErrorLog(AppState.sContext, Config.getServerIp() + "/main/charts/table", REQUEST_PRAM, "Response Code:" + ((HttpException) e).code() + "Response:" + e.getMessage());
                } else {
                    if (AppState.sContext != null)
                        BleService.apiErrorLog(AppState.sContext, Config.getServerIp() + "/main/charts/table", REQUEST_PRAM, "Response:" + e.getMessage());
                }
            }

            @Override
            public void onNext(SensorResult sensorResult) {
                // Only the latest emitted result is kept; onCompleted works from it.
                mSensorData = sensorResult;
            }
        };
        // Uses the default time zone, so the logged start and end are local times.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        WistbandApplication.appendLog("start " + sdf.format(start), "download");
        WistbandApplication.appendLog("end " + sdf.format(end), "download");
        // When the window is empty no request is sent.
        if (start < end) {
            mGetSensorTime.setTimeInMillis(start);
            // Whole days from start to end plus one: end is a few milliseconds more than 29 days
            // after start, so 29 + 1 = 30.
            dayDiff = (int) ((end - mGetSensorTime.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS) + 1;
            WistbandApplication.appendLog("mGetSensorTime " + sdf.format(mGetSensorTime.getTimeInMillis()), "download");
            WistbandApplication.appendLog("dayDiff " + dayDiff, "download");
            HashMap<String, String> map = new HashMap<>();
            map.put("key", AppState.sApiKey);
            map.put("days", String.valueOf(dayDiff));
            Log.d(TAG, "downloadHistoryData: " + dayDiff);
            // Reads the date fields from a copy rather than the shared calendar.
            Calendar calendar = (Calendar) mGetSensorTime.clone();
            // The date comes from a UTC calendar, so it is the UTC day, written as yyyy-MM-dd with
            // Locale.US digits, e.g. "2024-03-02".
            map.put("date_from", String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
            map.put("sensor_type", "-1");
            map.put("hires", "true");
            WistbandApplication.appendLog("Download Data " + map, "download");
            // Recorded before the call so the error callbacks can log this request.
            REQUEST_PRAM = map.toString();
            WebAPIManager.getSensorData(sub, map);
        }
    }

    /**
     * Requests one page of events, turns each into a NotificationData, and stores them;
     * onCompleted calls this method again for the next page until a stop condition is met.
     */
    private void getNotificationFrom90Days() {
        // Only the first page clears stored notifications, on its own thread.
        if (eventPages == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WistbandApplication.appendLog(" eventPages :: " + eventPages + " -- Remove all notifications", "download");
                    DbManager.getInstance().removeNotificationData();
                }
            }).start();
        }

        // Defaults to now when no login time is stored, which gives iDays = 1.
        long create_date_login = SharePreferenceManager.getInstance().getSharePreference().getLong("create_date_login", Calendar.getInstance().getTimeInMillis());
        // Whole days since the stored login plus one, e.g. 45.5 days ago gives 45 + 1 = 46.
        int iDays = (int) ((Calendar.getInstance().getTimeInMillis() - create_date_login) / (1000L * 60 * 60 * 24)) + 1;
        Log.e("AppJobService", "iDays " + iDays + " || ");
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        long end_date = 0L;
        // For 30 days or fewer the cutoff is the login time itself; otherwise it is 23:59:59 local
        // time 29 days ago, e.g. run on 31 March gives 2 March 23:59:59.
        if (iDays <= 30) {
            end_date = create_date_login;
        } else if (iDays > 30) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -(DURATION - 1));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            end_date = calendar.getTimeInMillis();
            Log.e(TAG, "dateFormat end_date : " + s.format(end_date));
        }

        WistbandApplication.appendLog("getNotificationFrom90Days() call ||  eventPages :: " + eventPages, "download");
        Log.e(TAG, "apiDate : getNotificationFrom90Days() call ||  eventPages :: " + eventPages);

        // Final copy so the anonymous subscriber can read the cutoff.
        final long finalEndDate = end_date;
        Subscriber sub = new Subscriber<Events>() {
            @Override
            public void onCompleted() {

                // An empty or missing page stores nothing.
                if (eventsNotification.events != null && eventsNotification.events.size() > 0) {
                    Calendar maxendTime = Calendar.getInstance();
                    maxendTime.setTimeInMillis(finalEndDate);

                    final List<NotificationData> notificationDataList = new ArrayList<>();

                    for (int i = 0; i < eventsNotification.events.size(); i++) {

                        // The server sends timestamps as strings; a non-numeric one would throw
                        // out of onCompleted.
                        long timestamp = Long.parseLong(eventsNotification.events.get(i).timestamp);

                        // A 10-digit value is read as seconds and multiplied by 1000 into
                        // milliseconds; 13-digit values are already milliseconds.
                        int timeStampLength = String.valueOf(timestamp).length();
                        if (timeStampLength == 10) {
                            timestamp = timestamp * 1000;
                        }

                        Calendar alerttimestamp = Calendar.getInstance();
                        alerttimestamp.setTimeInMillis(timestamp);

                        // The first event earlier than the cutoff ends this page's loop and sets
                        // isSevenDays, so no later event in the page or later page is read; events
                        // before it in the page are still stored.
                        if (maxendTime.after(alerttimestamp)) {
                            Log.d(TAG, "StopNotification: " + eventsNotification.events.get(i));
                            Log.d(TAG, "StopNotification: " + eventPages + " -- " + notificationDataList.size() + " -- " + finalEndDate + "--" + (finalEndDate - timestamp));
                            isSevenDays = true;
                            break;
                        }

                        String eventType = eventsNotification.events.get(i).event_type_ids;

                        Log.i("eventdatavalue", "" + eventsNotification.events.get(i).data);
                        String eventData = "";
                        // The event's data is a JSON string whose "value" field fills the message;
                        // if parsing fails eventData stays empty and the text without a value is
                        // used.
                        if (eventsNotification.events.get(i).data != null) {
                            try {
                                JSONObject eventDataObj = new JSONObject(eventsNotification.events.get(i).data);
                                eventData = eventDataObj.getString("value");
                                Log.i("eventdatavalue", "" + eventData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        NotificationData notificationData;
                        // Event types not listed here create no notification.
                        switch (eventType) {
                            case "1002":
                                // Fall events are stored only when the fall_detection preference
                                // is on.
                                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("fall_detection", false)) {

                                    WistbandApplication.appendLog("Fall Detection download =true", "connection");

                                    String text_fall_det = getResources().getString(R.string.notify_fall_detection);
                                    // With a value, the %s placeholder is filled; without one, it
                                    // is removed.
                                    if (!eventData.equalsIgnoreCase("")) {
                                        text_fall_det = String.format(text_fall_det, eventData);
                                    } else {
                                        text_fall_det = text_fall_det.replace("%s", "");
                                    }
                                    // The last constructor argument is the notification category
                                    // code stored with the text.
                                    notificationDataList.add(new NotificationData(0, text_fall_det, timestamp, NotificationData.FALL_DETECTION));
                                } else {
                                    WistbandApplication.appendLog("Fall Detection download =false", "connection");
                                }
                                break;
                            case "1011":
                                // Starts with the text without a value and the placeholder
                                // removed, replaced by the formatted text when a value is present.
                                String dynHIgherHr = getResources().getString(R.string.download_higerhr_msg).replace("%s", "");
                                if (!eventData.equals(""))
                                    dynHIgherHr = String.format(getResources().getString(R.string.higerhr_msg), eventData + "");
                                notificationData = new NotificationData(0, dynHIgherHr, timestamp, NotificationData.HIGHER_HR);
                                notificationDataList.add(notificationData);

                                break;
                            case "1012":
                                String dynLowerHr = getResources().getString(R.string.download_lowerhr_msg).replace("%s", "");
                                if (!eventData.equals(""))
                                    dynLowerHr = String.format(getResources().getString(R.string.lowerhr_msg), eventData + "");
                                notificationData = new NotificationData(0, dynLowerHr, timestamp, NotificationData.LOWER_HR);
                                notificationDataList.add(notificationData);
                                break;
                            case "1020":

                                if (eventData.equals("")) {
                                    String dynFormattedString = String.format(getResources().getString(R.string.download_lowerspo2_msg));
                                    notificationData = new NotificationData(0, dynFormattedString, timestamp, NotificationData.LOWER_SPO2);
                                } else {
                                    // "%)" is appended after the formatted text.
                                    notificationData = new NotificationData(0, String.format(getResources().getString(R.string.lowerspo2_msg), eventData + "") + "%)", timestamp, NotificationData.LOWER_SPO2);
                                }
                                notificationDataList.add(notificationData);


                                break;

                            case "1024":
                                if (eventData.equals("")) {
                                    String formattedString = String.format(getResources().getString(R.string.download_higher_omron));
                                    notificationData = new NotificationData(0, formattedString, timestamp, NotificationData.HIGHER_OMRON);
                                } else {
                                    // Reads the text from AppState.sContext resources rather than
                                    // the service's own.
                                    notificationData = new NotificationData(0, String.format(AppState.sContext.getResources().getString(R.string.higher_omron), eventData), timestamp, NotificationData.HIGHER_OMRON);
                                }

                                notificationDataList.add(notificationData);
                                break;

                            case "1036":

                                if (eventData.equals("")) {
                                    String formattedString = String.format(getResources().getString(R.string.download_low_omron));
                                    // Shares category 22 with the other blood pressure event types
                                    // here.
                                    notificationData = new NotificationData(0, formattedString, timestamp, 22);
                                } else {
                                    notificationData = new NotificationData(0, String.format(AppState.sContext.getResources().getString(R.string.lower_omron), eventData), timestamp, 22);
                                }

                                notificationDataList.add(notificationData);

                                break;

                            //Stage 1 higher BP
                            case "1025":

                                // Fixed texts with no value inserted.
                                notificationDataList.add(new NotificationData(0, String.format(getResources().getString(R.string.download_stage_1_higher_omron)), timestamp, NotificationData.HIGHER_OMRON));
                                break;

                            case "1026":

                                notificationDataList.add(new NotificationData(0, String.format(getResources().getString(R.string.download_stage_2_higher_omron)), timestamp, NotificationData.HIGHER_OMRON));
                                break;

                            case "1029":
                                String dynHigerRestingHr = getResources().getString(R.string.download_higher_resting_hr_msg);
                                if (!eventData.equals(""))
                                    dynHigerRestingHr = String.format(getResources().getString(R.string.higer_resting_hr_msg), "" + eventData);
                                notificationData = new NotificationData(0, dynHigerRestingHr, timestamp, NotificationData.HIGHER_RESTING_HR);
                                notificationDataList.add(notificationData);
                                break;
                            case "1030":

                                String dynLowerRestingHr = getResources().getString(R.string.download_lower_resting_hr_msg).replace("%s", "");
                                if (!eventData.equals(""))
                                    dynLowerRestingHr = String.format(getResources().getString(R.string.lower_resting_hr_msg), "" + eventData);
                                notificationData = new NotificationData(0, dynLowerRestingHr, timestamp, NotificationData.LOWER_RESTING_HR);
                                notificationDataList.add(notificationData);
                                break;
                            case "1031":

                                // Fixed text; this event type does not use the value.
                                notificationDataList.add(new NotificationData(0, getResources().getString(R.string.no_hr_event_msg), timestamp, NotificationData.NO_HR_LAST_30_MIN));
                                break;
                            case "1032":
                                if (eventData.equals("")) {
                                    String dynFormattedString = String.format(getResources().getString(R.string.downalod_lower_glucose_msg));
                                    notificationData = new NotificationData(0, dynFormattedString, timestamp, NotificationData.GLUCOSE);
                                } else {
                                    String formattedGLucoseMsg = String.format(AppState.sContext.getResources().getString(R.string.lower_glucose_msg), "" + eventData);
                                    notificationData = new NotificationData(0, formattedGLucoseMsg, timestamp, NotificationData.GLUCOSE);
                                }
                                notificationDataList.add(notificationData);
                                break;
                            case "1033":

                                if (eventData.equals("")) {
                                    String formattedString = String.format(getResources().getString(R.string.downalod_lower_glucose_msg));
                                    notificationData = new NotificationData(0, formattedString, timestamp, NotificationData.GLUCOSE);
                                } else {
                                    String formattedGLucoseMsg = String.format(AppState.sContext.getResources().getString(R.string.higher_glucose_msg), "" + eventData);
                                    notificationData = new NotificationData(0, formattedGLucoseMsg, timestamp, NotificationData.GLUCOSE);
                                }
                                notificationDataList.add(notificationData);

                                break;
                        }

                    }
                    // Stores this page's notifications on a separate thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run: " + eventPages + " -- " + notificationDataList.size());
                            DbManager.getInstance().addNotificationData(notificationDataList);
                        }
                    }).start();

                }

                // Keeps paging while no event has passed the cutoff and the page was not empty;
                // otherwise the run finishes.
                if (!isSevenDays && eventsNotification.events != null && eventsNotification.events.size() != 0) {
                    getNotificationFrom90Days();
                } else {
                    returnCallback();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed page ends the run, keeping whatever earlier pages stored.
                Log.e(TAG, "onError getNotificationFrom7Day Fail," + e.getMessage());
                returnCallback();
            }

            @Override
            public void onNext(Events mData) {
                eventsNotification = mData;
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("key", AppState.sApiKey);
        params.put("bs", "100");
        // Post-increment sends the current page number and leaves the counter on the next one.
        params.put("page", eventPages++ + "");
        Log.e("AppJobService", "Request param : " + params.toString());

        WebAPIManager.getEvents(sub, params);

    }

    /**
     * Final step: starts AppJobService with action 18, clears the is_history_req flag, broadcasts
     * completion and stops the service.
     */
    void returnCallback() {
        Intent mIntent = new Intent(AppState.sContext, AppJobService.class);
        mIntent.putExtra("action", IService.CACULATE_DAILY_DATA);
        WistbandApplication.startAppJobService(this, mIntent);
        WistbandApplication.appendLog("History data downloaded ", "download");
        // commit() writes synchronously, so the flag is cleared before the broadcast goes out.
        SharePreferenceManager.getInstance().getEditor().putBoolean("is_history_req", false).commit();
        sendBroadcast(new Intent("com.trkd.historical_data"));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it only runs when started.
        return null;
    }

    /*
        Calculate average
     */
    void calculateDailyData() {
        // Builds one daily record per type and day from the raw table just filled, then a daily
        // ECG count record, then moves on to event paging.
        WistbandApplication.appendLog("calculateDailyData start", "download");
        long first = DbManager.getInstance().getFirstDataTime();
        // With no raw data there is nothing to summarise, so event paging starts at once.
        if (first <= 0) {
            getNotificationFrom90Days();
            return;
        }
        // Both ends go through Tool.convertToDailyTime before stepping in 24-hour increments.
        first = Tool.convertToDailyTime(first);
        long last = Tool.convertToDailyTime(Calendar.getInstance().getTimeInMillis());
        // If the first day is earlier than the fixed cutoff the inner loop does not run at all, so
        // no daily records are made for any type.
        for (int type : Constants.TYPE_LIST) {
            for (long i = first; i <= last && i >= 1530701840000L; i += DateUtils.DAY_IN_MILLIS) {
                HealthDailyData data = getCalculatedDailyData(type, i);
                if (data != null)
                    DbManager.getInstance().addDailyData(data);
            }
        }
        Log.d(TAG, "ECGDateCount: ");
        // Starts from the unconverted first raw time and steps 24 hours at a time up to last.
        for (long i = DbManager.getInstance().getFirstDataTime(); i <= last; i += DateUtils.DAY_IN_MILLIS) {
            // records older than this cutoff are ignored
            if (i < 1530701840000L) {
                Log.i(TAG, "Skipped Old data");
                break;
            }
            // Type 101 record holding wb200ECGDateCount over the 24 hours from i.
            HealthDailyData data = new HealthDailyData(101, i, DbManager.getInstance().wb200ECGDateCount(i, i + DateUtils.DAY_IN_MILLIS));
            // Moves the record's date to local midnight of its day.
            data.setDate(setTimes(data.getDate()));
            Log.d(TAG, "ECGDateCount: " + data);
            DbManager.getInstance().addDailyData(data);
        }
        Log.i(TAG, "ECGDateCount end");

        // Chains to event paging; that runs asynchronously, so the end log below is written before
        // it finishes.
        getNotificationFrom90Days();
        WistbandApplication.appendLog("calculateDailyData end", "download");
    }

    /**
     * Returns local midnight of the given instant, e.g. 14:35:20.123 becomes 00:00:00.000 the same
     * day.
     */
    private long setTimes(long timeMilis) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMilis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Resting heart rate for one day: takes type 19 rows from getSteps, gathers type 21 readings
     * in the 15 minutes after each, sorts them ascending and averages the lowest six at most. E.g.
     * 60, 58, 62, 70, 55, 65, 80 gives 55 + 58 + 60 + 62 + 65 + 70 = 370, and 370 / 6 = 61.67.
     */
    private HealthDailyData calculateRestingHR(long startTime, long endTime) {
        HealthDailyData healthDailyData;
        List<HealthData> stepsList = DbManager.getInstance().getSteps(19, startTime, endTime, 30);
        float tempValue = 0.0f;
        float averageRest = 0.0f;

        int limit = 6;

        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        List<HealthData> healthDataList = new ArrayList<>();
        for (HealthData healthData : stepsList) {
            // Readings from every window are pooled before sorting.
            ArrayList<HealthData> healthDataList1 = (ArrayList<HealthData>) DbManager.getInstance().getHR(21, healthData.getTimestamp(), healthData.getTimestamp() + (15 * 60 * 1000));
            if (healthDataList1.size() > 0)
                healthDataList.addAll(healthDataList1);
        }

        // Ascending by value, so the first entries are the lowest readings.
        Collections.sort(healthDataList, new Comparator<HealthData>() {
            @Override
            public int compare(HealthData o1, HealthData o2) {
                return new Float(o1.getValue()).compareTo(new Float(o2.getValue()));
            }
        });

        // With six or fewer readings all of them are averaged.
        if (healthDataList.size() <= limit)
            limit = healthDataList.size();

        int i = 0;
        for (HealthData data : healthDataList) {
            i++;
            tempValue = tempValue + data.getValue();
            if (i >= limit) {
                break;
            }
        }
        // No readings gives i = 0, so 0 is stored instead of dividing by zero.
        if (i == 0)
            healthDailyData = new HealthDailyData(21, startTime, averageRest);
        else {
            averageRest = tempValue / i;
            healthDailyData = new HealthDailyData(21, startTime, averageRest);
        }

        return healthDailyData;
    }

    /**
     * Builds one type's summary for the local day containing timestamp; types not handled in the
     * switch return null, which the caller skips.
     */
    private HealthDailyData getCalculatedDailyData(int type, long timestamp) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        try {
            // Formatting and reparsing with a date-only pattern cuts the time to local midnight;
            // if parsing fails the original instant is kept.
            timestamp = s.parse(s.format(c.getTime())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Day span is a fixed 24 hours from that midnight.
        long endTime = timestamp + DateUtils.DAY_IN_MILLIS;
        HealthDailyData healthDailyData = null;
        // Types 19 and 40971 are summed, 40972 is counted, and the rest are averaged over the
        // day's readings.
        switch (type) {
            case 21:
                healthDailyData = calculateRestingHR(timestamp, endTime);
                break;
            case 19:
            case 40971:
                // Sum of the day's raw values, not a mean.
                float totalSteps = DbManager.getInstance().getRawSumByType(type, timestamp, endTime);
                healthDailyData = new HealthDailyData(type, timestamp, totalSteps);
                break;
            case 40967:
            case 40969:
            case 40983:
                float totalSpO2 = DbManager.getInstance().getRawSumByType(type, timestamp, endTime);
                float spo2CountValue = DbManager.getInstance().getCountByType(type, timestamp, endTime);
                // A zero count stores 0, since float 0/0 would give NaN.
                if (spo2CountValue != 0) {
                    healthDailyData = new HealthDailyData(type, timestamp, totalSpO2 / spo2CountValue);
                } else {
                    healthDailyData = new HealthDailyData(type, timestamp, 0);
                }
                break;

            case 40977:
                float countValue = DbManager.getInstance().getCountByType(type, timestamp, endTime);
                if (countValue == 0) {
                    healthDailyData = new HealthDailyData(type, timestamp, 0);
                    break;
                }
                float totalTemperature = DbManager.getInstance().getRawSumByType(type, timestamp, endTime);
                healthDailyData = new HealthDailyData(type, timestamp, totalTemperature / countValue);
                break;

            case 40968:
            case 40976:
                float systolicTemp = DbManager.getInstance().getRawSumByType(type, timestamp, endTime);
                float countSystolic = DbManager.getInstance().getCountByType(type, timestamp, endTime);
                // Second value summed as int, then divided by the float count; e.g. sums 360 and
                // 240 over 3 readings give 120 and 80.
                int sysSecondValue = DbManager.getInstance().getRawSum2ByType(type, timestamp, endTime);
                if (countSystolic == 0)
                    healthDailyData = new HealthDailyData(type, timestamp, 0, 0);
                else
                    healthDailyData = new HealthDailyData(type, timestamp, systolicTemp / countSystolic, sysSecondValue / countSystolic);
                break;

            case 40972:
                // Stores how many readings there are, not their values.
                float ecgTempValue = DbManager.getInstance().getCountByType(type, timestamp, endTime);
                healthDailyData = new HealthDailyData(type, timestamp, ecgTempValue);
                break;

            case 40980:
            case 40988:
                float diastolicTemp = DbManager.getInstance().getRawSumByType(type, timestamp, endTime);
                float diastolicCount = DbManager.getInstance().getCountByType(type, timestamp, endTime);
                if (diastolicCount == 0)
                    healthDailyData = new HealthDailyData(type, timestamp, 0);
                else
                    healthDailyData = new HealthDailyData(type, timestamp, diastolicTemp / diastolicCount);
                Log.d(TAG, "getCalculatedDailyData: " + healthDailyData);
                break;
        }
        return healthDailyData;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "onTaskRemoved: ");
        isCancelled = true;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Only logs; nothing is released here.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }
}
