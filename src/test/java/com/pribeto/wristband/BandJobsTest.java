/*
 * Drives the wristband app end to end under Robolectric against a `Wristband` object that answers
 * as the band and a test server inherited from `AppTest`: it pairs, walks the setup wizard, syncs,
 * removes the band and changes band settings, then checks what the band was sent, what the
 * database and preferences hold and what the screens show. Because Robolectric runs neither
 * started services nor a real clock, `run` starts the queued app services and idles the main
 * looper in 100 ms slices. `until` polls a condition for up to 30 s of wall time, and `next`
 * follows the chain of started screens. `setUp` and `tearDown` reset the shared singletons, the
 * default time zone and the stored data around each test.
 */
package com.pribeto.wristband;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import com.pribeto.wristband.band.Wristband;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.MeasureData;
import com.pribeto.wristband.data.WritableCurrentTime;
import com.pribeto.wristband.ui.devicesetupprocess.BloodPressureSelfSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.FinishDeviceSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.HandSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleBPActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleECGActivity;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.ui.dashboard.BandDisplaySettingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band jobs (pair, set up, sync, remove, settings) against the wristband stand-in. */
public class BandJobsTest extends AppTest {
    /**
     * Registered on the test server once in `setUp` and reused, since the server keeps the account
     * across tests.
     */
    private static final String EMAIL = "band@example.org";
    private Application app;
    private Wristband band;
    /**
     * The screen `next` last built; `next` looks for the following started screen on it first.
     */
    private Activity current;
    /**
     * Controller of `current`, kept so `next` can pause, stop and destroy that screen before
     * building the next one.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * Set by a test before `pair` to go through the Re-generate Pin button on the PIN screen.
     */
    private boolean regeneratePin;

