package com.pribeto.wristband;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import com.pribeto.wristband.band.Wristband;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.ui.devicesetupprocess.BloodPressureSelfSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.FinishDeviceSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.HandSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.TimeZoneSettingActivity;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.ui.pairprocess.BeginningPairPageActivity;
import com.pribeto.wristband.ui.pairprocess.FinishPairDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band jobs (pair, set up, sync, remove, settings) against the wristband stand-in. */
public class BandJobsTest extends AppTest {
    private static final String EMAIL = "band@example.org";
    private Application app;
    private Wristband band;
    private Activity current;
    private ActivityController<? extends Activity> screen;

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        WistbandApplication.mBleManager = null;
        if (server.user(EMAIL) == null) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(("name=Bea&password=pw&email=" + EMAIL).getBytes("UTF-8"));
            }
            assertEquals(200, c.getResponseCode());
        }
        AppState.sApiKey = server.user(EMAIL).key;
        SharePreferenceManager.getInstance().getEditor().putString("user_key", AppState.sApiKey)
                .putString("user_email", EMAIL).putBoolean("has_logined", true).commit();
        band = new Wristband(app, "WB200_0A1B", "00:11:22:33:44:55", "T7").powerOn();
    }

    @After
    public void tearDown() {
        band.powerOff();
        TimeZone.setDefault(zone);
        if (BleService.instance != null) BleService.instance.onDestroy();
    }

    /** The host's part: runs the services the app started, then the main looper for ms. */
    private void run(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 100) {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                Class<?> c = Class.forName(i.getComponent().getClassName());
                if (c == BleService.class && BleService.instance != null) BleService.instance.onStartCommand(i, 0, 1);
                else if (c == BleService.class || c == AppJobService.class)
                    Robolectric.buildService(c.asSubclass(android.app.Service.class), i).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private void until(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.call(); ) {
            run(100);
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(query);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        Intent i = current == null ? null : shadowOf(current).getNextStartedActivity();
        if (i == null) i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", i);
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        if (screen != null) {
            screen.pause().stop();
            if (current.isFinishing()) screen.destroy();
        }
        screen = Robolectric.buildActivity(c, i).setup();
        return current = screen.get();
    }

    /** Pairing as the user does it: scan, pick the band, confirm, type the PIN the band shows. */
    private void pair() throws Exception {
        server.user(EMAIL).paid = true;
        run(0);
        Intent sync = new Intent(app, AppJobService.class).putExtra("action", 30);
        WistbandApplication.startAppJobService(app, sync);
        until("payment state", () -> "0".equals(SharePreferenceManager.getInstance().getSharePreference().getString("ask_payment", "")));
        screen = Robolectric.buildActivity(BeginningPairPageActivity.class).setup();
        current = screen.get();
        ((android.widget.CheckBox) current.findViewById(R.id.checkbox_policy)).setChecked(true);
        current.findViewById(R.id.btn_next).performClick();
        run(10500);
        next();
        ListView devices = findList(current.getWindow().getDecorView());
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        next().findViewById(R.id.btn_next_set).performClick();
        until("pin screen", () -> shadowOf(current).peekNextStartedActivity() != null);
        next();
        until("band shows a PIN", () -> band.pin() != null);
        EditText pin = current.findViewById(R.id.edit_pin);
        pin.setText(band.pin());
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until("bonded", band::isBonded);
        run(500);
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    @Test
    public void pairBand() throws Exception {
        pair();
        assertEquals(FinishPairDeviceActivity.class, next().getClass());
        assertEquals("WB200_0A1B", app.getSharedPreferences("PREFS_DEVICE", 0).getString(BleManager.KEY_DEVICE_NAME, null));
        until("paired band stored", () -> db(() -> DbManager.getInstance().getPairedData(EMAIL)) != null);
        assertEquals("00:11:22:33:44:55", db(() -> DbManager.getInstance().getPairedData(EMAIL)).getBandAddress());
    }

    /** Through the wizard after pairing; the band ends up with the user's settings. */
    private void setUpWizard() throws Exception {
        pair();
        ((FinishPairDeviceActivity) next()).onNextClick(null);
        HandSettingActivity hand = (HandSettingActivity) next();
        hand.onRightHandClick(hand.findViewById(R.id.btn_righthand));
        hand.onNextClick(null);
        BloodPressureSelfSettingActivity bp = (BloodPressureSelfSettingActivity) next();
        until("thresholds from the server", () -> "140".equals(((EditText) bp.findViewById(R.id.sp_threshold).findViewById(R.id.edittxt)).getText().toString()));
        bp.onNextClick(bp.findViewById(R.id.btn_next));
        until("wizard goes on to the timezone", () -> shadowOf(bp).peekNextStartedActivity() != null);
        TimeZoneSettingActivity tz = (TimeZoneSettingActivity) next();
        tz.onNextClick(null);
        ((FinishDeviceSettingActivity) next()).onNextClick(null);
        run(500);
    }

    @Test
    public void setUpBand() throws Exception {
        setUpWizard();
        SharedPreferences sp = SharePreferenceManager.getInstance().getSharePreference();
        assertTrue(sp.getBoolean("device_setup", false));
        assertEquals("right", sp.getString("WearingHand", ""));
        assertArrayEquals(new byte[]{(byte) 130, 80}, band.written(BcmGattAttributes.STANDARD_BP));
        assertNotNull(band.written(BcmGattAttributes.USER_INFO));
        assertEquals(System.currentTimeMillis(), band.clock(), 60000);
    }

    @Test
    public void syncWithBand() throws Exception {
        long t = System.currentTimeMillis() - 3600000;
        band.steps(t, 1234);
        band.heartRate(t, 72, 90, 60);
        band.spo2(t, 97);
        band.bloodPressure(t, 121, 79);
        band.bloodPressure(t + 60000, 124, 81);
        band.hrv(t, 45.5f);
        band.temperature(t, 36.5f);
        band.ecg(t, 10, -20, 30, 40, 50);
        band.battery(64);
        setUpWizard();
        Activity main = next(); // the dashboard syncs once the wizard is done
        until("readings stored", () -> db(() -> DbManager.getInstance().getLastValue(40968)) != null);
        HealthData bp = db(() -> DbManager.getInstance().getLastValue(40968));
        assertEquals(124, bp.getValue(), 0);
        assertEquals(81, bp.getValue2(), 0);
        assertEquals(1234, db(() -> DbManager.getInstance().getLastValue(19)).getValue(), 0);
        assertEquals(97.7, db(() -> DbManager.getInstance().getLastValue(40983)).getValue(), 0.1);
        run(1000);
        StringBuilder b = new StringBuilder();
        texts(main.getWindow().getDecorView(), b);
        assertTrue(b.toString(), b.toString().contains("|Heart rate|72|") && b.toString().contains("|Blood pressure|124|/|81|"));
        assertEquals(64, app.getSharedPreferences("PREFS_DEVICE", 0).getInt(BleManager.KEY_DEVICE_LAST_BATTERY_LEVEL, 0));
    }

    private static void texts(android.view.View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), b);
    }
}
