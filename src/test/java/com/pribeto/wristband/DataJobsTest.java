/*
 * Readings enter the way the app receives them: Cache.addData with the AppJobService intents it
 * starts, the device SDK's delivery callbacks, or the DownloadHistoryData service after login.
 * Each test then checks the result where the app shows or keeps it: dashboard text, chart entries,
 * list rows, dialogs, toasts or database rows. Package-visible static helpers (runJobs, settle,
 * follow, row, chartValues, db, stored, notifications, fetchFrom, logInWithHistory) are shared by
 * the other test classes. A reading is only in the database after the jobs it started have run, so
 * store and notifications call runJobs before anything reads back.
 */
package com.pribeto.wristband;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.LSDeviceType;
import com.lifesense.plugin.ble.data.bgm.BGDataSummary;
import com.lifesense.plugin.ble.data.bgm.BloodGlucose;
import com.lifesense.plugin.ble.data.bpm.LSBloodPressure;
import com.lifesense.plugin.ble.device.proto.A5Decoder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.material.tabs.TabLayout;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.WB200ECGDetailData;
import com.pribeto.wristband.data.WB200ECGMasterData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.GoogleFitManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.server.BackendServer;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.services.DownloadHistoryData;
import com.pribeto.wristband.ui.dashboard.AddWeightActivity;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.ui.dashboard.Spo2HistoryOverviewActivity;
import com.pribeto.wristband.utility.Tool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Data jobs: readings go in the way the app stores them (Cache.addData and
 * its AppJobService actions, the device SDK's callbacks, the history download), and each job is
 * checked where the app shows or keeps its result.
 */
public class DataJobsTest extends AppTest {

    /** The preferences singleton and Tool's day calendar outlive a test: reset them as the app does. */
    @Before
    public void emptyPreferences() {
        // Thresholds written by one test would otherwise reach the next. For example,
        // bpCuffReading stores a systolic threshold, and cuffAlertNeedsBothThresholds depends on
        // there being none.
        SharePreferenceManager.getInstance().getEditor().clear().commit();
        // historyAcrossClockChanges changes the default zone and calls this again. Resetting here
        // keeps each test's day boundaries from depending on which test ran before it.
        Tool.resetCalender();
    }

    /** Runs the AppJobService intents the app has started, each to its end. */
    static void runJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every queued start is consumed, including ones that are not run. A skipped intent is
        // gone for later callers, so a helper that peeks first must run before this one.
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (!next.getComponent().getClassName().equals(AppJobService.class.getName())) continue;
            int action = next.getIntExtra("action", 0);
            // Only these actions run. An intent without the extra reads as action 0 and is
            // dropped.
            if (action != 1 && action != 5 && action != 6 && action != 7 && action != 18) continue;
            // startId 1 is passed so the service can later stop itself with it.
            ServiceController<AppJobService> c = Robolectric.buildService(AppJobService.class, next).create().startCommand(0, 1);
            // Waits up to 100 rounds of 50 ms for stopSelf. The main looper is idled each round
            // because the job may post back to it. There is no assertion on timeout: a job that
            // never stops just lets the loop move on to the next intent.
            for (int i = 0; i < 100 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    static void store(int type, long time, float value, float value2) throws Exception {
        // value2 carries the second number of a two-value type. For example, store(40976, t, 128,
        // 84) is the reading whose 128 latestValues expects in real_sbp_value. Single-value types
        // pass 0.
        HealthData d = new HealthData(type, time, value, false);
        d.setValue2(value2);
        Cache.getInstance().addData(d);
        // Running the jobs here means the reading is in the database when store returns.
        runJobs();
    }

    /** The dashboard as login opens it. */
    static DataMainPageActivity dashboard() throws Exception {
        // setup() drives the activity through create, start and resume. settle then lets work
        // posted during startup finish.
        DataMainPageActivity a = Robolectric.buildActivity(DataMainPageActivity.class).setup().get();
        settle();
        return a;
    }

    static String text(Activity a, int id) {
        // Fails with ClassCastException if the id is not a TextView, and with NullPointerException
        // if the view is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void latestValues() throws Exception {
        long now = System.currentTimeMillis();
        // Type 21 is the heart rate read back as hr_value.
        store(21, now - 60000, 72, 0);
        store(40976, now - 30000, 128, 84);
        DataMainPageActivity a = dashboard();
        assertEquals("72", text(a, R.id.hr_value));
        assertEquals("128", text(a, R.id.real_sbp_value));
    }

    static void settle() throws Exception {
        // About 600 ms in all. Worker threads get time to post results, and the main looper gets
        // time to run them.
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // Throws NullPointerException when nothing was started. The target is built with the
        // started intent so its extras arrive. The unchecked cast means a wrong T only fails where
        // the result is used.
        Intent next = shadowOf(from).getNextStartedActivity();
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        settle();
        return a;
    }

    /** The y values the charts under view were handed, first chart first. */
    static List<Float> chartValues(View view) {
        List<Float> ys = new ArrayList<>();
        // A Chart is matched before the ViewGroup branch, so its own child views are never
        // searched. A chart whose data is still null adds nothing, which callers use as "not yet
        // drawn".
        if (view instanceof Chart && ((Chart<?>) view).getData() != null) {
            for (Object set : ((Chart<?>) view).getData().getDataSets()) {
                IDataSet<?> d = (IDataSet<?>) set;
                // Values come dataset by dataset, in entry order. The result is order-sensitive,
                // which matters to callers comparing with Arrays.asList.
                for (int i = 0; i < d.getEntryCount(); i++) ys.add(d.getEntryForIndex(i).getY());
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first over children, so charts appear in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ys.addAll(chartValues(((ViewGroup) view).getChildAt(i)));
        }
        return ys;
    }

    @Test
    public void historyPerMetric() throws Exception {
        long now = System.currentTimeMillis();
        // The two readings average to (95 + 97) / 2 = 96. That is the value every summary view
        // below expects.
        store(40967, now - 120000, 95, 0);
        store(40967, now - 60000, 97, 0);
        Spo2HistoryOverviewActivity a = Robolectric.buildActivity(Spo2HistoryOverviewActivity.class,
                new Intent().putExtra("data_type", 40967)).setup().get();
        // Charts fill asynchronously, so this retries up to 50 settles until the week chart holds
        // data.
        for (int i = 0; i < 50 && chartValues(a.findViewById(R.id.week_graphic)).isEmpty(); i++) settle();
        assertTrue(chartValues(a.findViewById(R.id.week_graphic)).contains(96f));
        View row = row(a, R.id.listview, 0);
        // The row first shows the average of 96 and is later rebound to the day's latest reading.
        // The wait below polls until the text leaves 96.
        assertEquals("96", ((TextView) row.findViewById(R.id.count)).getText().toString());
        for (int i = 0; i < 50 && "96".equals(((TextView) row.findViewById(R.id.count)).getText().toString()); i++) settle();
        assertEquals("97", ((TextView) row.findViewById(R.id.count)).getText().toString());  // then the day's latest
        // Fetched again after the rebind, since the first view may no longer be the row at
        // position 0.
        row = row(a, R.id.listview, 0);
        row.performClick();
        Activity today = follow(a);
        // The day chart holds the raw readings in time order, not their average.
        assertEquals(Arrays.asList(95f, 97f), chartValues(today.findViewById(R.id.chart_area)));
        today.findViewById(R.id.img_btn_right).performClick();
        Activity detail = follow(today);
        // The whole decor view is searched because the detail screen's chart id is not used here.
        assertEquals(Arrays.asList(95f, 97f), chartValues(detail.getWindow().getDecorView()));
        a.onWatchAllHistoryClick(null);
        Activity all = follow(a);
        TabHost tabs = all.findViewById(R.id.all_history_tab);
        // Both readings fall inside every period, so each tab's average is 96.
        for (int tab = 0; tab < 4; tab++) {  // week, month, season, year: each averages to 96
            tabs.setCurrentTab(tab);
            settle();
            assertTrue(chartValues(all.findViewById(R.id.realtabcontent)).contains(96f));
        }
    }

    @Test
    public void sixHourSummary() throws Exception {
        long now = System.currentTimeMillis();
        store(21, now - 3 * 3600000, 60, 0);
        store(21, now - 3600000, 81, 0);
        // Seven hours back is outside the six-hour window. Had it counted, the maximum would be
        // 150, not 81.
        store(21, now - 7 * 3600000, 150, 0);  // before the 6 hours
        store(40968, now - 2 * 3600000, 120, 80);
        store(40968, now - 1800000, 131, 91);
        store(40968, now - 2400000, 125, 95);  // max and min are whole readings, not a mix of two
        store(40968, now - 3000000, 125, 75);
        DataMainPageActivity a = dashboard();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(4).select();
        settle();
        // The two readings in range average to (60 + 81) / 2 = 70.5, which is displayed as 70.
        assertEquals("70", text(a, R.id.avg_hr_value));
        assertEquals("60", text(a, R.id.min_hr_value));
        assertEquals("81", text(a, R.id.max_hr_value));
        // Systolic (120+131+125+125)/4 = 125.25 and diastolic (80+91+95+75)/4 = 85.25 are shown as
        // 125/85. The %3d format pads each side to three characters.
        assertEquals(String.format("%3d/%3d", 125, 85), text(a, R.id.avg_sbp_value));
        // Maximum and minimum are whole readings: 131/91, though 95 is the highest diastolic, and
        // 120/80, though 75 is the lowest.
        assertEquals(String.format("%3d/%3d", 131, 91), text(a, R.id.max_sbp_value));
        assertEquals(String.format("%3d/%3d", 120, 80), text(a, R.id.min_sbp_value));
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up from the runtime class and returns the first declared field with this name,
        // whatever its visibility. The search stops at Object.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { /* look in the superclass */ }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    static View row(Activity a, int listId, int index) {
        RecyclerView list = a.findViewById(listId);
        // A RecyclerView with no layout pass has no child views. A zero spec is UNSPECIFIED, and
        // the 480 by 4000 layout is tall enough for the rows to bind.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // The index counts laid-out child views, not adapter positions. The result is null when
        // fewer rows exist.
        return list.getChildAt(index);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ecgHistory() throws Exception {
        // One minute after the start of today, so both recordings, at t and t + 60000, fall on
        // today.
        long t = Tool.convertToDailyTime(System.currentTimeMillis()) + 60000;
        db(() -> {  // what BleService stores for two WB200 recordings
            DbManager.getInstance().addWB200EcgMaster(new WB200ECGMasterData(1, t), new WB200ECGMasterData(2, t + 60000));
            DbManager.getInstance().addWB200EcgData(new WB200ECGDetailData(0, "[5]", t),
                    new WB200ECGDetailData(1, "[300]", t + 60000), new WB200ECGDetailData(0, "[100,200]", t + 60000));
            return null;
        });
        DataMainPageActivity a = dashboard();
        // The dashboard started action 18 while opening; it runs only now, after the rows exist.
        runJobs();  // action 18 counts today's recordings
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).select();
        settle();
        // The tab's content is taken as the first child of frame_container and must be a ListView.
        ListView menu = (ListView) ((ViewGroup) a.findViewById(R.id.frame_container)).getChildAt(0);
        // The item is found by its label, so reordering the menu does not break the click.
        int item = ((ArrayAdapter<String>) menu.getAdapter()).getPosition(a.getString(R.string.ecg_history));
        menu.performItemClick(null, item, item);
        Activity daily = follow(a);
        View day = row(daily, R.id.ecgHistory, 0);
        // The count of 2 is the two master rows stored above.
        assertEquals("ECG Data Count 2", ((TextView) day.findViewById(R.id.title)).getText().toString());
        day.performClick();
        Activity history = follow(daily);
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.ecgHistory)).getAdapter().getItemCount());
        row(history, R.id.ecgHistory, 0).findViewById(R.id.btnZoom).performClick();
        Activity chart = follow(history);
        // The ECG chart is read by reflection: its data field, then the first entry of lines, then
        // that line's values.
        Object data = field(chart.findViewById(R.id.lineChartView_ecg), "data");
        List<?> points = (List<?>) field(((List<?>) field(data, "lines")).get(0), "values");
        assertEquals(3, points.size());  // both parts of the first recording, in order
    }

    /** Waits for the dialog a worker thread posts, returns its message. */
    static String dialogMessage() throws Exception {
        // Up to 100 settles, since the dialog is posted from a worker thread. Callers reset
        // ShadowAlertDialog first so an older dialog is not returned. If none appears, the next
        // line throws NullPointerException.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) settle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Room refuses the main thread. */
    static <T> T db(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        // Blocks with no timeout. A failure in the query surfaces as ExecutionException.
        return task.get();
    }

    static HealthData stored(int type, long start) throws Exception {
        // The lower bound is start - 1 so a reading stamped exactly at start is included.
        return db(() -> DbManager.getInstance().getLatestValues(type, start - 1, Long.MAX_VALUE));
    }

    @Test
    public void addWeightByHand() throws Exception {
        DataMainPageActivity a = dashboard();
        a.findViewById(R.id.add_weight).performClick();
        AddWeightActivity add = follow(a);
        ((EditText) add.findViewById(R.id.edtweight)).setText("72.5");
        // Clears the earlier dialog so dialogMessage waits for this submit's dialog.
        ShadowAlertDialog.reset();
        add.findViewById(R.id.submit).performClick();
        assertEquals("Weight inserted successfully", dialogMessage());
        runJobs();
        // Two minutes back covers the minute the screen filled in by default.
        HealthData w = stored(40988, System.currentTimeMillis() - 120000);
        assertEquals(72.5f, w.getValue(), 0.001);
        settle();
        // The dashboard shows weight with two decimals: 72.5 becomes 72.50.
        assertEquals("72.50", text(a, R.id.real_weight));

        // a second weight in the same minute is refused (the minute picked again, should the clock have moved on)
        ShadowAlertDialog.reset();
        // A fresh screen built directly, not through the dashboard, so no started intent is
        // needed.
        AddWeightActivity again = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        ((TextView) again.findViewById(R.id.txtDate)).setText(text(add, R.id.txtDate));
        ((TextView) again.findViewById(R.id.txtTime)).setText(text(add, R.id.txtTime));
        ((EditText) again.findViewById(R.id.edtweight)).setText("80");
        again.findViewById(R.id.submit).performClick();
        assertTrue(dialogMessage().startsWith("Weight value already available"));
        runJobs();
        // The stored value at that timestamp is still 72.5; the refused 80 never replaced it.
        assertEquals(72.5f, stored(40988, w.getTimestamp()).getValue(), 0.001);
    }

    /** Opens an SDK device's Add screen from the Data tab; the device advertises, the screen pairs it, then fetches. */
    static DataMainPageActivity fetchFrom(LSDeviceType type, String mac, int button) throws Exception {
        // The permission is granted before the Add screen opens so its Bluetooth work is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        DataMainPageActivity a = dashboard();
        a.findViewById(button).performClick();
        Activity add = follow(a);
        // The device's id is the MAC without colons. The encoded package is what the fake device
        // answers once connected.
        LSBluetoothManager.getInstance().advertise(type, new LSDeviceInfo(mac.replace(":", ""), mac),
                new A5Decoder().encodePackage("01", new byte[]{1, 0x10}, 1));  // its login once connected
        add.findViewById(R.id.btn_next).performClick();
        // Returns the dashboard, not the Add screen, since callers check the dashboard's values
        // and alerts.
        return a;
    }

    static List<NotificationData> notifications(int type, long time) throws Exception {
        // Pending jobs run first so rows they write are present. Rows are then filtered by exact
        // type and exact time.
        runJobs();
        List<NotificationData> out = new ArrayList<>();
        for (NotificationData n : db(() -> DbManager.getInstance().getNotification(0)))
            if (n.getMessageType() == type && n.getTime() == time) out.add(n);
        return out;
    }

    @Test
    public void bpCuffReading() throws Exception {
        String mac = "A4:C1:38:00:00:01";
        // The reading below, 150/95, exceeds both 140 and 90. That leads to the single type 22 row
        // checked at the end.
        SharePreferenceManager.getInstance().getEditor().putInt("SystolicThreshold", 140).putInt("DiastolicThreshold", 90).commit();
        DataMainPageActivity a = fetchFrom(LSDeviceType.BloodPressureMeter, mac, R.id.add_omron_bp);
        // Truncated to whole seconds because the SDK reading carries seconds (now / 1000). The
        // stored timestamp can then equal it exactly.
        long now = System.currentTimeMillis() / 1000 * 1000;
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        assertTrue(LSBluetoothManager.getInstance().deliverData(mac, new LSBloodPressure(now / 1000, at, 150, 95, 71)));
        Thread.sleep(3500);  // the app waits 3 s for more readings
        runJobs();
        HealthData bp = stored(40976, now);
        assertEquals(now, bp.getTimestamp());
        assertEquals(150f, bp.getValue(), 0);
        assertEquals(95f, bp.getValue2(), 0);
        // Type 40977 holds the cuff's third value, the pulse of 71.
        assertEquals(71f, stored(40977, now).getValue(), 0);
        settle();
        assertEquals("150", text(a, R.id.real_sbp_value));
        assertEquals(1, notifications(22, now).size());  // high BP alert
        // the cuff's clock: the app connects and writes the Current Time characteristic
        BluetoothDevice cuff = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        BluetoothGatt gatt = shadowOf(cuff).getBluetoothGatts().get(0);
        // Service 0x1805 with characteristic 0x2A2B. Property 8 is PROPERTY_WRITE and permission
        // 16 is PERMISSION_WRITE, so the app can write it once discovered.
        BluetoothGattService cts = new BluetoothGattService(UUID.fromString("00001805-0000-1000-8000-00805f9b34fb"), 0);
        cts.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb"), 8, 16));
        shadowOf(gatt).addDiscoverableService(cts);
        shadowOf(cuff).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
        settle();
        byte[] time = shadowOf(gatt).getLatestWrittenBytes();
        // The written value starts with the year, least significant byte first.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), (time[0] & 0xff) | (time[1] & 0xff) << 8);
    }

    @Test
    public void glucometerReading() throws Exception {
        String mac = "C0:26:DA:00:00:02";
        DataMainPageActivity a = fetchFrom(LSDeviceType.BloodGlucoseMeter, mac, R.id.add_glucose);
        // Whole seconds, for the same reason as in bpCuffReading.
        long now = System.currentTimeMillis() / 1000 * 1000;
        assertTrue(LSBluetoothManager.getInstance().deliverData(mac, new BGDataSummary(Arrays.asList(new BloodGlucose(now / 1000, 250)))));
        HealthData g = null;
        // Up to 50 rounds of settle and runJobs, since the SDK hands the reading over
        // asynchronously. g stays null until it is stored.
        for (int i = 0; i < 50 && g == null; i++) {
            settle();
            runJobs();
            g = stored(40980, now);
        }
        assertEquals(250f, g.getValue(), 0);
        settle();
        assertEquals("250", text(a, R.id.real_glucose));
        assertEquals(1, notifications(29, now).size());  // above the default high of 180
    }

    @Test
    public void searchFindsNoCuff() throws Exception {
        DataMainPageActivity a = dashboard();
        a.findViewById(R.id.add_omron_bp).performClick();
        Activity add = follow(a);
        // Only a glucose meter advertises while the BP screen searches, so no cuff is found.
        LSBluetoothManager.getInstance().advertise(LSDeviceType.BloodGlucoseMeter, new LSDeviceInfo("BG9", "C0:26:DA:00:00:09"));
        // Thirty seconds of looper time let the search's timeout run out.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(text(add, R.id.txt_subtitle).startsWith("No BP cuff found"));
        assertFalse(add.findViewById(R.id.btn_next).isEnabled());
    }

    /** Logs in from the login screen to the account, made 10 days before; returns the dashboard once it has started the download. */
    static DataMainPageActivity logInWithHistory(AccountJobsTest user, BackendServer.User u) throws Exception {
        // The account's creation time moves ten days back before login.
        u.created -= 10 * 86400000L;
        user.phone();
        AccountJobsTest.click(user.loginScreen(u.email, "Secret#123"), "Login");
        DataMainPageActivity a = user.opens(DataMainPageActivity.class);
        user.until(() -> {
            // Peek rather than take, so the download intent stays queued for the caller to build
            // the service from.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            return i != null && i.getComponent().getClassName().equals(DownloadHistoryData.class.getName());
        });
        return a;
    }

    @Test
    public void historyDownloadAfterLogin() throws Exception {
        AccountJobsTest user = new AccountJobsTest();
        BackendServer.User u = AccountJobsTest.account("history@example.com", "Secret#123");
        // t is one hour into the day 20 days ago, and e is 18 days after t, two days ago.
        long day = 86400000L, t = Tool.convertToDailyTime(System.currentTimeMillis()) - 20 * day + 3600000, e = t + 18 * day;
        // 94 and 98 at t average to 96. The reading at t - 20 days is 40 days old, so it lies
        // outside the download range.
        for (HealthData d : new HealthData[]{new HealthData(40967, t, 94, false), new HealthData(40967, t + 60000, 98, false),
                new HealthData(40968, t, 120, 80, false), new HealthData(40967, t - 20 * day, 90, false)})
            u.list("sensors").add(new ObjectMapper().valueToTree(d.toSensorData()));  // as action 11 uploads them
        DataMainPageActivity a = logInWithHistory(user, u);
        BleService.uploadEvent(1033, e, "250", e, "180");  // a high glucose event from another phone
        user.until(() -> !u.list("events").isEmpty());

        // create() alone starts the download; the test then waits on its preference flag.
        Robolectric.buildService(DownloadHistoryData.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        user.until(() -> !AccountJobsTest.prefs().getBoolean("is_history_req", true));
        ShadowLooper.idleMainLooper();
        assertNull(Tool.dialog);  // the progress closed
        assertNull(ShadowToast.getTextOfLatestToast());
        long d = Tool.convertToDailyTime(t);
        // The 40-day-old reading is missing, leaving the two from day t.
        assertEquals(2, (int) db(() -> DbManager.getInstance().getAllDataByType(40967).size()));  // 30 days only
        // The daily BP for the day of t keeps its diastolic 80.
        assertEquals(80f, db(() -> DbManager.getInstance().getDailyDataByTime(40968, d)).getValue2(), 0.01);
        // The event uploaded at e comes back as a type 29 notification at the same time.
        user.until(() -> notifications(29, e).size() == 1);
        a.findViewById(R.id.btn_spo2).performClick();
        Spo2HistoryOverviewActivity spo2 = follow(a);
        spo2.onWatchAllHistoryClick(null);
        Activity all = follow(spo2);
        ((TabHost) all.findViewById(R.id.all_history_tab)).setCurrentTab(1);  // month: this month's and last month's pages
        settle();
        // 96 is the average of 94 and 98.
        assertTrue(chartValues(all.findViewById(R.id.realtabcontent)).contains(96f));
    }

    @Test
    public void failedHistoryDownloadShowsItsMessage() throws Exception {
        AccountJobsTest user = new AccountJobsTest();
        logInWithHistory(user, AccountJobsTest.account("nohistory@example.com", "Secret#123"));
        // The port is kept so the server can come back on the same address later tests use.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();  // the server can't be reached
        try {
            Robolectric.buildService(DownloadHistoryData.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
            user.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restarted in finally so that a failed wait still leaves a server for the tests after
            // this one.
            server = BackendServer.start(port);
            System.setProperty(BackendServer.PROPERTY, server.baseUrl());
        }
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(Tool.dialog);
        // The flag stays true, unlike after a successful download, where it turns false.
        assertTrue(AccountJobsTest.prefs().getBoolean("is_history_req", false));
    }

    @Test
    public void seasonKeepsLastDayOfQuarter() throws Exception {
        Calendar c = Calendar.getInstance();
        // July, August and September hold 31 + 31 + 30 = 92 days.
        c.set(c.get(Calendar.YEAR) - 1, Calendar.SEPTEMBER, 30, 12, 0, 0);  // a 92-day quarter
        long t = c.getTimeInMillis();
        store(40967, t, 95, 0);
        Spo2HistoryOverviewActivity a = Robolectric.buildActivity(Spo2HistoryOverviewActivity.class,
                new Intent().putExtra("data_type", 40967)).setup().get();
        // The observable is read to its first value on a worker thread, since Room refuses the
        // main thread. The last weekly block is the one holding September 30.
        List<EstimatedValue> weeks = db(() -> a.getPresenter().loadSeasonData(t).toBlocking().first());
        assertEquals(95f, weeks.get(weeks.size() - 1).mValue, 0.01);
    }

    /** Month and year views keep every calendar day when the clocks go forward and back. */
    @Test
    public void historyAcrossClockChanges() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Europe/Berlin moves its clocks forward in late March and back in late October, so both
        // test months contain a 23-hour or 25-hour day.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Rebuilt so Tool's calendar uses the new default zone.
        Tool.resetCalender();
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
            Calendar c = Calendar.getInstance();
            c.set(year, Calendar.MARCH, 31, 12, 0, 0);
            long march31 = c.getTimeInMillis();
            c.set(year, Calendar.OCTOBER, 31, 12, 0, 0);
            long october31 = c.getTimeInMillis();
            c.set(year, Calendar.NOVEMBER, 15, 12, 0, 0);
            store(40967, march31, 95, 0);
            store(40967, october31, 93, 0);
            store(40967, c.getTimeInMillis(), 97, 0);
            Spo2HistoryOverviewActivity a = Robolectric.buildActivity(Spo2HistoryOverviewActivity.class,
                    new Intent().putExtra("data_type", 40967)).setup().get();
            // Index 30 is the 31st day. It exists and holds the reading, in both March and
            // October.
            assertEquals(95f, db(() -> a.getPresenter().loadMonthlyData(march31).toBlocking().first()).get(30).mValue, 0.01);
            assertEquals(93f, db(() -> a.getPresenter().loadMonthlyData(october31).toBlocking().first()).get(30).mValue, 0.01);
            // Index 10 is November, the month of the third reading.
            assertEquals(97f, db(() -> a.getPresenter().loadYearData(march31).toBlocking().first()).get(10).mValue, 0.01);
        } finally {
            // Restored in finally so later tests run in the original zone.
            TimeZone.setDefault(zone);
            Tool.resetCalender();
        }
    }

    @Test
    public void cuffAlertNeedsBothThresholds() throws Exception {
        // Only the diastolic threshold is set; the systolic one is absent after the @Before clear.
        SharePreferenceManager.getInstance().getEditor().putInt("DiastolicThreshold", 90).commit();  // no systolic one
        long t = System.currentTimeMillis();
        // The alert check is called directly, with no reading stored and no device involved.
        GoogleFitManager.checkForOmronAlert(120, 70, t, "google");
        assertTrue(notifications(22, t).isEmpty());
    }
}