    /**
     * Captured when the test object is built, before `setUp` changes the default, so `tearDown`
     * can restore the host's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Fixed zone, so time writes and stored times do not depend on the machine running the
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        app = RuntimeEnvironment.getApplication();
        // Granting these up front keeps the scan and connect paths from stopping at runtime
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Marks the active network as validated, so the app treats the phone as online and makes
        // its server calls.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        // Cleared so each test starts without a manager left from an earlier test.
        WistbandApplication.mBleManager = null;
        // The account is created through the server's HTTP endpoint only when the server does not
        // know the email yet.
        if (server.user(EMAIL) == null) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(("name=Bea&password=pw&email=" + EMAIL).getBytes("UTF-8"));
            }
            // Any status other than 200 fails the setup before a test runs.
            assertEquals(200, c.getResponseCode());
        }
        AppState.sApiKey = server.user(EMAIL).key;
        // Saved with `commit` so the key, the email and the logged-in flag are on disk before any
        // screen reads them.
        SharePreferenceManager.getInstance().getEditor().putString("user_key", AppState.sApiKey)
                .putString("user_email", EMAIL).putBoolean("has_logined", true).commit();
        // A WB200 band with its own name, address and firmware string; some tests power it off and
        // replace it.
        band = new Wristband(app, "WB200_0A1B", "00:11:22:33:44:55", "T7").powerOn();
    }

    @After
    public void tearDown() throws Exception {
        band.powerOff();
        // Gives the app one simulated second to react to the lost link before the data is cleared.
        run(1000);
        // Real sleep so background threads started by the app can finish with the database first.
        Thread.sleep(1500);
        db(() -> { // the database outlives the test's application: drop what the band synced
            DbManager.getInstance().deleteRawData();
            DbManager.getInstance().deleteDailyData();
            return null;
        });
        TimeZone.setDefault(zone);
        // Puts `Tool`'s calendar state back after the default zone is restored; a test that
        // changed the zone would otherwise leave its calendar to the next one.
        Tool.resetCalender();
        // `run` reuses a live `BleService.instance`, so it is destroyed here to keep it from
        // carrying into the next test.
        if (BleService.instance != null) BleService.instance.onDestroy();
    }

    /** The host's part: runs the services the app started, then the main looper for ms. */
    private void run(long ms) throws Exception {
        // `t` runs from 0 to `ms` in steps of 100, so `run(0)` makes one pass and `run(1000)`
        // makes 11 passes of 100 ms each.
        for (long t = 0; t <= ms; t += 100) {
            Intent i;
            // Drains every service start queued since the last pass; starts of other service
            // classes are taken off the queue and dropped.
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                Class<?> c = Class.forName(i.getComponent().getClassName());
                // A running `BleService` gets the new intent on the same instance, the way Android
                // delivers a second start; otherwise a fresh service is created and started.
                if (c == BleService.class && BleService.instance != null) BleService.instance.onStartCommand(i, 0, 1);
                else if (c == BleService.class || c == AppJobService.class)
                    Robolectric.buildService(c.asSubclass(android.app.Service.class), i).create().startCommand(0, 1);
            }
            // Moves the looper's clock forward, so posted delays and timeouts in the app fire as
            // simulated time passes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private void until(String what, Callable<Boolean> done) throws Exception {
        // The deadline is real time, not looper time, because the app's own threads run in real
        // time.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.call(); ) {
            // Each poll also starts queued services and moves the looper forward, so the condition
            // can come true at all.
            run(100);
            Thread.sleep(20);
        }
        // `done` is checked once more after the loop, so a condition met on the last poll still
        // passes; the message names what never happened.
        assertTrue(what, done.call());
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(query);
        new Thread(task).start();
        // Waits at most 10 s; a longer query fails the test with a `TimeoutException`.
        return task.get(10, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        // Screens started by the current activity are looked for first; a start from outside an
        // activity is queued on the application instead.
        Intent i = current == null ? null : shadowOf(current).getNextStartedActivity();
        if (i == null) i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", i);
        // The started intent names its target by class name only, so the class is loaded to build
        // that screen.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        if (screen != null) {
            screen.pause().stop();
            // The previous screen is destroyed only if it called `finish`; otherwise it stays
            // stopped, as it would on a device's back stack.
            if (current.isFinishing()) screen.destroy();
        }
        // `setup` runs create, start, post-create, resume and visible with the intent the app
        // sent, so extras reach the new screen.
        screen = Robolectric.buildActivity(c, i).setup();
        return current = screen.get();
    }

    /** Pairing as the user does it: scan, pick the band, confirm, type the PIN the band shows. */
    private void pair() throws Exception {
        // A paid account, so the payment check does not block pairing.
        server.user(EMAIL).paid = true;
        run(0);
        // Sends action 30 to the job service and waits until the stored `ask_payment` value is
        // "0", the state the pairing screens need.
        Intent sync = new Intent(app, AppJobService.class).putExtra("action", 30);
        WistbandApplication.startAppJobService(app, sync);
        until("payment state", () -> "0".equals(SharePreferenceManager.getInstance().getSharePreference().getString("ask_payment", "")));
        screen = Robolectric.buildActivity(BeginningPairPageActivity.class).setup();
        current = screen.get();
        ((android.widget.CheckBox) current.findViewById(R.id.checkbox_policy)).setChecked(true);
        current.findViewById(R.id.btn_next).performClick();
        // More than ten seconds of looper time before the next started screen is read, which
        // covers the scan started by Next.
        run(10500);
        next();
        // The device list is the first child of the content view; its first row is the only band
        // powered on.
        ListView devices = (ListView) ((android.view.ViewGroup) current.findViewById(android.R.id.content)).getChildAt(0);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        next().findViewById(R.id.btn_next_set).performClick();
        // Polling with `peek` leaves the start in the queue for `next` to take.
        until("pin screen", () -> shadowOf(current).peekNextStartedActivity() != null);
        next();
        // The band makes up the PIN when asked to bond, so the test waits until there is one to
        // type.
        until("band shows a PIN", () -> band.pin() != null);
        if (regeneratePin) {  // the screen starts again without the chosen band in its extras
            current.findViewById(R.id.btn_next_set).performClick();
            next();
        }
        EditText pin = current.findViewById(R.id.edit_pin);
        pin.setText(band.pin());
        // The Done action on the keyboard submits the PIN, as a user would do it.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until("bonded", band::isBonded);
        // Lets the app record the pairing after bonding, before the caller checks the stored
        // results.
        run(500);
    }

    @Test
    public void pairBand() throws Exception {
        pair();
        // The pair flow's last screen is the finish page, and the band's name is stored under the
        // device prefs.
        assertEquals(FinishPairDeviceActivity.class, next().getClass());
        assertEquals("WB200_0A1B", app.getSharedPreferences("PREFS_DEVICE", 0).getString(BleManager.KEY_DEVICE_NAME, null));
        // The pairing record is written off the main thread, so the test waits for it before
        // reading the address.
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
        // The server's thresholds are loaded in the background; Next is pressed only once the
        // field shows 140.
        until("thresholds from the server", () -> "140".equals(((EditText) bp.findViewById(R.id.sp_threshold).findViewById(R.id.edittxt)).getText().toString()));
        bp.onNextClick(bp.findViewById(R.id.btn_next));
        // Next may do band or server work first, so the test waits until the following screen has
        // been started.
        until("wizard goes on to the timezone", () -> shadowOf(bp).peekNextStartedActivity() != null);
        TimeZoneSettingActivity tz = (TimeZoneSettingActivity) next();
        tz.onNextClick(null);
        ((FinishDeviceSettingActivity) next()).onNextClick(null);
        // Lets the writes started by the last step reach the band.
        run(500);
    }

    /** Paired through Re-generate Pin, set up on a phone in UTC. */
    @Test
    public void setUpBand() throws Exception {
        regeneratePin = true;
        // Set after `setUp`, so the wizard's time zone step sees UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        setUpWizard();
        SharedPreferences sp = SharePreferenceManager.getInstance().getSharePreference();
        assertTrue(sp.getBoolean("device_setup", false));
        assertEquals("UTC", sp.getString("timezone", ""));
        assertNotNull(db(() -> DbManager.getInstance().getPairedData(EMAIL)));  // the pairing record, kept over Re-generate Pin
        assertEquals("right", sp.getString("WearingHand", ""));
        // The blood pressure reference the wizard sent to the band, as two unsigned bytes; 130
        // needs a cast because Java bytes are signed.
        assertArrayEquals(new byte[]{(byte) 130, 80}, band.written(BcmGattAttributes.STANDARD_BP));
        assertNotNull(band.written(BcmGattAttributes.USER_INFO));
        // The band's clock must be within one minute of the phone's time, which shows a time write
        // happened.
        assertEquals(System.currentTimeMillis(), band.clock(), 60000);
    }

    @Test
    public void syncWithBand() throws Exception {
        // One hour back, inside the window of records the app keeps.
        long t = System.currentTimeMillis() - 3600000;
        band.steps(t, 1234);
        band.heartRate(t, 72, 90, 60);
        band.spo2(t, 97);
        band.bloodPressure(t, 121, 79);
        // A second reading a minute later; the check below expects 124/81, so the newer reading is
        // the one kept as last.
        band.bloodPressure(t + 60000, 124, 81);
        band.hrv(t, 45.5f);
        band.temperature(t, 36.5f);
        band.ecg(t, 10, -20, 30, 40, 50);
        band.battery(64);
        setUpWizard();
        // The wizard's last screen starts the dashboard, and the sync begins there without any
        // further input.
        Activity main = next(); // the dashboard syncs once the wizard is done
        until("readings stored", () -> db(() -> DbManager.getInstance().getLastValue(40968)) != null);
        HealthData bp = db(() -> DbManager.getInstance().getLastValue(40968));
        assertEquals(124, bp.getValue(), 0);
        assertEquals(81, bp.getValue2(), 0);
        assertEquals(1234, db(() -> DbManager.getInstance().getLastValue(19)).getValue(), 0);
        // Checked within 0.1 rather than exactly.
        assertEquals(97.7, db(() -> DbManager.getInstance().getLastValue(40983)).getValue(), 0.1);
        run(1000);
        StringBuilder b = new StringBuilder();
        texts(main.getWindow().getDecorView(), b);
        // `texts` joins every text with a bar, so "|Heart rate|72|" only matches when the label
        // and its value are next to each other in view order.
        assertTrue(b.toString(), b.toString().contains("|Heart rate|72|") && b.toString().contains("|Blood pressure|124|/|81|"));
        assertEquals(64, app.getSharedPreferences("PREFS_DEVICE", 0).getInt(BleManager.KEY_DEVICE_LAST_BATTERY_LEVEL, 0));
        band.liveSteps(2200);
        // Live steps arrive as a notification, separate from stored records, and show on the Steps
        // card.
        until("live steps on the Steps card", () -> "2200".equals(((android.widget.TextView) main.findViewById(R.id.step_value)).getText().toString()));
        // The next pull must not overlap the first sync.
        until("sync done", () -> !WistbandApplication.mBleManager.isSyncing);
        band.steps(System.currentTimeMillis() - 60000, 150);
        // Pulled within 6 minutes of the sync, so the app skips it and the spinner stays.
        pull(main);  // within 6 minutes of the sync: skipped, the spinner stays
        run(1500);
        // the 6 minutes pass (the app reads the wall clock, which the run cannot move)
        WistbandApplication.mBleManager.getDevice().lastSyncTime.set(System.currentTimeMillis() - 7 * 60000);
        pull(main);
        // The stored step value changes from 1234 to 150 only if the pulled sync reads the new
        // record.
        until("pulled sync stored the new steps", () -> db(() -> DbManager.getInstance().getLastValue(19)).getValue() == 150);
    }

    /** The user pulls down the Data tab. */
    private static void pull(Activity main) {
        android.view.View pull = main.findViewById(R.id.swipeRefreshLayout);
        // A press at y 100 dragged to y 500 and released, a 400-pixel downward pull the refresh
        // layout treats as a pull to refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}})
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
    }

    @Test
    public void removeBand() throws Exception {
        setUpWizard();
        Activity main = next();
        // Removing a band that is not linked takes a different path, so the test waits until
        // services are discovered.
        until("connected", () -> band.isConnected() && "Service_Discovered".equals(WistbandApplication.bandStatus));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        run(300);
        main.findViewById(R.id.btn_remove_device).performClick();
        run(300);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the device prefs and the setup flag must be cleared; the setup flag defaults to
        // `true` here so a missing key also counts as cleared.
        until("device prefs reset", () -> !app.getSharedPreferences("PREFS_DEVICE", 0).contains(BleManager.KEY_DEVICE_NAME)
                && !SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", true));
        until("band unbonded and disconnected", () -> !band.isBonded() && !band.isConnected());
        // The manager must drop its device, or later scans and syncs would still use the removed
        // band.
        assertNull("removed band kept in memory", WistbandApplication.mBleManager.getDevice());
    }

    /** After pairing the app links up with the band as it does on its own paths (Device tab, auto sync). */
    private void pairAndConnect() throws Exception {
        pair();
        // Pairing alone may leave the band unlinked, so the link is opened the way the app does on
        // its own paths.
        WistbandApplication.mBleManager.connect();
        until("band linked", () -> band.isConnected() && "Service_Discovered".equals(WistbandApplication.bandStatus));
    }

    @Test
    public void bandDisplaySettings() throws Exception {
        // Opened before any pairing, so Save has no band to write to.
        BandDisplaySettingActivity none = Robolectric.buildActivity(BandDisplaySettingActivity.class).setup().get();
        none.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.no_band), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal the Save button is shown again so the user can retry.
        assertEquals(android.view.View.VISIBLE, none.findViewById(R.id.btnSave).getVisibility());
        pairAndConnect();
        BandDisplaySettingActivity d = Robolectric.buildActivity(BandDisplaySettingActivity.class).setup().get();
        ((RadioButton) d.findViewById(R.id.rbCelsius)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.chkEnableVibrate)).setChecked(false);
        // Save hides its progress bar from the UI thread; this makes a hide from the save thread
        // throw and fail the test.
        mainThreadOnly(d.findViewById(R.id.progressbar));
        d.findViewById(R.id.btnSave).performClick();
        until("display info on the band", () -> band.written(BcmGattAttributes.DISPLAY_INFO) != null);
        byte[] v = band.written(BcmGattAttributes.DISPLAY_INFO);
        // Byte 0 and byte 6 of the display record are the ones checked after picking Celsius and
        // clearing vibration.
        assertEquals(1, v[0]);
        assertEquals(0, v[6]);
        assertTrue(SharePreferenceManager.getInstance().getSharePreference().getBoolean("key_is_celsius", false));
        String saved = app.getString(R.string.display_setting_save_successfully);
        until("saved", () -> saved.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // opened again, the screen shows the unit saved last; with the band out of reach Save says so
        BandDisplaySettingActivity again = Robolectric.buildActivity(BandDisplaySettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rbCelsius)).isChecked());
        band.powerOff();
        // The save path checks the connection state, so the test waits until the manager sees the
        // band as lost.
        until("band lost", () -> WistbandApplication.mBleManager.getDevice().connectionState.get() == BleManager.ConnectionState.DISCONNECTED);
        again.findViewById(R.id.btnSave).performClick();
        // Save hides itself while it works and shows again once it has given up.
        until("Save back", () -> again.findViewById(R.id.btnSave).getVisibility() == android.view.View.VISIBLE);
        assertEquals(app.getString(R.string.no_band), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Bands other than WB200 take only the gesture and vibration switches. */
    @Test
    public void wb100DisplaySettings() throws Exception {
        // The WB200 from `setUp` is turned off so only the WB100 answers the scan.
        band.powerOff();
        band = new Wristband(app, "WB100_0C0D", "00:11:22:33:44:66", "F52").powerOn();
        pairAndConnect();
        BandDisplaySettingActivity d = Robolectric.buildActivity(BandDisplaySettingActivity.class).setup().get();
        ((CheckBox) d.findViewById(R.id.chkEnableGesture)).setChecked(false);
        mainThreadOnly(d.findViewById(R.id.progressbar));
        d.findViewById(R.id.btnSave).performClick();
        // The first byte of the gesture record is 0 once the switch is off.
        until("gesture off on the band", () -> band.written(BcmGattAttributes.GESTURE) != null && band.written(BcmGattAttributes.GESTURE)[0] == 0);
        assertFalse(SharePreferenceManager.getInstance().getSharePreference().getBoolean("key_enable_gesture", true));
    }

    /**
     * Android refuses a change to a shown view off the main thread only once the screen's layout
     * pass has run, and no test can make that pass come before a save thread's first step; so the
     * view's parent here refuses hiding it off the main thread every time.
     */
    private static void mainThreadOnly(android.view.View view) {
        // The thread that installs the transition is taken as the main thread, since Robolectric
        // runs the main looper on the test thread.
        Thread main = Thread.currentThread();
        ((android.view.ViewGroup) view.getParent()).setLayoutTransition(new android.animation.LayoutTransition() {
            @Override
            public void hideChild(android.view.ViewGroup parent, android.view.View child, int visibility) {
                // A parent with a layout transition calls `hideChild` when a child is set to
                // `GONE` or `INVISIBLE`, so this runs on every hide, whether or not layout has
                // happened.
                if (Thread.currentThread() != main) throw new IllegalStateException("view touched off the main thread");
                super.hideChild(parent, child, visibility);
            }
        });
    }

    @Test
    public void measurementSchedules() throws Exception {
        pairAndConnect();
        // One schedule at 8:30, turned off ("e" is the string "false"), is placed on the server
        // before the screen loads.
        server.user(EMAIL).schedules.set("schedule_bp", new ObjectMapper().readTree("[{\"h\":8,\"m\":30,\"e\":\"false\"}]"));
        ActivityController<ScheduleBPActivity> c = Robolectric.buildActivity(ScheduleBPActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.list_schedule);
        until("schedule from the server", () -> {
            // A `RecyclerView` creates no rows until it is measured and laid out, which a
            // Robolectric window does not do on its own.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 1;
        });
        ((CompoundButton) list.getChildAt(0).findViewById(R.id.togglebutton)).setChecked(true);
        until("schedule on the band", () -> band.written(BcmGattAttributes.SCHEDULE_BP) != null && band.written(BcmGattAttributes.SCHEDULE_BP)[0] == 1);
        // Nine bytes go to the band: 1 once the entry is on, then hour 8 and minute 30, with the
        // other slots zero.
        assertArrayEquals(new byte[]{1, 8, 30, 0, 0, 0, 0, 0, 0}, band.written(BcmGattAttributes.SCHEDULE_BP));
        // Stopping the screen is what sends the changed schedule to the server, so the test waits
        // for "true" there afterwards.
        c.pause().stop();
        until("schedule on the server", () -> server.user(EMAIL).schedules.toString().contains("true"));
        // an ECG entry the user adds goes to the band as the one ECG slot
        Robolectric.buildActivity(ScheduleECGActivity.class).setup().get().findViewById(R.id.btn_add_schedule).performClick();
        // The add button posts the time picker, so the looper must run before the dialog exists.
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("ECG schedule on the band", () -> band.written(BcmGattAttributes.SCHEDULE_ECG) != null);
        // Three bytes: the on flag 1, then 7 and 15 from the picker.
        assertArrayEquals(new byte[]{1, 7, 15}, band.written(BcmGattAttributes.SCHEDULE_ECG));
    }

    @Test
    public void calibrateBloodPressure() throws Exception {
        pairAndConnect();
        // Thresholds on the server the dashboard calibration screen loads into its fields.
        server.user(EMAIL).thresholds.put("SYSTOLIC", 135).put("DIASTOLIC", 85);
        com.pribeto.wristband.ui.dashboard.band_setup.BloodPressureSelfSettingActivity a =
                Robolectric.buildActivity(com.pribeto.wristband.ui.dashboard.band_setup.BloodPressureSelfSettingActivity.class).setup().get();
        EditText sbp = a.findViewById(R.id.sbp_set).findViewById(R.id.edittxt);
        until("thresholds from the server", () -> "135".equals(sbp.getText().toString()));
        a.onNextClick(a.findViewById(R.id.btn_next));
        // The test waits for the static heart rate write, then checks the blood pressure pair
        // written with it.
        until("calibration on the band", () -> band.written(BcmGattAttributes.STATIC_HR) != null);
        // 135 and 85 from the server thresholds arrive on the band as two bytes.
        assertArrayEquals(new byte[]{(byte) 135, 85}, band.written(BcmGattAttributes.STANDARD_BP));
        // The server records when the calibration happened.
        until("calibration on the server", () -> server.user(EMAIL).info.containsKey("calibration_time"));
    }

    @Test
    public void timezone() throws Exception {
        pairAndConnect();
        TimeZoneSettingActivity tz = Robolectric.buildActivity(TimeZoneSettingActivity.class).setup().get();
        // Tapping the zone field opens a list dialog of zones.
        tz.findViewById(R.id.timezone_set).findViewById(R.id.edittxt).performClick();
        run(200);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(d).getItems();
        int tokyo = 0;
        while (!items[tokyo].toString().startsWith(TimeZone.getTimeZone("Asia/Tokyo").getDisplayName())) tokyo++;
        shadowOf(d).clickOnItem(tokyo);
        tz.onNextClick(null);
        until("time on the band", () -> band.written(BcmGattAttributes.CURRENT_TIME) != null);
        // Tokyo is UTC+9 hours, 9 × 4 = 36.
        assertEquals(36, band.written(BcmGattAttributes.CURRENT_TIME)[0]);  // UTC+9 in quarter hours
        assertEquals("Asia/Tokyo", SharePreferenceManager.getInstance().getSharePreference().getString("timezone", ""));
    }

    @Test
    public void oldFirmwareStopsSync() throws Exception {
        band.powerOff();
        // A WB100 with firmware string "F45", which the test expects the app to report as too old
        // to sync.
        band = new Wristband(app, "WB100_0C0D", "00:11:22:33:44:66", "F45").powerOn();
        pairAndConnect();
        // Finishing setup directly starts the dashboard without running the whole wizard.
        Robolectric.buildActivity(FinishDeviceSettingActivity.class).setup().get().onNextClick(null);
        Activity main = next();
        run(500);
        pull(main);
        // Only a showing dialog whose message is the old-firmware text counts.
        until("old firmware reported", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(android.R.id.message) != null
                && app.getString(R.string.oldfirmWare_found).equals(((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString())));
        // The sync must not be left marked as running once it has been stopped.
        assertFalse(WistbandApplication.mBleManager.isSyncing);
    }

    /** Band records: the end-of-list flag, HR min/max, and the 7-day window that keeps band-reset times out. */
    @Test
    public void measurePacketRules() {
        // A WB200 average heart rate record, built by hand and parsed without a band.
        BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(UUID.fromString(BcmGattAttributes.HR_AVE_WB200), 0, 0);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Layout: seconds since the epoch as 4 little-endian bytes, 2 zero bytes, then 70, 95, 55
        // and 1; the checks read these as the average, the maximum, the minimum and the
        // end-of-list flag.
        hr.setValue(java.nio.ByteBuffer.allocate(10).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(now).putShort((short) 0)
                .put((byte) 70).put((byte) 95).put((byte) 55).put((byte) 1).array());
        MeasureData m = MeasureData.fromCharacteristic(hr);
        assertEquals(MeasureData.MeasureType.HR_AVE, m.type);
        // Seconds in the record become milliseconds in `time`.
        assertEquals(now * 1000L, m.time);
        assertEquals(70, m.getIntValue());
        assertEquals(95, m.max, 0);
        assertEquals(55, m.min, 0);
        assertTrue(m.eolTag);
        // A record 30 days old is outside the 7-day window, so the parser returns `UNDEFINED`
        // rather than a reading.
        hr.setValue(java.nio.ByteBuffer.allocate(10).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(now - 30 * 86400).array());
        assertEquals(MeasureData.MeasureType.UNDEFINED, MeasureData.fromCharacteristic(hr).type);
    }

    /** WB100 records carry 3 bytes of time; the phone's current prefix supplies the top byte. */
    @Test
    public void wb100RecordTimeTakesThePhonePrefix() {
        // Stores the phone's current top time byte so the parser can complete 3-byte times.
        Tool.setCurrentPrefix();
        int now = (int) (System.currentTimeMillis() / 1000);
        BluetoothGattCharacteristic bp = new BluetoothGattCharacteristic(UUID.fromString(BcmGattAttributes.BP), 0, 0);
        // Byte 3 is the most significant byte of the little-endian time and is set to 0, so only
        // the low 3 bytes of `now` travel in the record.
        bp.setValue(java.nio.ByteBuffer.allocate(8).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(now)
                .put(3, (byte) 0).put(5, (byte) 120).put(6, (byte) 80).put(7, (byte) 1).array());
        MeasureData m = MeasureData.fromCharacteristic(bp);
        assertEquals(MeasureData.MeasureType.BP, m.type);
        // The parsed time equals `now`, so the missing top byte came from the phone's prefix.
        assertEquals(now * 1000L, m.time);
        // Bytes 5 and 6 give 120 systolic and 80 diastolic; byte 7 is 1, the end-of-list flag.
        assertEquals(120, m.getIntValue(MeasureData.ValueType.BP_SYSTOLIC));
        assertEquals(80, m.getIntValue(MeasureData.ValueType.BP_DIASTOLIC));
        assertTrue(m.eolTag);
    }

    /**
     * The time write carries the zone's current offset in quarter hours, summer time included, and
     * a time record read back is judged for summer time at its own moment.
     */
    @Test
    public void currentTimeWriteFormat() {
        TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
        long july = 1783000000000L, january = 1768000000000L;
        byte[] summer = new WritableCurrentTime(berlin, july).toByteArray();
        // Byte 0 is the offset in quarter hours: Berlin in summer is UTC+2 hours, 2 × 4 = 8.
        assertEquals(8, summer[0]);
        // Bytes 1 to 4 hold the same instant in seconds, little-endian.
        assertEquals((int) (july / 1000), java.nio.ByteBuffer.wrap(summer, 1, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
        // Berlin in winter is UTC+1 hour, 4 quarter hours.
        assertEquals(4, new WritableCurrentTime(berlin, january).toByteArray()[0]);
        // Kolkata is UTC+5:30 all year, 5.5 × 4 = 22.
        assertEquals(22, new WritableCurrentTime(TimeZone.getTimeZone("Asia/Kolkata"), july).toByteArray()[0]);
        TimeZone anchorage = TimeZone.getTimeZone("America/Anchorage");
        byte[] alaskaSummer = new WritableCurrentTime(anchorage, july).toByteArray();
        // The written byte holds Alaska's summer offset; the zone rebuilt from those bytes must
        // still report the standard raw offset, so the summer hour is taken out at the record's
        // own moment.
        assertEquals(anchorage.getRawOffset(), new WritableCurrentTime(alaskaSummer).timezone.getRawOffset());
    }

    /**
     * Walks the view tree depth first and appends each `TextView` text followed by a bar; buttons
     * extend `TextView`, so their labels are included.
     */
    private static void texts(android.view.View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), b);
    }
}
