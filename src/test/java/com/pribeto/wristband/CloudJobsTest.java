package com.pribeto.wristband;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.data.LSDeviceType;
import com.lifesense.plugin.ble.data.bgm.BGDataSummary;
import com.lifesense.plugin.ble.data.bgm.BloodGlucose;
import com.lifesense.plugin.ble.data.bpm.LSBloodPressure;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.firebase.messaging.RemoteMessage;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.fcm.MyFirebaseMessagingService;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.LogFileUploadService;
import com.pribeto.wristband.server.BackendServer;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.services.TrackingPreference;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background and cloud jobs, each started the way its host starts it. */
public class CloudJobsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An account on the server, stored in the app the way login leaves it. */
    private BackendServer.User login(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("name=Pat&password=secret1&email=" + URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
        }
        c.getInputStream().close();
        BackendServer.User u = server.user(email);
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", true)
                .putString("user_key", u.key).putString("user_email", u.email).commit();
        AppState.sApiKey = u.key;
        WistbandApplication.mBleManager = null; // a fresh process: no band from an earlier test
        online(true);
        return u;
    }

    /** The phone's network as the platform reports it: validated, or gone. */
    private void online(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        if (!on) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        boolean ok;
        while (!(ok = done.call()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", ok);
    }

    /** Runs the AppJobService intents the app has started with one of the given actions; drops the rest. */
    private void runJobs(Integer... actions) throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (!AppJobService.class.getName().equals(next.getComponent().getClassName())
                    || !Arrays.asList(actions).contains(next.getIntExtra("action", 0))) continue;
            ServiceController<AppJobService> c = Robolectric.buildService(AppJobService.class, next).create().startCommand(0, 1);
            await(() -> shadowOf(c.get()).isStoppedBySelf());
        }
    }

    /** Room refuses the main thread: reads the app's database from a worker. */
    private static <T> T db(Callable<T> query) throws Exception {
        java.util.concurrent.FutureTask<T> f = new java.util.concurrent.FutureTask<>(query);
        new Thread(f).start();
        return f.get(5, TimeUnit.SECONDS);
    }

    /** Starts TrackingService the way the dashboard does; its minute loop makes one pass at once. */
    private ServiceController<TrackingService> startTracking() throws Exception {
        endLoops(); // one loop per process: the service starts none while an earlier one lives
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", true).commit();
        return Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
    }

    private static void stopTracking(ServiceController<TrackingService> c) throws Exception {
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", false).commit();
        c.destroy();
        endLoops();
    }

    /** Ends the minute loops the way logout does: the flag goes first, the stopped service cuts the loop's sleep. */
    private static void endLoops() throws Exception {
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", false).commit();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getName().equals("LocationRunnable")) continue;
            t.interrupt();
            t.join(10000);
        }
    }

    /** Notification rows of one kind in the app's database. */
    private static List<NotificationData> rows(int messageType) throws Exception {
        List<NotificationData> l = new java.util.ArrayList<>();
        for (NotificationData d : db(() -> DbManager.getInstance().getNotificationForLog(0))) if (d.getMessageType() == messageType) l.add(d);
        return l;
    }

    private static int count(BackendServer.User u, String kind, String field, String value) {
        synchronized (server) {
            int n = 0;
            for (ObjectNode o : u.list(kind)) if (o.path(field).asText().equals(value)) n++;
            return n;
        }
    }

    /** When a sync ends, a stored reading goes to MAIN /api/store and is marked synced; the heartbeat goes to DD. */
    @Test
    public void readingsUploadAfterSync() throws Exception {
        BackendServer.User u = login("up1@example.com");
        long t = System.currentTimeMillis() - 60000;
        Cache.getInstance().addData(new HealthData(40988, t, 70.5f, false));
        runJobs(1, 5);
        BleManager.uploadDataonServer();
        runJobs(11, 30);
        await(() -> count(u, "sensors", "sensor_type_ids", "40988") == 1);
        await(() -> { synchronized (server) { return u.info.containsKey("sync_current_time"); } }); // heartbeat (action 30)
        await(() -> db(() -> DbManager.getInstance().getNonSyncedData()).isEmpty());
    }

    /** An event MAIN refused waits as pending; TrackingService's loop sends it and its DD copy. */
    @Test
    public void pendingEventsRetriedByTracking() throws Exception {
        BackendServer.User u = login("ev1@example.com");
        SharePreferenceManager.getInstance().getEditor().putString("user_key", "revoked").commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15));
        await(() -> db(() -> DbManager.getInstance().getPendingEventCount()) == 1);
        assertEquals(0, count(u, "events", "event_type_ids", "1007"));
        SharePreferenceManager.getInstance().getEditor().putString("user_key", u.key).commit();
        ServiceController<TrackingService> c = startTracking();
        try {
            await(() -> count(u, "events", "event_type_ids", "1007") == 1 && count(u, "dd_events", "event_type_ids", "1007") == 1);
            await(() -> db(() -> DbManager.getInstance().getPendingEventCount()) == 0);
        } finally {
            stopTracking(c);
        }
    }

    /** The server's fence "Home" reaches the app through action 30's reply; location is allowed and GPS on. */
    private LocationManager fenceHome(BackendServer.User u) throws Exception {
        synchronized (server) {
            u.list("geofences").add((ObjectNode) new ObjectMapper().readTree("{\"geofenceID\":\"7\",\"geofence_name\":\"Home\",\"size\":\"1\","
                    + "\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\",\"poly_points\":"
                    + "\"[{\\\"geometry\\\":[[[12.96,77.58],[12.96,77.60],[12.98,77.60],[12.98,77.58]]]}]\"}"));
        }
        app.startService(new Intent(app, AppJobService.class).putExtra("action", 30));
        runJobs(30);
        await(() -> SharePreferenceManager.getInstance().getSharePreference().getString("geo_fence", "").contains("Home"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** The fence from action 30's reply is checked on the loop's pass; GPS fixes reach the saved location. */
    @Test
    public void locationTrackedAndGeofenceLeft() throws Exception {
        BackendServer.User u = login("geo1@example.com");
        LocationManager lm = fenceHome(u);
        TrackingPreference prefs = new TrackingPreference(app);
        prefs.saveLocation("13.05", "77.70", false); // the last fix, outside the fence
        ServiceController<TrackingService> c = startTracking();
        try {
            await(() -> count(u, "geofence_log", "flag", "left") == 1 && count(u, "events", "event_type_ids", "1001") > 0);
            await(() -> count(u, "positions", "lat", "13.05") == 1);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.97);
            fix.setLongitude(77.59);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            await(() -> "12.97".equals(prefs.getLatitude()) && "77.59".equals(prefs.getLongitude()));
        } finally {
            stopTracking(c);
        }
    }

    /** Delivers a data message to the app's FirebaseMessagingService, as the host does. */
    private static void push(String type, String body, String... extra) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message("1234", type, body, extra));
    }

    private static RemoteMessage message(String from, String type, String body, String... extra) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("app@fcm").addData("from", from)
                .addData("MessageType", type).addData("body", body);
        for (int i = 0; i < extra.length; i += 2) m.addData(extra[i], extra[i + 1]);
        return m.build();
    }

    /** A broadcast message becomes a notification row and a system notification opening the dashboard. */
    @Test
    public void pushMessageStoredAndShown() throws Exception {
        login("fcm1@example.com");
        // a log-topic command first: the same service instance still stores and shows what follows
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onMessageReceived(message("/topics/vip_log", "allow_log_file", "someone@example.com"));
        fcm.onMessageReceived(message("1234", "broadcast_message", "Clinic closed on Friday"));
        runJobs(6);
        List<NotificationData> rows = rows(NotificationData.BRODCAST_NOTIFICATION);
        assertEquals(1, rows.size());
        assertEquals("Clinic closed on Friday", rows.get(0).getContent());
        Notification shown = null;
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if ("Clinic closed on Friday".equals(String.valueOf(shadowOf(n).getContentText()))) shown = n;
        assertEquals(DataMainPageActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Log commands act only when the body names the logged-in user. */
    @Test
    public void pushCommandsGatedOnUserEmail() throws Exception {
        login("fcm2@example.com");
        push("allow_log_file", "someone@example.com");
        assertNull(shadowOf(app).getNextStartedService());
        push("allow_log_file", "FCM2@example.com");
        assertTrue(SharePreferenceManager.getInstance().getSharePreference().getBoolean("forcefully_upload_log", false));
        assertEquals(LogFileUploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        push("onBackgroundRestart", "fcm2@example.com", "status", "deactivate");
        assertFalse(SharePreferenceManager.getInstance().getSharePreference().getBoolean("RestartOnBackgroundState", true));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** Thresholds from action 41 decide the alert a glucose meter's reading raises (row + event 1032). */
    @Test
    public void glucoseAlertUsesServerThresholds() throws Exception {
        BackendServer.User u = login("al1@example.com");
        app.startService(new Intent(app, AppJobService.class).putExtra("action", 41));
        runJobs(41);
        await(() -> SharePreferenceManager.getInstance().getSharePreference().getInt("LowGLOCUSEThreshold", 0) == 70);
        DataJobsTest.fetchFrom(LSDeviceType.BloodGlucoseMeter, "C0:11:22:33:44:55", R.id.add_glucose);
        long t = System.currentTimeMillis() - 120000;
        LSBluetoothManager.getInstance().deliverData("C0:11:22:33:44:55", new BGDataSummary(Arrays.asList(new BloodGlucose(t, 65f))));
        await(() -> count(u, "events", "event_type_ids", "1032") == 1 && count(u, "dd_events", "event_type_ids", "1032") == 0);
        await(() -> { runJobs(6); return rows(NotificationData.GLUCOSE).size() == 1; });
    }

    /** Offline, a band's high heart-rate alarm keeps the event and opens the SMS composer. */
    @Test
    public void offlineBandAlarmOpensSmsComposer() throws Exception {
        login("al2@example.com");
        SharePreferenceManager.getInstance().getEditor().putString("name", "Pat").putString("HIGHHR", "120").commit();
        online(false);
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        ble.connect("AA:BB:CC:DD:EE:01");
        BluetoothGattCharacteristic alarm = new BluetoothGattCharacteristic(UUID.fromString(BcmGattAttributes.FALL_ALARM),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGatt gatt = BleService.getBluetoothGatt(); // the stack hands the band's notification to the app's callback
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, alarm, new byte[]{0, 0, 0, 0, 7, (byte) 140, 3});
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:+15555550100", sms.getDataString());
        assertEquals("Pat Triggered Higher HR event at", sms.getStringExtra("sms_body"));
        await(() -> db(() -> DbManager.getInstance().getDDEventCount()) == 1);
        runJobs(6);
        assertEquals(1, rows(NotificationData.HIGHER_HR).size());
    }

    /** Switched on from the Profile tab, TrackingService's pass without a band stores Fit's Omron readings from then on as cuff BP. */
    @Test
    public void googleFitSwitchedOnFromProfile() throws Exception {
        login("fit1@example.com");
        ListView profile = AccountJobsTest.profileTab();
        Activity dashboard = (Activity) profile.getContext();
        AccountJobsTest.pick(profile, "Google Fit");
        Intent signIn = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Google's sign-in screen: the user grants the access it was asked for; it stores the account and answers OK.
        GoogleSignInOptions asked = ((SignInConfiguration) signIn.getBundleExtra("config").getParcelable("config")).zzm();
        org.json.JSONArray granted = new org.json.JSONArray();
        for (Scope scope : asked.getScopes()) granted.put(scope.getScopeUri());
        zzp.zzd(app).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa(new org.json.JSONObject()
                .put("id", "1").put("email", "fit1@example.com").put("obfuscatedIdentifier", "o1")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("grantedScopes", granted).toString()));
        shadowOf(dashboard).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        long t = (System.currentTimeMillis() / 1000 + 1) * 1000; // the first whole second after switching on
        for (long at : new long[]{t - 60000, t, t + 1000})
            HistoryClient.putDataPoint(new DataPoint(HealthDataTypes.TYPE_BLOOD_PRESSURE, new DataSource("com.omronhealthcare.omronconnect"),
                    at, at, TimeUnit.MILLISECONDS).setValue("blood_pressure_systolic", 128).setValue("blood_pressure_diastolic", 84));
        await(() -> System.currentTimeMillis() > t + 1000); // Fit serves points up to the moment it is read
        ServiceController<TrackingService> c = startTracking();
        try {
            await(() -> { runJobs(1, 5); return db(() -> DbManager.getInstance().isDataInserted(40976, t, 128, 84)
                    && DbManager.getInstance().isDataInserted(40976, t + 1000, 128, 84)); });
            assertEquals(2, db(() -> DbManager.getInstance().getAllDataByType(40976)).size());
            AccountJobsTest.pick(profile, "Google Fit"); // chosen again: off
            assertFalse(SharePreferenceManager.getInstance().getSharePreference().getBoolean("SHOW_GOOGLE_FIT", true));
        } finally {
            stopTracking(c);
            HistoryClient.clearDataPoints();
            zzp.zzd(app).clear();
        }
    }

    /** Rule: with a BP threshold missing (server null, stored 0) a cuff reading raises no alert, as its log says. */
    @Test
    public void cuffAlertSkippedWithoutBothThresholds() throws Exception {
        BackendServer.User u = login("al3@example.com");
        synchronized (server) {
            u.thresholds.putNull("DIASTOLIC_THRESHOLD");
        }
        app.startService(new Intent(app, AppJobService.class).putExtra("action", 41));
        runJobs(41);
        await(() -> SharePreferenceManager.getInstance().getSharePreference().getInt("SystolicThreshold", 0) == 140);
        DataJobsTest.fetchFrom(LSDeviceType.BloodPressureMeter, "C0:11:22:33:44:66", R.id.add_omron_bp);
        long t = (System.currentTimeMillis() - 300000) / 1000 * 1000;
        String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
        LSBluetoothManager.getInstance().deliverData("C0:11:22:33:44:66", new LSBloodPressure(t / 1000, at, 118, 76, 70));
        await(() -> { runJobs(1, 5, 6); return db(() -> DbManager.getInstance().isDataInserted(40976, t)); });
        assertEquals(0, rows(NotificationData.HIGHER_OMRON).size()); // an alert's row comes before its reading
    }

    /** Rule: before the first fix there is no position, so the loop's pass checks no fence (no alert at 0,0). */
    @Test
    public void noGeofenceCheckBeforeFirstFix() throws Exception {
        BackendServer.User u = login("geo2@example.com");
        fenceHome(u);
        ServiceController<TrackingService> c = startTracking();
        try {
            // the loop's pass stamps the pending-event check right after the fence check
            await(() -> new TrackingPreference(app).getCheckPendingEventTime() != 0);
            assertTrue(app.getSharedPreferences("GeoFenceList", 0).getAll().isEmpty());
        } finally {
            stopTracking(c);
        }
    }
}
