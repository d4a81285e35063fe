package com.pribeto.wristband;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pribeto.wristband.band.Wristband;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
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
        band = new Wristband(app, "WB200_0A1B", "00:11:22:33:44:55", "W201").powerOn();
    }

    @After
    public void tearDown() {
        band.powerOff();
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
        for (int i = 0; i < 200 && !done.call(); i++) {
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
        return current = Robolectric.buildActivity(c, i).setup().get();
    }

    /** Pairing as the user does it: scan, pick the band, confirm, type the PIN the band shows. */
    private void pair() throws Exception {
        server.user(EMAIL).paid = true;
        run(0);
        Intent sync = new Intent(app, AppJobService.class).putExtra("action", 30);
        WistbandApplication.startAppJobService(app, sync);
        until("payment state", () -> "0".equals(SharePreferenceManager.getInstance().getSharePreference().getString("ask_payment", "")));
        current = Robolectric.buildActivity(BeginningPairPageActivity.class).setup().get();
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
}
