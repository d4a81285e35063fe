package com.pribeto.wristband.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.OnSettingListener;
import com.lifesense.plugin.ble.OnSyncingListener;
import com.lifesense.plugin.ble.data.IDeviceData;
import com.lifesense.plugin.ble.data.LSConnectState;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.LSDeviceType;
import com.lifesense.plugin.ble.data.bgm.BGDataSummary;
import com.lifesense.plugin.ble.data.bgm.BGRemoveSetting;
import com.lifesense.plugin.ble.data.bgm.BloodGlucose;
import com.lifesense.plugin.ble.data.bpm.LSBloodPressure;
import com.lifesense.plugin.ble.data.scale.LSScaleWeight;
import com.lifesense.plugin.ble.data.tracker.ATDeviceData;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.BootReceiver;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.DDEventData;
import com.pribeto.wristband.data.GeoFenceData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.PendingEventData;
import com.pribeto.wristband.data.ReminderData;
import com.pribeto.wristband.data.TrackingData;
import com.pribeto.wristband.glucose.SettingInfoManager;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.GoogleFitManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.Event;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.ui.dashboard.AddOmronBPActivity;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.utility.CurrentTimeService;
import com.pribeto.wristband.utility.Tool;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Platform location fixes reach this class through the locationListener field, which forwards them
 * to onLocationChanged here; fused fixes arrive through a separate LocationCallback built in
 * onConnected. The GoogleApiClient callbacks drive that setup, and onDestroy passes this object as
 * the Play services listener when it removes updates.
 */
public class TrackingService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, com.google.android.gms.location.LocationListener {

    private static final String TAG = "TrackingService";
    /**
     * The last raw fix from either location path. It is static, so it outlives a service instance
     * in the same process, and it is the baseline that isBetterLocation compares each new fix
     * against. storeAndUploadLocation prefers it over the coordinates saved in preferences.
     */
    private static Location oldLocation;
    boolean isStopRequired = false;
    /**
     * Holds the string form of the most recent upload request map, including the api key. The
     * upload callbacks pass it to BleService.apiErrorLog when a response cannot be parsed or an
     * HTTP error comes back. Each upload overwrites it, so a late failure logs whichever request
     * was built last.
     */
    public String REQUEST_PRAM_UPLOAD_DATA = "";
    public LocationManager locationManager = null;
    /**
     * Static so that a recreated service in the same process sees that the loop thread already
     * exists. onCreate also searches the live threads for the name LocationRunnable, so at most
     * one loop starts from here per process.
     */
    private static Thread locationUpload = null;
    private GoogleApiClient mGoogleApiClient;
    private LocationCallback mLocationCallback;
    /**
     * Interval in milliseconds between stored location points. The 5000 default only lasts until
     * onCreate replaces it with the preference value in minutes times 60000, and the loop
     * recomputes it from the preference on every pass.
     */
    private long notify_intervel = TRACKING_INTERVAL;
    private String time;
    public Thread reminderThread = null;
    /**
     * Maps each in-flight upload subscriber to the exact TrackingData rows it sent, so that a
     * successful response deletes only those rows. Every access synchronizes on the map itself,
     * because the upload callbacks and the loop thread can touch it at the same time.
     */
    private HashMap<Subscriber, List<TrackingData>> mTempData = new HashMap<>();

    /**
     * One receiver instance, registered in onCreate for two or three filters and removed by a
     * single unregisterReceiver call in onDestroy.
     */
    private BootReceiver receiver = new BootReceiver();
    private BleManager mBleManager;
    /**
     * Parsed geofence cache. prepareGeoFenceData replaces it with a new list whenever it reparses,
     * and checkForGeofenceAlert iterates it.
     */
    private ArrayList<GeoFenceData> geoFenceDataArrayList = new ArrayList<>();
    /**
     * Acts as a lock for reminder scheduling. It is null when no batch is pending, and it holds
     * the current batch while reminderThread works through it. checkForReminders loads a new batch
     * only while it is null, and the thread sets it back to null when its batch is empty.
     */
    private List<ReminderData> reminderData = null;
    /**
     * Each reminder notification is posted with this value and then increments it. Successive
     * reminders therefore get ids 12345, 12346 and so on, and do not replace one another.
     */
    private int NOTIFICATION_ID = 12345;
    private List<Result> mResult;
    private List<Result> mResultList;

    /**
     * Default tracking interval of 5000 ms. isBetterLocation also uses it as the tolerance for a
     * more accurate fix that is slightly older.
     */
    public static int TRACKING_INTERVAL = 5000;
    /**
     * Each of these three intervals is 5 * 60 * 1000 = 300000 ms. Each is compared with a
     * timestamp stored in TrackingPreference, so the five-minute spacing holds across service
     * restarts.
     */
    public static int GEO_FENCE_CHECKING_INTERVAL = 5 * 60 * 1000;
    public static int PENDING_EVENT_INTERVAL = 5 * 60 * 1000;
    public static int DD_EVENT_INTERVAL = 5 * 60 * 1000;


    public static Notification notification;

    /**
     * Set at the start of onCreate and cleared in onDestroy. isInstanceCreated and stopService
     * read it.
     */
    private static TrackingService instance;

    /**
     * True from onCreate until onDestroy of the current instance.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Rebuilds the geofence cache from the JSON string stored under geo_fence. The cached list is
     * reused only when the geo_fence_update flag is false and the list is not empty, so an empty
     * cache is reparsed on every call. Each fence object supplies id, name, size and a start and
     * end time, plus a poly_points string whose entries each hold a geometry array. The first ring
     * of that array lists the polygon points, and the points from all entries are merged into one
     * list.
     */
    private void prepareGeoFenceData() {
        if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("geo_fence_update", false)) {
            WistbandApplication.appendLog("prepareGeoFenceData: No change in geofence ", "Tracking");
            if (geoFenceDataArrayList.size() > 0) {
                return;
            }
        }
        // The update flag is cleared before parsing starts, so a parse failure does not keep it
        // set. The empty-list rule above still forces another attempt on the next call if no fence
        // was parsed.
        SharePreferenceManager.getInstance().getEditor().putBoolean("geo_fence_update", false).commit();

        String geoFence = SharePreferenceManager.getInstance().getSharePreference().getString("geo_fence", "");
        WistbandApplication.appendLog("prepareGeoFence==> Update in geofence > " + geoFence, "Tracking");

        // Replaces the old list instead of clearing it. When the stored string is empty the result
        // is an empty list, which makes every later call read the preferences again.
        geoFenceDataArrayList = new ArrayList<>();
        if (geoFence.isEmpty())
            return;
        try {
            JSONArray jsonArray = new JSONArray(geoFence);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                GeoFenceData geoFenceData = new GeoFenceData();
                geoFenceData.geofenceID = obj.getString("geofenceID");
                geoFenceData.geofence_name = obj.getString("geofence_name");
                geoFenceData.size = obj.getString("size");
                geoFenceData.start_time = obj.getString("start_time");
                geoFenceData.end_time = obj.getString("end_time");

                // poly_points arrives as a string holding JSON, so it is parsed a second time into
                // its own array.
                String poly_points = obj.getString("poly_points");
                ArrayList<LatLng> points = new ArrayList<>();
                JSONArray jsonArray1 = new JSONArray(poly_points);
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                    JSONArray geometryArray = jsonObject1.getJSONArray("geometry");
                    if (geometryArray != null && geometryArray.length() > 0) {
                        // Only the first array inside geometry is read; any further arrays there
                        // are ignored.
                        JSONArray polyPti = geometryArray.getJSONArray(0);
                        for (int k = 0; k < polyPti.length(); k++) {
                            try {
                                // Each point is turned into text and stripped of brackets, then
                                // split at the comma, and the first value is taken as latitude.
                                // For example, [12.5,77.1] becomes 12.5,77.1, which gives
                                // LatLng(12.5, 77.1).
                                Object object = polyPti.get(k);
                                String strObj = "" + object;
                                strObj = strObj.replace("[", "");
                                strObj = strObj.replace("]", "");
                                String[] latLDouble = strObj.split(",");
                                points.add(new LatLng(Double.parseDouble(latLDouble[0]), Double.parseDouble(latLDouble[1])));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException nme) {
                                nme.printStackTrace();
                            }
                        }
                    }
                }
                geoFenceData.points = points;
                geoFenceDataArrayList.add(geoFenceData);
            }
        } catch (JSONException j2) {
            j2.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("Tracking Service", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("Tracking Service", "onTrimMemory");
    }

    /**
     * All setup happens in onCreate, so repeated start requests only return START_STICKY. That
     * value asks the system to recreate the service after it kills the process.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Tracking Service", "|onStartCommand|");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TAG", "onCreate: Tracking ");
        // Published first, so that stopService and isInstanceCreated can see this instance while
        // the rest of the setup runs.
        instance = this;
        WistbandApplication.showNotificationForService(TrackingService.this);
        TrackingPreference sPreferences = new TrackingPreference(TrackingService.this);
        // The same receiver is registered once per filter; the third filter applies only on
        // tablets. onDestroy removes all of these registrations with one unregisterReceiver call
        // on this receiver.
        registerReceiver(receiver, new IntentFilter("com.trkd.call_request"));
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
            WistbandApplication.appendLog("Add Broadcast Receiver", "LiveQc");
            registerReceiver(receiver, new IntentFilter("com.trkd.auto_answer"));
        }
        try {
            // connect() returns at once. The fused location request is only built later in
            // onConnected, after the client has connected.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBleManager = BleManager.getInstance(TrackingService.this);
        time = sPreferences.getTime();
        // The preference holds minutes, so "15" gives 15 * 60 * 1000 = 900000 ms. A value that is
        // not a number throws NumberFormatException out of onCreate.
        notify_intervel = Integer.parseInt(sPreferences.getLocationInterval()) * 60 * 1000L;
        Log.d("Tracking Service", "notify_interval" + notify_intervel + "time" + time);

        // An interval of zero means tracking is switched off. stopSelf only requests the stop, so
        // the remaining steps of onCreate still run.
        if (notify_intervel == 0) {
            isStopRequired = true;
            Log.d("Tracking Service", "stop");
            this.stopSelf();
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Registration is skipped only when both fine and coarse location are denied. Either
            // permission lets both providers register.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WistbandApplication.appendLog("Permission issues", "Tracking");
            } else {
                // Both providers feed the same locationListener, each with a minimum time of
                // notify_intervel and a minimum distance of 1000 meters between updates.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, notify_intervel, 1000, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, notify_intervel, 1000, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two guards keep the loop single: the static field, and a name search over all live
        // threads. Either one existing is enough to skip starting another loop.
        if (locationUpload == null) {
            if (!checkThreadExist("LocationRunnable")) {
                locationUpload = new Thread(LocationRunnable, "LocationRunnable");
                locationUpload.setPriority(Thread.MIN_PRIORITY);
                locationUpload.start();
                WistbandApplication.appendLog("locationUpload started ", "Tracking");
            } else {
                WistbandApplication.appendLog("locationUpload checkThreadExist() ", "Tracking");
            }
        } else {
            WistbandApplication.appendLog("locationUpload is not null ", "Tracking");
        }
        // Fills the geofence cache once at startup. The loop's geofence check later refreshes it
        // only when the update flag is set or the cache is empty.
        prepareGeoFenceData();
    }

    /**
     * Forwards platform fixes from both providers into this class's onLocationChanged, so GPS and
     * network fixes share its filtering and saving; the status and provider callbacks here only
     * log.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            TrackingService.this.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("TrackingService", "onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("TrackingService", "onProviderDisabled: " + provider);
        }
    };

    /**
     * Runs while has_logined stays true and re-reads that flag before each pass. Each pass reloads
     * the interval, runs the periodic checks, attempts a location point and then sleeps 60
     * seconds. The checks pace themselves with stored timestamps, so the 60-second sleep only sets
     * how often they are tested. An interrupt during the sleep is caught here, so the loop ends
     * only when has_logined turns false.
     */
    private Runnable LocationRunnable = new Runnable() {
        @Override
        public void run() {

            while (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
                TrackingPreference preference = new TrackingPreference(TrackingService.this);

                long tmpTime = preference.getLastLocationTime();
                // The preference is read in minutes and converted to seconds here, then to
                // milliseconds; for example "15" gives 900 seconds and 900000 ms.
                final long intervel = Integer.parseInt(preference.getLocationInterval()) * 60;
                notify_intervel = intervel * 1000;
                // On the first pass, the last upload is taken to be one interval ago, so
                // storeAndUploadLocation() records a point right away.
                if (tmpTime == 0) {
                    tmpTime = Calendar.getInstance().getTimeInMillis() - notify_intervel;
                }
                Calendar nextTime = Calendar.getInstance();
                nextTime.setTimeInMillis(tmpTime);

                // Reminders, geofences, pending events, DD events and the band are checked in this
                // order. The pending and DD event work runs on threads of its own, so this pass
                // does not wait for those uploads.
                checkForReminders();
                checkForGeoFence();
                checkForPendingEvents();
                checkForDDEvents();
                checkForBand();

                // tmpTime is the stored last location time, or one interval ago on the first pass;
                // storeAndUploadLocation uses it to decide whether a point is due.
                storeAndUploadLocation(tmpTime);
                nextTime.setTimeInMillis(tmpTime + notify_intervel);
                try {
                    Thread.sleep(60000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WistbandApplication.isWB100DeviceAdded(context)) {
                try {
                    abortBroadcast();
                    WistbandApplication.appendLog("intent aborted " + intent.getAction(), "confirmPin");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Schedules reminders that fall in the next five minutes. Start is now truncated to the minute
     * and end is five minutes later, so at 10:07:42 the window is 10:07:00 to 10:12:00. A new
     * batch is loaded only when no earlier batch is pending, and an empty query result resets the
     * state so the next pass queries again.
     */
    private void checkForReminders() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long startTime = calendar.getTimeInMillis(); //All data between startTime and endTime
        final long endTime = startTime + (5 * 60 * 1000);   //All date between this time interval will go into current Queue

        if (reminderData == null) {
            reminderData = DbManager.getInstance().getBetweenReminder(startTime, endTime);
            if (reminderData.size() > 0) {
                // Any previous reminder thread is interrupted and dropped before a new one is
                // created.
                if (reminderThread != null) {
                    try {
                        reminderThread.interrupt();
                        reminderThread = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                WistbandApplication.appendLog("Start:" + simpleDateFormat.format(startTime) + " End:" + simpleDateFormat.format(endTime) + " Reminder Size=" + reminderData.size(), "connection");
                // Works through the batch in list order. For each reminder it sleeps until that
                // reminder's time, then shows it, advances or disables it in the database, and
                // removes it from the batch. A reminder whose time has already passed is shown at
                // once.
                reminderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (reminderData.size() > 0) {
                            Calendar cal = Calendar.getInstance();
                            long sleepTime = reminderData.get(0).getTime() - cal.getTimeInMillis();
                            if (sleepTime > 0) {
                                try {
                                    // An interrupt ends the wait early, and the reminder is then
                                    // shown at once.
                                    Thread.sleep(sleepTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            showReminderNotification(reminderData.get(0));
                            updateReminderData(reminderData.get(0));
                            reminderData.remove(0);
                        }
                        // Clearing the batch lets a later loop pass load the next five-minute
                        // window.
                        reminderData = null;
                    }
                });
                reminderThread.start();
            } else {
                reminderData = null;
            }
        }
    }

    /**
     * Only the GPS provider counts here, so a device with only network location enabled is treated
     * as having GPS off.
     */
    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Runs at most once per GEO_FENCE_CHECKING_INTERVAL, using the check time kept in preferences.
     * The new check time is stored before the coordinates are parsed, so missing or unparsable
     * coordinates still wait a full five minutes before the next try. The position tested is the
     * last fix saved to preferences, not a fresh reading.
     */
    private void checkForGeoFence() {
        TrackingPreference preference = new TrackingPreference(TrackingService.this);

        long geoFenceCheckTime = preference.getCheckGeoFenceTime();

        long checkIntervalTIme = Calendar.getInstance().getTimeInMillis() - geoFenceCheckTime;
        Log.d("TAG", "run: " + geoFenceCheckTime + " --> " + checkIntervalTIme);
        if (geoFenceCheckTime == 0 || checkIntervalTIme > GEO_FENCE_CHECKING_INTERVAL) {
            preference.setCheckGeoFenceTime(Calendar.getInstance().getTimeInMillis());
            try {
                double latPoint = Double.parseDouble(preference.getLatitude());
                double longPoint = Double.parseDouble(preference.getLongitude());

                LatLng latLng = new LatLng(latPoint, longPoint);
                checkForGeofenceAlert(latLng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Throttled to once per PENDING_EVENT_INTERVAL, with the check time stored before the work
     * starts. A new thread first deletes the events that reached their maximum number of tries,
     * logging each one. It then hands the rest to BleService.uploadPendingEvents if any remain.
     */
    private void checkForPendingEvents() {
        TrackingPreference preference = new TrackingPreference(TrackingService.this);
        long pendingEventCheckTime = preference.getCheckPendingEventTime();
        long intervalTIme = Calendar.getInstance().getTimeInMillis() - pendingEventCheckTime;
        Log.d("AppendLog", "PendingEvent: " + pendingEventCheckTime + " --> " + intervalTIme);

        if (pendingEventCheckTime == 0 || intervalTIme > PENDING_EVENT_INTERVAL) {
            preference.setCheckPendingEventTime(Calendar.getInstance().getTimeInMillis());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<PendingEventData> list = DbManager.getInstance().getMaxTriedPendingEvents();
                    if (list != null && list.size() > 0) {
                        WistbandApplication.appendLog("After Max try below events are deleted from local database", "api");
                        for (PendingEventData pendingEventData : list) {
                            WistbandApplication.appendLog(pendingEventData.toString(), "api");
                            DbManager.getInstance().deletePendingEvent("" + pendingEventData.getUid());
                        }
                    }

                    if (DbManager.getInstance().getPendingEventCount() > 0) {
                        BleService.uploadPendingEvents(DbManager.getInstance().getPendingEvents());
                    }
                }
            }).start();
        }
    }

    /**
     * Throttled to once per DD_EVENT_INTERVAL in the same way. The worker thread deletes DD events
     * that reached the maximum number of tries and those already marked uploaded. It then passes
     * whatever is left to BleService.uploadDDEvents.
     */
    private void checkForDDEvents() {
        TrackingPreference preference = new TrackingPreference(TrackingService.this);
        long ddEventCheckTime = preference.getCheckDDEventTime();
        long intervalTIme = Calendar.getInstance().getTimeInMillis() - ddEventCheckTime;
        Log.d("AppendLog", "DDEvent: " + ddEventCheckTime + " --> " + intervalTIme);

        if (ddEventCheckTime == 0 || intervalTIme > DD_EVENT_INTERVAL) {
            preference.setCheckDDEventTime(Calendar.getInstance().getTimeInMillis());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<DDEventData> list = DbManager.getInstance().getMaxTriedDDEvents();
                    if (list != null && list.size() > 0) {
                        WistbandApplication.appendLog("After Max try below ddevents are deleted from local database", "api");
                        for (DDEventData eventData : list) {
                            WistbandApplication.appendLog(eventData.toString(), "api");
                            DbManager.getInstance().deleteDDEvent("" + eventData.getUid());
                        }
                    }
                    List<DDEventData> uploadedList = DbManager.getInstance().getUploadedDDDEvents();
                    if (uploadedList != null && uploadedList.size() > 0) {
                        WistbandApplication.appendLog("Uploaded ddevents are deleted from local database", "api");
                        for (DDEventData eventData : uploadedList) {
                            WistbandApplication.appendLog(eventData.toString(), "api");
                            DbManager.getInstance().deleteDDEvent("" + eventData.getUid());
                        }
                    }

                    if (DbManager.getInstance().getDDEventCount() > 0) {
                        BleService.uploadDDEvents(DbManager.getInstance().getDDEvents());
                    }
                }
            }).start();
        }
    }

    private void checkForAppAutoOpen() {
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false)) {
            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)
                    && SharePreferenceManager.getInstance().getSharePreference().getBoolean("key_is_app_background", false)) {
                long backgroundTime = SharePreferenceManager.getInstance().getSharePreference().getLong("key_background_time", 0L);
                Log.d(TAG, "checkForAppAutoOpen: " + backgroundTime);
                WistbandApplication.appendLog("checkForAppAutoOpen -> backgroundTime:" + backgroundTime, "Tracking");
                if (backgroundTime > 0) {
                    Tool.restartApplication(TrackingService.this);
                }
            }
        } else {
            Log.d("append", "checkForAppAutoOpen: Band process not complete");
        }
    }

    /**
     * Keeps the wristband synced, or reads fitness data when no band is registered. With a band
     * that has finished setup: if it is connected and not syncing, a sync starts once the last
     * sync is older than 9 minutes on a tablet or 14 minutes otherwise. If it is disconnected and
     * no scan is running, a reconnect is attempted on the same thresholds. Without a band, a
     * GoogleFitManager read runs on the same thresholds. Any exception ends the check for this
     * pass.
     */
    private void checkForBand() {
        TrackingPreference preference = new TrackingPreference(TrackingService.this);
        try {
            // The manager instance is fetched again on every pass instead of relying on the one
            // cached in onCreate.
            mBleManager = BleManager.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("PREFS_DEVICE", Context.MODE_PRIVATE);
            if (mBleManager != null && mBleManager.getDevice() != null) {
                if (mBleManager.getDevice() != null) {
                    if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false)) {
                        BleManager.ConnectionState connectionState = mBleManager.getDevice().connectionState.get();
                        WistbandApplication.appendLog("mBleManager.getDevice() State " + connectionState.name(), "Tracking");
                        if (BleManager.ConnectionState.CONNECTED.equals(connectionState)) {
                            // A sync already in progress is left alone, and none of the timestamps
                            // below are touched.
                            if (mBleManager.isSyncing) {
                                WistbandApplication.appendLog("TrackingService ->  Sync already started", "connection");
                                return;
                            }
                            // Example: last sync at 10:00 and now 10:10 gives duration 600000.
                            // That is above the tablet limit of 540000, so a tablet syncs, while a
                            // phone waits until the duration exceeds 840000, after 10:14.
                            long duration = System.currentTimeMillis() - mBleManager.getDevice().lastSyncTime.get();

                            long screenOffTime = mBleManager.getDevice().lastSyncTime.get();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Log.d(TAG, "appendLog: checkForBand=" + duration);
                            WistbandApplication.appendLog("TrackingService ->  Last Sync Time" + simpleDateFormat.format(screenOffTime), "connection");

                            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                                WistbandApplication.appendLog("TrackingService ->  Tablet Device isSyncing:" + mBleManager.isSyncing, "Tracking");
                                if (!mBleManager.isSyncing && duration > 9 * 60 * 1000) {
                                    Calendar cal = Calendar.getInstance();
                                    long diff = cal.getTimeInMillis();
                                    SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                                    // The connection value is reset and DEVICE_LAST_SYNC_TIME is
                                    // written before the sync or reconnect starts. These
                                    // preferences live in two separate stores: the shared manager
                                    // and the PREFS_DEVICE file.
                                    editor.putLong("connection", 0);
                                    editor.commit();
                                    sharedPreferences.edit().putLong("DEVICE_LAST_SYNC_TIME", diff).apply();
                                    WistbandApplication.appendLog("Auto Sync start from Tracking for Tablet", "connection");
                                    // The device type picks which characteristic key is looked up.
                                    // If that characteristic is not cached, the band is
                                    // reconnected with isAutoSync set instead of starting a sync
                                    // on a link missing it.
                                    if (mBleManager.getDevice().type.get().equals("WB200")) {
                                        if (BcmGattAttributes.get("e2e21003-1b06-4225-a8bd-ab36bacc0756") == null) {
                                            WistbandApplication.isAutoSync = true;
                                            WistbandApplication.appendLog("Characteristic is null for WB200 so connect Health Watch again. Tablet", "connection");
                                            mBleManager.connect();
                                        } else {
                                            mBleManager.doDataSync(true);
                                        }
                                    } else {
                                        if (BcmGattAttributes.get("e2e20003-1b06-4225-a8bd-ab36bacc0756") == null) {
                                            WistbandApplication.isAutoSync = true;
                                            WistbandApplication.appendLog("Characteristic is null  for WB100 so connect Health Watch again. Tablet", "connection");
                                            mBleManager.connect();
                                        } else {
                                            mBleManager.doDataSync(true);
                                        }
                                    }
                                }
                            } else {
                                if (!mBleManager.isSyncing && duration > 14 * 60 * 1000) {
                                    Calendar cal = Calendar.getInstance();
                                    long diff = cal.getTimeInMillis();
                                    SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                                    editor.putLong("connection", 0);
                                    editor.commit();
                                    sharedPreferences.edit().putLong("DEVICE_LAST_SYNC_TIME", diff).apply();
                                    WistbandApplication.appendLog("Auto Sync start from Tracking", "connection");
                                    if (mBleManager.getDevice().type.get().equals("WB200")) {
                                        if (BcmGattAttributes.get("e2e21003-1b06-4225-a8bd-ab36bacc0756") == null) {
                                            WistbandApplication.isAutoSync = true;
                                            WistbandApplication.appendLog("Characteristic is null for WB200 so connect Health Watch again.", "connection");
                                            mBleManager.connect();
                                        } else {
                                            mBleManager.doDataSync(true);
                                        }
                                    } else {
                                        if (BcmGattAttributes.get("e2e20003-1b06-4225-a8bd-ab36bacc0756") == null) {
                                            WistbandApplication.isAutoSync = true;
                                            WistbandApplication.appendLog("Characteristic is null for WB100 so connect Health Watch again.", "connection");
                                            mBleManager.connect();
                                        } else {
                                            mBleManager.doDataSync(true);
                                        }
                                    }
                                }
                            }
                        } else if (BleManager.ConnectionState.DISCONNECTED.equals(connectionState)) {
                            // time0 is the last reconnect attempt time. A value of 0, meaning no
                            // attempt yet, makes the elapsed time exceed either threshold, so the
                            // first disconnected pass reconnects at once.
                            long time0 = preference.getBandConnectionTime();
                            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            // While a scan is flagged as running, no reconnect is attempted; the
                            // pass only logs.
                            if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("scan_start", false)) {
                                WistbandApplication.appendLog("Tracking Service-> Health Watch Address" + mBleManager.getDevice().address.get(), "connection");
                                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

                                boolean deviceFound = false;
                                // The bonded-device search only decides whether a removal is
                                // logged. The reconnect below runs whether or not the band is
                                // still paired.
                                for (BluetoothDevice bt : pairedDevices) {
                                    String address = bt.getAddress();
                                    if (address.contains(mBleManager.getDevice().address.get())) {
                                        deviceFound = true;
                                        break;
                                    }
                                }
                                if (!deviceFound) {
                                    WistbandApplication.appendLog("TrackingService ->   Health Watch removed from paired list " + connectionState + " last ConnectionTime" + time0 + " --> " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(time0), "connection");
                                    WistbandApplication.appendLog("Health Watch removed from paired list " + connectionState + " last ConnectionTime" + time0 + " --> " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(time0), "Tracking");
                                }

                                Calendar timer = Calendar.getInstance();
                                timer.setTimeInMillis(time0);
                                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                                    if (Calendar.getInstance().getTimeInMillis() - time0 > (9 * 60 * 1000)) {
                                        WistbandApplication.appendLog("Tracking Service-> Tablet Health Watch try to connect " + mBleManager.getDevice().address.get() + " last:" + format.format(time0), "connection");
                                        // The attempt time is saved before connect is called, so
                                        // the next attempt waits a full threshold whatever the
                                        // outcome of this one.
                                        preference.setBandConnectionTime(Calendar.getInstance().getTimeInMillis());
                                        mBleManager.connect();
                                    }
                                } else {
                                    if (Calendar.getInstance().getTimeInMillis() - time0 > (14 * 60 * 1000)) {
                                        WistbandApplication.appendLog("Tracking Service-> Health Watch try to connect " + mBleManager.getDevice().address.get() + " last:" + format.format(time0), "connection");
                                        preference.setBandConnectionTime(Calendar.getInstance().getTimeInMillis());
                                        mBleManager.connect();
                                    }
                                }
                            } else {
                                WistbandApplication.appendLog("Scan device process started ", "connection");
                            }
                        } else {
                            // Connection states other than connected and disconnected are only
                            // logged.
                            WistbandApplication.appendLog("Bluetooth " + connectionState.name(), "connection");
                            Log.d(TAG, "run: Bluetooth is disable ");
                        }
                    } else {
                        WistbandApplication.appendLog("Health Watch setup not complete", "connection");
                        WistbandApplication.appendLog("Health Watch setup not complete", "Tracking");
                        Log.e(TAG, "ble service is not connected or disconnected");
                    }
                }
            } else {
                // This branch runs when no band device is registered; fitness data is then read on
                // the same 9- or 14-minute pacing, using GOOGLE_LAST_SYNC_TIME.
                long googleLastSyncTime = sharedPreferences.getLong("GOOGLE_LAST_SYNC_TIME", 0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                long duration = Calendar.getInstance().getTimeInMillis() - googleLastSyncTime;
                WistbandApplication.appendLog("TrackingService -> Google Last Sync Time" + simpleDateFormat.format(googleLastSyncTime) + " duration=" + duration, "Tracking");
                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                    if (duration > 9 * 60 * 1000) {
                        // The new sync time is committed before read() is called, so a failed read
                        // still waits a full interval.
                        sharedPreferences.edit().putLong("GOOGLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis()).commit();
                        GoogleFitManager googleFitManager = GoogleFitManager.getInstance(this);
                        WistbandApplication.appendLog("read() from googlefit Tablet", "Tracking");
                        googleFitManager.read();
                    }
                } else {
                    if (duration > 14 * 60 * 1000) {
                        sharedPreferences.edit().putLong("GOOGLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis()).commit();
                        GoogleFitManager googleFitManager = GoogleFitManager.getInstance(this);
                        WistbandApplication.appendLog("read() from googlefit", "Tracking");
                        googleFitManager.read();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one reminder unless has_logined is false. Unlike the loop, this check defaults to true
     * when the flag is missing. On Android O and later, the app-name channel is created each time
     * before building. Tapping opens DataMainPageActivity; request code 0 with FLAG_UPDATE_CURRENT
     * makes every reminder share one PendingIntent.
     */
    private void showReminderNotification(ReminderData reminderData) {
        TrackingPreference preference = new TrackingPreference(this);
        boolean isLogin = SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", true);

        if (!isLogin)
            return;
        WistbandApplication.appendLog("Reminder-> " + reminderData.toString(), "Tracking");
        NotificationCompat.Builder builder_s = new NotificationCompat.Builder(TrackingService.this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.app_name);
            String name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            // Configure the notification channel.
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
            builder_s = new NotificationCompat.Builder(TrackingService.this, channelId);
        }
        builder_s.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentText(getString(R.string.reminder) + "\n" + reminderData.getTitle() + "\n" + reminderData.getDescription())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.reminder) + "\n" + reminderData.getTitle() + "\n" + reminderData.getDescription()))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        Intent notifyIntent = new Intent(TrackingService.this, DataMainPageActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(TrackingService.this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder_s.setContentIntent(resultPendingIntent);
        notificationManager.notify(NOTIFICATION_ID++, builder_s.build());

    }

    /**
     * Codes matched against the reminder's repeat field after it is parsed as an int.
     */
    interface REPEAT_MODE {
        int DONT_REPEAT = 0;
        int EVERY_DAY = 1;
        int EVERY_WEEK = 2;
        int EVERY_MONTH = 3;
    }

    /**
     * Moves a repeating reminder to its next occurrence by adding calendar days and keeping the
     * local time of day. Day adds 1, week adds 7 and month adds 30, so a reminder on 1 March at
     * 09:00 set to repeat monthly next fires on 31 March at 09:00. A one-time reminder is disabled
     * instead. An unrecognised code leaves the data unchanged, but it is still written back. A
     * repeat value that is not a number throws NumberFormatException.
     */
    public void updateReminderData(ReminderData data) {
        Log.d(TAG, "updateReminderData: " + data);
        if (Integer.parseInt(data.getRepeat()) == REPEAT_MODE.DONT_REPEAT) {
            data.setEnable(false);
        } else if (Integer.parseInt(data.getRepeat()) == REPEAT_MODE.EVERY_DAY) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.getTime());
            calendar.add(Calendar.DATE, 1);
            data.setTime(calendar.getTimeInMillis());
        } else if (Integer.parseInt(data.getRepeat()) == REPEAT_MODE.EVERY_WEEK) {
            data.setEnable(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.getTime());
            calendar.add(Calendar.DATE, 7);
            data.setTime(calendar.getTimeInMillis());
        } else if (Integer.parseInt(data.getRepeat()) == REPEAT_MODE.EVERY_MONTH) {
            data.setEnable(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.getTime());
            calendar.add(Calendar.DATE, 30);
            data.setTime(calendar.getTimeInMillis());
        }
        Log.d(TAG, "updateReminderData: " + data);
        DbManager.getInstance().updateReminderData(data);
    }

    /**
     * Takes a snapshot of all live threads and compares their names without regard to case. A
     * thread that ended before the snapshot is not found.
     */
    public boolean checkThreadExist(String threadName) {
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        Thread[] threadArray = threadSet.toArray(new Thread[threadSet.size()]);
        for (int i = 0; i < threadArray.length; i++) {
            String name = threadArray[i].getName();
            if (name.equalsIgnoreCase(threadName)) return true;
        }
        return false;
    }

    /**
     * Stores a location point and uploads the local backlog. Two gates must pass. The first
     * requires at least the interval minus 10 seconds since tmpTime; with a 900000 ms interval
     * that is 890000 ms, which gives the 60-second loop some slack. The second requires a full
     * interval since the last stored point. The point uses the in-memory fix when there is one,
     * otherwise the coordinates saved in preferences.
     */
    public void storeAndUploadLocation(long tmpTime) {
        Log.d("Tracking", "outerBtnFun: " + (Calendar.getInstance().getTimeInMillis() - tmpTime));
        if ((Calendar.getInstance().getTimeInMillis() - tmpTime) < notify_intervel - 10000) {
            Calendar nextTime = Calendar.getInstance();
            nextTime.setTimeInMillis(tmpTime);
            return;
        }
        TrackingPreference preference = new TrackingPreference(TrackingService.this);
        // With GPS off no point is stored, and the last location time becomes now, so the next
        // attempt waits almost a full interval.
        if (!isGpsEnabled()) {
            WistbandApplication.appendLog("outerBtnFun() GPS is OFF", "Tracking");
            preference.saveLastLocationTime(Calendar.getInstance().getTimeInMillis());
            return;
        }
        String latitude = "" + preference.getLatitude();
        String longitude = "" + preference.getLongitude();

        if (oldLocation != null) {
            latitude = "" + oldLocation.getLatitude();
            longitude = "" + oldLocation.getLongitude();
        }
        // Coordinate strings of three characters or fewer are rejected, for example an empty value
        // or "0.0"; that path falls through to the save at the end of the method.
        if (latitude.trim().length() > 3 && longitude.trim().length() > 3) {
            // This gate uses the time of the last stored point, so it does the actual pacing once
            // a point has been stored.
            if ((Calendar.getInstance().getTimeInMillis() - preference.getLocationTime()) < notify_intervel)
                return;
            Calendar nextDate = Calendar.getInstance();
            // The time zone only affects calendar fields; getTimeInMillis stays the same epoch
            // milliseconds either way.
            nextDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                TrackingData trackingData = new TrackingData(latitude, longitude, nextDate.getTimeInMillis(), "");
                DbManager.getInstance().addTrackingData(trackingData);
                Log.d("TAG", "outerBtnFun: " + trackingData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            preference.saveLastLocationTime(nextDate.getTimeInMillis() - notify_intervel);
            preference.saveLocationTime(nextDate.getTimeInMillis());

            final long[] time = new long[1];
            Calendar nextTime = Calendar.getInstance();
            time[0] = preference.getLastLocationTime();
            nextTime.setTimeInMillis(time[0]);

            // Without a network the new row stays in the database and goes up with the backlog on
            // a later successful upload.
            if (Tool.isNetworkAvailable(TrackingService.this)) {
                final Subscriber<ResponseBody> subscriber = new Subscriber<ResponseBody>() {
                    private ResponseBody responseBody;

                    @Override
                    public void onCompleted() {
                        // The entry for this subscriber is removed first; temp then holds the rows
                        // that this particular request sent.
                        List<TrackingData> temp;
                        synchronized (mTempData) {
                            temp = mTempData.remove(this);
                        }
                        try {
                            // responseBody is this subscriber's own field, set by onNext() just
                            // before completion.
                            String jsonData = responseBody.string();
                            WistbandApplication.appendLog("Upload Position Data API response " + jsonData, "api");
                            try {
                                // Success is an array of at least two elements whose second object
                                // has status "ok". Any other answer keeps the rows, so they are
                                // sent again with the next upload.
                                JSONArray jsonarray = new JSONArray(jsonData);
                                if (jsonarray.length() >= 2) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(1);
                                    String statusApi = jsonobject.optString("status");
                                    if (statusApi.equalsIgnoreCase("ok")) {
                                        try {
                                            DbManager.getInstance().removeTrackingData(temp);
                                            // After a successful delete the whole map is emptied,
                                            // including entries of any other upload still in
                                            // flight.
                                            synchronized (mTempData) {
                                                mTempData.clear();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response that is not a JSON array is logged with the request
                                // that produced it.
                                BleService.apiErrorLog(TrackingService.this, Config.getServerIp() + "api/store", REQUEST_PRAM_UPLOAD_DATA, jsonData);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WistbandApplication.appendLog("Tracking data not uploaded " + e.getMessage(), "api");
                        // On failure the mapping is dropped but the rows stay stored, so the next
                        // upload sends them again.
                        synchronized (mTempData) {
                            mTempData.remove(this);
                        }
                        if (e instanceof HttpException) {
                            HttpException response = (HttpException) e;
                            int code = response.code();
                            Log.d(TAG, "onError: " + code);
                            BleService.apiErrorLog(TrackingService.this, Config.getServerIp() + "api/store", REQUEST_PRAM_UPLOAD_DATA, "Response Code:" + code + "Response:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Keeps the body for onCompleted, which reads and parses it.
                        responseBody = body;
                    }
                };
                HashMap<String, String> map = new HashMap<>();
                // Every stored row is sent, not only the point just added, so points kept while
                // offline or after a rejected upload go up together.
                List<TrackingData> trackingDataList = DbManager.getInstance().getTracking();
                List<Object> dataList = new ArrayList<>(trackingDataList.size());
                for (TrackingData trackingData : trackingDataList) {
                    dataList.add(trackingData.toPositionData());
                }

                // The rows are registered under the subscriber before the request starts, so a
                // completion can never arrive before its rows are known.
                synchronized (mTempData) {
                    mTempData.put(subscriber, trackingDataList);
                }

                ObjectMapper mapper = new ObjectMapper();
                try {
                    // The position entries are serialized with Jackson into one JSON string field
                    // next to the api key.
                    map.put("position", mapper.writeValueAsString(dataList));
                    map.put("key", AppState.sApiKey);

                    Log.d(TAG, "outerBtnFun: " + map.get("position"));

                    REQUEST_PRAM_UPLOAD_DATA = map.toString();
                    WebAPIManager.uploadSensorData(subscriber, map);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "outerBtnFun:  No internet");
            }
            // After a stored point, the method returns here whether or not an upload started,
            // which skips the time reset below.
            return;
        } else {
            Log.d("Tracking Service", latitude + "," + longitude);
        }
        // Reached only when the coordinates were too short; the next attempt then waits almost a
        // full interval.
        preference.saveLastLocationTime(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs as a started service.
        return null;
    }

    /**
     * Handles fixes from the platform providers. The first fix is accepted as it is. Each later
     * fix is compared with the previous raw fix: the chosen one is saved to preferences and
     * AppState, while oldLocation always becomes the new raw fix. Preferences also record whether
     * the new fix came from a mock provider. A logged-out user stops the service.
     */
    @Override
    public void onLocationChanged(Location location) {
        String locationText = location.getProvider() + "\nUpcoming Location:" + location.getLatitude() + "," + location.getLongitude() + "," + location.getProvider();
        final TrackingPreference preference = new TrackingPreference(TrackingService.this);
        if (oldLocation == null) {
            oldLocation = location;
            AppState.sLastLocation = oldLocation;
            preference.saveLocation("" + oldLocation.getLatitude(), "" + oldLocation.getLongitude(), location.isFromMockProvider());
        } else {
            Location nearLocation = doWorkWithNewLocation(location);
            // A chosen location with a latitude or longitude of exactly 0 is not saved; the new
            // raw fix is saved instead.
            if (nearLocation.getLatitude() != 0 && nearLocation.getLongitude() != 0) {
                locationText += "\nLocation:" + nearLocation.getLatitude() + "," + nearLocation.getLongitude();
                oldLocation = location;
                AppState.sLastLocation = nearLocation;
                preference.saveLocation("" + nearLocation.getLatitude(), "" + nearLocation.getLongitude(), location.isFromMockProvider());
            } else {
                locationText += "\nLocation:" + location.getLatitude() + "," + location.getLongitude();
                oldLocation = location;
                AppState.sLastLocation = location;
                preference.saveLocation("" + location.getLatitude(), "" + location.getLongitude(), location.isFromMockProvider());
            }
        }
        WistbandApplication.appendLog(locationText, "Tracking");
        boolean isLogin = SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false);

        if (!isLogin) {
            isStopRequired = true;
            this.stopSelf();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        WistbandApplication.appendLog("onStatusChanged()->Provider" + provider + ", " + status, "Tracking");
    }

    @Override
    public void onProviderEnabled(String provider) {
        WistbandApplication.appendLog("onProviderEnabled()->Provider" + provider, "Tracking");

    }

    @Override
    public void onProviderDisabled(String provider) {
        if (isGpsEnabled()) {
            WistbandApplication.appendLog("onProviderDisabled()->Provider" + provider, "Tracking");
            AppState.sLastLocation = new Location("");
            AppState.sLastLocation.setLatitude(0.0);
            AppState.sLastLocation.setLongitude(0.0);
        }
    }

    /**
     * Runs once the GoogleApiClient connects and starts fused updates at high accuracy. The
     * interval and fastest interval are both notify_intervel, so updates are requested at that one
     * rate. The callback applies the same choose-and-save rules as onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // A zero interval is replaced by 60000 ms, one minute, before the request is built.
        if (notify_intervel == 0) {
            notify_intervel = 60000;
        }
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(notify_intervel);
        request.setFastestInterval(notify_intervel);

        // As in onCreate, updates are skipped only when both fine and coarse permission are
        // denied.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            WistbandApplication.appendLog("Permission not provided", "Tracking");
            return;
        } else {
            WistbandApplication.appendLog("Set Provider", "Tracking");
        }

        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(TrackingService.this);
        client.getLastLocation().addOnSuccessListener(location -> {
        });
        // Mirrors onLocationChanged using the newest fix in the batch. oldLocation is shared with
        // the platform listener, so fixes from both sources are compared against each other.
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                String locationText = "LocationCallBack-> " + location.getProvider();
                TrackingPreference sharedPrefs = new TrackingPreference(TrackingService.this);
                if (oldLocation == null) {
                    oldLocation = location;
                    AppState.sLastLocation = oldLocation;
                    sharedPrefs.saveLocation("" + oldLocation.getLatitude(), "" + oldLocation.getLongitude(), location.isFromMockProvider());
                } else {
                    Location nearLocation = doWorkWithNewLocation(location);
                    if (nearLocation.getLatitude() != 0 && nearLocation.getLongitude() != 0) {
                        locationText += "\nLocation:" + nearLocation.getLatitude() + "," + nearLocation.getLongitude();
                        oldLocation = location;
                        AppState.sLastLocation = nearLocation;
                        sharedPrefs.saveLocation("" + nearLocation.getLatitude(), "" + nearLocation.getLongitude(), location.isFromMockProvider());
                    } else {
                        locationText += "\nLocation:" + location.getLatitude() + "," + location.getLongitude();
                        oldLocation = location;
                        AppState.sLastLocation = location;
                        sharedPrefs.saveLocation("" + location.getLatitude(), "" + location.getLongitude(), location.isFromMockProvider());
                    }
                }
                WistbandApplication.appendLog(locationText, "Tracking");
                boolean isLogin = SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false);

                if (!isLogin) {
                    isStopRequired = true;
                    TrackingService.this.stopSelf();
                }
            }
        };

        // Kept so that onDestroy can remove exactly this callback from the fused client.
        mLocationCallback = callback;
        client.requestLocationUpdates(request, callback, null);
    }

    /**
     * Returns the new fix when isBetterLocation accepts it, otherwise the previous raw fix.
     */
    private Location doWorkWithNewLocation(Location bestLocation) {
        Location convertedLocation;
        if (isBetterLocation(oldLocation, bestLocation)) {
            convertedLocation = bestLocation;
        } else {
            convertedLocation = oldLocation;
        }
        return convertedLocation;
    }

    /**
     * Accepts a fix only when its accuracy radius is smaller than the previous one's. A smaller
     * radius with a newer time is always accepted; a smaller radius with an older or equal time is
     * accepted when it is less than TRACKING_INTERVAL older. Example: old at 100000 ms with
     * accuracy 20 and new at 97000 ms with accuracy 10 gives -3000 > -5000, so the new fix is
     * accepted; at 90000 ms it is rejected. A fix with equal or worse accuracy is rejected however
     * new it is.
     */
    private boolean isBetterLocation(Location oldLocation, Location newLocation) {
        if (oldLocation == null) {
            return true;
        }
        boolean isNewer = newLocation.getTime() > oldLocation.getTime();
        boolean accuracyBetter = newLocation.getAccuracy() < oldLocation.getAccuracy();
        boolean isMoreAccurate = false;
        if (accuracyBetter && isNewer) {
            isMoreAccurate = true;
        } else if (accuracyBetter && !isNewer) {
            long timeDifference = newLocation.getTime() - oldLocation.getTime();
            if (timeDifference > -TRACKING_INTERVAL) {
                isMoreAccurate = true;
            }
        }
        return isMoreAccurate;
    }

    @Override
    public void onConnectionSuspended(int i) {
        WistbandApplication.appendLog("onConnectionSuspended()->" + i, "Tracking");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Tests the current position against each fence whose time window matches, using geodesic
     * polygon containment. Inside and outside flags per fence in the GeoFenceList preferences make
     * each transition report once: entering logs "entered", and leaving stores an alert event and
     * logs "left". Both flags start false, so the first check reports whichever side the user is
     * on. Fences outside their time window leave their flags as they were.
     */
    private void checkForGeofenceAlert(final LatLng currentCoordinates) {
        prepareGeoFenceData();
        for (int i = 0; i < geoFenceDataArrayList.size(); i++) {
            GeoFenceData geoFenceData = geoFenceDataArrayList.get(i);
            if (geoFenceData.checkTimeLimit()) { // Time Limit
                if (PolyUtil.containsLocation(currentCoordinates, geoFenceData.points, true)) {
                    SharedPreferences preferences = getSharedPreferences("GeoFenceList", MODE_PRIVATE);
                    Log.d("TAG", "checkForGeofenceAlert: In " + geoFenceData);
                    if (!preferences.getBoolean("geo_fence_inner-" + geoFenceData.geofenceID, false)) {
                        WistbandApplication.appendLog(currentCoordinates + "Geofence in " + geoFenceData, "geofence");
                        preferences.edit().putBoolean("geo_fence_outer-" + geoFenceData.geofenceID, false).commit();
                        preferences.edit().putBoolean("geo_fence_inner-" + geoFenceData.geofenceID, true).commit();
                        // 12-hour time such as 03:07 pm; uploadGeofenceLog upper-cases it.
                        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                        uploadGeofenceLog(geoFenceData.geofenceID, "entered", format.format(Calendar.getInstance().getTimeInMillis()));
                    }

                } else {
                    //out
                    SharedPreferences preferences = getSharedPreferences("GeoFenceList", MODE_PRIVATE);
                    if (!preferences.getBoolean("geo_fence_outer-" + geoFenceData.geofenceID, false)) {
                        preferences.edit().putBoolean("geo_fence_outer-" + geoFenceData.geofenceID, true).commit();
                        preferences.edit().putBoolean("geo_fence_inner-" + geoFenceData.geofenceID, false).commit();
                        WistbandApplication.appendLog(currentCoordinates + "Geofence out " + geoFenceData, "geofence");
                        uploadGeofenceAlert(Calendar.getInstance().getTime().getTime(), geoFenceData.geofence_name);
                        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                        uploadGeofenceLog(geoFenceData.geofenceID, "left", format.format(Calendar.getInstance().getTimeInMillis()));
                    }
                }
            } else {
                Log.d("TAG", "checkForGeofenceAlert: " + geoFenceData.geofence_name + " time limit not matched");
            }
        }
    }

    /**
     * Builds a geofence alert event at the last known location and hands it to
     * BleService.storeEvent. When AppState has no location, one is built from the saved
     * coordinates. If parsing fails, that Location keeps whatever values were set before the
     * failure.
     */
    private void uploadGeofenceAlert(long time, String title) {
        Event mEvent = null;
        if (AppState.sLastLocation != null) {
            mEvent = new Event(AppState.sLastLocation, WebAPIManager.TYPE_ID_GEOFENCE_ALERT, 0, 1, time, time, "");
        } else {
            Location mLocation = null;
            try {
                TrackingPreference preference = new TrackingPreference(TrackingService.this);
                mLocation = new Location("");
                mLocation.setLatitude(Double.parseDouble(preference.getLatitude()));
                mLocation.setLongitude(Double.parseDouble(preference.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEvent = new Event(mLocation, WebAPIManager.TYPE_ID_GEOFENCE_ALERT, 0, 1, time, time, "");
        }
        BleService.storeEvent(mEvent);
    }

    /**
     * Releases everything onCreate set up: platform listener, fused callback, API client, loop
     * thread and receiver. It then starts the service again if has_logined is still true. So any
     * destroy while logged in, including from stopSelf or task removal, brings the service back.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            if (mLocationCallback != null) {
                LocationServices.getFusedLocationProviderClient(TrackingService.this).removeLocationUpdates(mLocationCallback);
                mLocationCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Clearing the static field lets the next onCreate pass its null check. onCreate also
            // looks for a live thread named LocationRunnable, so a new loop starts only after the
            // old thread has ended.
            if (locationUpload != null) {
                locationUpload.interrupt();
                locationUpload = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // One unregisterReceiver() call removes the receiver for every filter it was
            // registered with, auto_answer included.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
            WistbandApplication.appendLog("Remove Broadcast Receiver", "LiveQc");
            try {
                unregisterReceiver(new BootReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the service notification on O and later before any restart below.
            stopForeground(true);
            notification = null;
        }
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
                WistbandApplication.appendLog("Tracking Service: restart", "Tracking");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(new Intent(this, TrackingService.class));
                else
                    startService(new Intent(this, TrackingService.class));
            } else {
                Log.d("TAG", "Logout ");
            }
        }
    }

    /**
     * Reports a geofence entry or exit with the fence id, a flag and the local time. The response
     * is parsed and logged only, with nothing retried.
     */
    private void uploadGeofenceLog(String geo_fence_id, String flag, String currentTime) {
        final Subscriber<ResponseBody> subscriber = new Subscriber<ResponseBody>() {
            private ResponseBody responseBody;

            @Override
            public void onCompleted() {
                try {
                    String json = responseBody.string();
                    JSONObject jsonObject = new JSONObject(json);
                    WistbandApplication.appendLog("Upload Geo-fence Log: " + json, "geofence");
                    if (jsonObject.getString("result").equalsIgnoreCase("true")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                WistbandApplication.appendLog("Upload Geo-fence Log: " + e, "geofence");
            }

            @Override
            public void onNext(ResponseBody body) {
                responseBody = body;
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("patient_key", AppState.sApiKey);
        map.put("geofence_id", geo_fence_id);
        map.put("flag", flag);
        map.put("curr_time", currentTime.toUpperCase());
        // A copy without patient_key is used for the log line, so the key is not written to the
        // log while the request still carries it.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("patient_key");
        WistbandApplication.appendLog("Upload Geo-fence Log: " + logMap, "geofence");
        WebAPIManager.geofenceLog(subscriber, map);
    }

    /**
     * State for one sync session, shared by the static helpers and mDataCallback. fetchDataHandler
     * is the 30-second overall timeout, and noDataHandler is the 3-second quiet timer restarted by
     * each reading. isBPCuffDeviceSync is cleared when either ends the session, and fetchedData
     * collects readings until the quiet timer saves them.
     */
    public static Thread fetchDataHandler;
    public static Thread noDataHandler;
    public static boolean isBPCuffDeviceSync;
    public static ArrayList<LSBloodPressure> fetchedData = new ArrayList<>();

    /**
     * Returns a new one-element list with only the blood pressure meter type.
     */
    public static List<LSDeviceType> getDeviceTypes() {
        List<LSDeviceType> deviceTypeList = new ArrayList<>();
        deviceTypeList.add(LSDeviceType.BloodPressureMeter);
        return deviceTypeList;
    }

    private void showBPCuffNotification() {
        NotificationCompat.Builder builder_s = new NotificationCompat.Builder(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.app_name);
            String name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            // Configure the notification channel.
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
            builder_s = new NotificationCompat.Builder(this, channelId);
        }
        builder_s.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentText("Please take your BP measurement and fetch data from \"Add BP Cuff\" screen.")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Please take your BP measurement and fetch data from \"Add BP Cuff\" screen."))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        Intent notifyIntent = new Intent(this, AddOmronBPActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder_s.setContentIntent(resultPendingIntent);
        notificationManager.notify(12345, builder_s.build());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        int count = DbManager.getInstance().checkNotificatonData(0, calendar.getTimeInMillis(), NotificationData.SCHEDULER_ALERT);
        WistbandApplication.appendLog("ShowBPCuffNotification -> For " + simpleDateFormat.format(calendar.getTime()) + " count=" + count + " time=" + calendar.getTimeInMillis(), "BPCuff");
        if (count == 0) {
            NotificationData data = new NotificationData(0, "Please take your BP measurement and fetch data from \"Add BP Cuff\" screen.", calendar.getTimeInMillis(), NotificationData.SCHEDULER_ALERT);
            Cache.getInstance().addNewNotification(data);
        }
    }

    /**
     * Starts the 30-second session timeout and replaces any earlier one. If it runs out it stops
     * the SDK sync and search and clears both timers. isBPCuffDeviceSync is set false after the
     * try block, so an interrupt through stopWaitThread clears that flag as well.
     */
    public static void startWaitThread() {
        WistbandApplication.appendLog("startWaitThread()", "BPCuff");
        if (fetchDataHandler != null) {
            fetchDataHandler.interrupt();
            fetchDataHandler = null;
        }
        fetchDataHandler = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30 * 1000);
                    WistbandApplication.appendLog("App not able to fetch any data so stop sync", "Tracking");
                    LSBluetoothManager.getInstance().stopDeviceSync();
                    LSBluetoothManager.getInstance().stopSearch();
                    if (fetchDataHandler != null) {
                        fetchDataHandler.interrupt();
                        fetchDataHandler = null;
                    }
                    if (noDataHandler != null) {
                        noDataHandler.interrupt();
                        noDataHandler = null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isBPCuffDeviceSync = false;
            }
        });
        fetchDataHandler.start();
    }

    /**
     * Restarts the 3-second quiet timer each time a reading arrives, so saving waits until
     * readings stop. When it fires it stops the SDK sync, clears both timers and the sync flag,
     * and starts CurrentTimeService. It then stores the new readings in fetchedData and restarts
     * the SDK device sync. An interrupt skips all of this for that timer; the replacement timer
     * does the work.
     */
    public static void startNoDataHandler() {
        WistbandApplication.appendLog("startNoDataHandler()", "BPCuff");
        if (noDataHandler != null) {
            noDataHandler.interrupt();
            WistbandApplication.appendLog("App fetch new data so noDataHandler is cancelled", "BPCuff");
            noDataHandler = null;
        }
        noDataHandler = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3 * 1000);
                    WistbandApplication.appendLog("App not able to fetch new data so stop sync", "BPCuff");
                    LSBluetoothManager.getInstance().stopDeviceSync();
                    LSBluetoothManager.getInstance().stopSearch();
                    if (fetchDataHandler != null) {
                        fetchDataHandler.interrupt();
                        fetchDataHandler = null;
                    }
                    if (noDataHandler != null) {
                        noDataHandler.interrupt();
                        noDataHandler = null;
                    }
                    isBPCuffDeviceSync = false;
                    CurrentTimeService.startServer(AppState.sContext);
                    if (fetchedData.size() > 0) {
                        for (LSBloodPressure mFetchData : fetchedData) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Values of ten digits or fewer are taken as seconds and multiplied by
                            // 1000. For example 1700000000 becomes 1700000000000 ms, while a
                            // 13-digit value is kept as it is.
                            if (("" + mFetchData.getUtc()).length() > 10) {
                                mFetchData.setUtc(mFetchData.getUtc());
                            } else {
                                mFetchData.setUtc(mFetchData.getUtc() * 1000);
                            }

                            WistbandApplication.appendLog("BP UTC =" + format.format(mFetchData.getUtc()), "BPCuff");

                            try {
                                // When the measure time parses with the device's default time
                                // zone, it replaces the normalized value. On a ParseException the
                                // normalized value is kept.
                                mFetchData.setUtc(format.parse(mFetchData.getMeasureTime()).getTime());
                                WistbandApplication.appendLog("BP getMeasureTime=" + mFetchData.getMeasureTime() + " UTC=" + format.format(mFetchData.getUtc()), "BPCuff");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            WistbandApplication.appendLog("Save BP=" + mFetchData, "BPCuff");
                            // A reading already stored under 40976 at this timestamp is skipped. A
                            // new one triggers the alert check, then stores systolic and
                            // diastolic, and a separate 40977 entry when the pulse rate is above
                            // zero.
                            if (!DbManager.getInstance().isDataInserted(40976, mFetchData.getUtc())) {
                                GoogleFitManager.checkForOmronAlert(mFetchData.getSystolic(), mFetchData.getDiastolic(), mFetchData.getUtc(), "google");
                                HealthData mHealthData = new HealthData(40976, mFetchData.getUtc(), mFetchData.getSystolic(), mFetchData.getDiastolic(), false);
                                WistbandApplication.appendLog(" Add OmronBP -> " + mHealthData, "BPCuff");
                                Cache.getInstance().addData(mHealthData);
                                if (mFetchData.getPulseRate() > 0) {
                                    mHealthData = new HealthData(40977, mFetchData.getUtc(), mFetchData.getPulseRate(), 0f, false);
                                    WistbandApplication.appendLog(" Add OmronHR -> " + mHealthData, "BPCuff");
                                    Cache.getInstance().addData(mHealthData);
                                }
                            } else {
                                WistbandApplication.appendLog("BP Cuff already available with selected date & time, please wait a minute before adding a new measurement." + mFetchData, "BPcuff");
                            }
                        }
                    }
                    BleService.startSDKDeviceSync();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        noDataHandler.start();
    }

    /**
     * Cancels the 30-second timeout. The interrupted thread still clears isBPCuffDeviceSync on its
     * way out.
     */
    public static void stopWaitThread() {
        WistbandApplication.appendLog("stopWaitThread()", "BPCuff");
        if (fetchDataHandler != null) {
            fetchDataHandler.interrupt();
            fetchDataHandler = null;
        }
    }

    /**
     * Static sync listener for LSBluetoothManager. Most callbacks only log. Blood pressure
     * readings are collected and handed to the quiet timer, and glucose summaries are stored on a
     * worker thread, after which the device history is cleared and the SDK sync restarted.
     */
    public static OnSyncingListener mDataCallback = new OnSyncingListener() {
        @Override
        public void onStateChanged(String deviceMac, LSConnectState lsConnectState) {
            WistbandApplication.appendLog("onStateChanged=" + lsConnectState + "" +
                    " broadcastId=" + deviceMac, "BPCuff");
        }

        @Override
        public void onDeviceInformationUpdate(String deviceMac, LSDeviceInfo lsDeviceInfo) {
            WistbandApplication.appendLog("onDeviceInformationUpdate=" + lsDeviceInfo + " " +
                    "broadcastId=" + deviceMac, "BPCuff");
        }

        @Override
        public void onScaleWeightDataUpdate(String deviceMac, LSScaleWeight lsScaleWeight) {
            WistbandApplication.appendLog("onScaleWeightDataUpdate=" + lsScaleWeight + " " +
                    "broadcastId=" + deviceMac, "BPCuff");
        }

        @Override
        public void onBloodPressureDataUpdate(String deviceMac, LSBloodPressure lsBloodPressure) {
            WistbandApplication.appendLog("onBloodPressureDataUpdate() " + lsBloodPressure + " broadcastId=" + deviceMac, "BPCuff");
            long utc = lsBloodPressure.getUtc();
            if (("" + lsBloodPressure.getUtc()).length() > 10) {
                utc = lsBloodPressure.getUtc();
            } else {
                utc = lsBloodPressure.getUtc() * 1000;
            }
            Calendar cal = Calendar.getInstance();
            long current = cal.getTimeInMillis();
            if (Math.abs(current - utc) > (24 * 60 * 60 * 1000)) {
                utc = Calendar.getInstance().getTimeInMillis();
            }
            // Order matters: the reading is queued, then the 3-second quiet timer starts, then the
            // 30-second timeout is cancelled. After the first reading, the session ends 3 seconds
            // after the last one.
            fetchedData.add(lsBloodPressure);
            startNoDataHandler();
            stopWaitThread();
        }

        @Override
        public void onNotificationDataUpdate(String deviceMac, IDeviceData result) {
            WistbandApplication.appendLog("onNotificationDataUpdate() " + result + " s=" + deviceMac, "BPcuff");
        }

        @Override
        public void onBloodGlucoseDataUpdate(String s, BGDataSummary obj) {
            WistbandApplication.appendLog("onBloodGlucoseDataUpdate() " + obj + " s=" + s, "Glucose");
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Calendar calendar = Calendar.getInstance();
                        long current = calendar.getTimeInMillis();
                        // Each glucose item's timestamp is normalized to milliseconds with the
                        // same ten-digit rule. An item already stored under 40980 at that time is
                        // skipped; a new one runs the glucose alert check and is cached.
                        for (BloodGlucose bloodGlucose : obj.getItems()) {
                            long utc = bloodGlucose.getUtc();
                            if (("" + bloodGlucose.getUtc()).length() > 10) {
                                utc = bloodGlucose.getUtc();
                            } else {
                                utc = bloodGlucose.getUtc() * 1000;
                            }
                            if (!DbManager.getInstance().isDataInserted(40980, utc)) {
                                GoogleFitManager.checkForGlucoseAlert("" + bloodGlucose.getValue(), utc, "google");
                                HealthData mHealthData = new HealthData(40980, utc, bloodGlucose.getValue(), 0f, false);

                                WistbandApplication.appendLog("Add Glucose value -> " + mHealthData, "Glucose");
                                Cache.getInstance().addData(mHealthData);
                            }
                        }
                        // History is cleared only on the first paired glucose device. Success and
                        // failure both end the session in the same way and restart the SDK sync.
                        // With no paired device the thread ends after dumping the log, without
                        // restarting the sync here.
                        List<LSDeviceInfo> deviceInfoList = SettingInfoManager.getPairedDeviceInfo(AppState.sContext, "Glucose");
                        WistbandApplication.appendLog("Removing history data from glucose", "Glucose");
                        storeLogCatInFile();
                        if (deviceInfoList != null && deviceInfoList.size() > 0) {
                            BGRemoveSetting bgRemoveSetting = new BGRemoveSetting();
                            LSBluetoothManager.getInstance().pushSyncSetting(deviceInfoList.get(0).getMacAddress(), bgRemoveSetting, new OnSettingListener() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    WistbandApplication.appendLog("Removed Glucose History Data from device", "Glucose");
                                    if (fetchDataHandler != null) {
                                        fetchDataHandler.interrupt();
                                        fetchDataHandler = null;
                                    }
                                    if (noDataHandler != null) {
                                        noDataHandler.interrupt();
                                        noDataHandler = null;
                                    }
                                    isBPCuffDeviceSync = false;
                                    BleService.startSDKDeviceSync();
                                }

                                @Override
                                public void onFailure(int i) {
                                    super.onFailure(i);
                                    WistbandApplication.appendLog("App failed to remove Glucose History Data from device. Error:" + i, "Glucose");
                                    if (fetchDataHandler != null) {
                                        fetchDataHandler.interrupt();
                                        fetchDataHandler = null;
                                    }
                                    if (noDataHandler != null) {
                                        noDataHandler.interrupt();
                                        noDataHandler = null;
                                    }
                                    isBPCuffDeviceSync = false;
                                    BleService.startSDKDeviceSync();
                                }
                            });
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityTrackerDataUpdate(String s, int step, ATDeviceData atDeviceData) {
            // A null payload is ignored; otherwise the data is only logged.
            if (atDeviceData == null) {
                return;
            }
            WistbandApplication.appendLog("onActivityTrackerDataUpdate() " + atDeviceData + " type=" + step, "BPcuff");
        }
    };

    /**
     * Runs logcat -d, which dumps the current log buffer and exits, writing it to logcat.txt in an
     * app-named folder under the external cache directory. The process is started without waiting
     * for it to finish, and any failure is only printed.
     */
    private static void storeLogCatInFile() {
        try {
            String file_name = "/" + AppState.sContext.getString(R.string.app_name) + "/";
            File folder = new File(AppState.sContext.getExternalCacheDir().getAbsolutePath()
                    + "/" + file_name);
            File file = new File(folder.getAbsolutePath() + "/logcat.txt");
            String command = "logcat -d -f " + file.getAbsolutePath();
            Runtime mRuntime = Runtime.getRuntime();
            Process mProcess = mRuntime.exec(command);
            Log.d(TAG, "logcat.txt: " + file.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the running instance if there is one and does nothing otherwise. onDestroy restarts
     * the service while has_logined is true, so this ends tracking only after logout.
     */
    public static void stopService() {
        if (instance != null) {
            instance.stopSelf();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stopping here when the app's task is removed still passes through onDestroy, which
        // restarts the service while the user stays logged in.
        stopSelf();
    }
}
