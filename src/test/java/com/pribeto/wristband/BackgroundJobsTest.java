/*
 * Exercises the app's background and push-driven jobs through the entry points Android would use:
 * FCM messages, alarm PendingIntents, system broadcasts, and services built with Robolectric
 * controllers. Each test first calls login, which registers an account over HTTP on the shared
 * server and writes the login preferences. It then triggers the job and polls with await until the
 * server's records, the Room tables or the UI show the effect. Server state is read and written
 * only inside synchronized(server), because the server's request threads change it. Queues of
 * started services and activities are drained beforehand, so the next entry read belongs to the
 * step under test.
 */
package com.pribeto.wristband;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.RemoteMessage;
import com.pribeto.wristband.fcm.HeadsUpNotificationService;
import com.pribeto.wristband.fcm.MyFirebaseMessagingService;
import com.pribeto.wristband.live_qc.LiveQcActivityWEBRTC;
import com.pribeto.wristband.live_qc.TestContent;
import com.pribeto.wristband.data.AlertSchedulerData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.LogFileUploadService;
import com.pribeto.wristband.services.AlertSchedulerService;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.ui.LoginActivity;
import com.pribeto.wristband.ui.WifiSelectionActivity;
import com.pribeto.wristband.ui.dashboard.SimulatorActivity;
import com.pribeto.wristband.vibwifilib.MultipleScan;
import com.pribeto.wristband.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background and cloud jobs: each started the way its host starts it. */
public class BackgroundJobsTest extends AppTest {

    /**
     * Read once per test instance; Robolectric creates a fresh Application for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An account on the server, stored in the app the way login leaves it. */
    private BackendServer.User login(String email) throws Exception {
        // Registers through the server's form endpoint rather than its in-memory data, so the
        // account has the key the server generates.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("name=Pat&password=secret1&email=" + URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
        }
        // Reading the response makes the request complete; its body is ignored, and the user
        // record is then taken from the server.
        c.getInputStream().close();
        BackendServer.User u = server.user(email);
        // commit() writes synchronously, so app code started right after sees the login.
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", true)
                .putString("user_key", u.key).putString("user_email", u.email).commit();
        // Also sets the key on AppState directly.
        AppState.sApiKey = u.key;
        // the phone is online: its active network is validated
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Marks the active network as validated, so code that checks connectivity treats the phone
        // as online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        return u;
    }

    /** Runs the main looper until the condition holds (Retrofit answers on other threads). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Wall-clock limit of 5 seconds. Each round idles the main looper for 100 ms of looper
        // time, then sleeps 20 ms so callbacks on other threads can post to it.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition met on the last round still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", done.call());
    }

    private static String callStatus(BackendServer.User u, String id) {
        // Locks the same monitor as the server code, so the calls list is not read while a request
        // is changing it.
        synchronized (server) {
            for (ObjectNode c : u.list("calls")) if (c.path("call_id").asText().equals(id)) return c.path("call_status").asText();
        }
        // Null when the server has no call with this id, for example before the app has reported
        // it.
        return null;
    }

    /** FCM delivers a call_request: the service rings with Receive/Cancel actions and a 1-min reject alarm. */
    private Notification ring(String callId) {
        while (shadowOf(app).getNextStartedService() != null) ;
        // The drain loop above empties the queue of earlier service starts, so the next started
        // service is the one this message causes.
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // session_id becomes the call id that callStatus looks up, and subscriber is the stream
        // that the call screen later publishes.
        fcm.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("from", "1234")
                .addData("MessageType", "call_request").addData("body", "Dr. Lee").addData("publisher", "doc_pub")
                .addData("subscriber", "pat_sub").addData("session_id", callId).build());
        Intent ringing = shadowOf(app).getNextStartedService();
        assertEquals(HeadsUpNotificationService.class.getName(), ringing.getComponent().getClassName());
        // Ringing also schedules the reject alarm; only its saved action is checked here, not its
        // time.
        ShadowAlarmManager.ScheduledAlarm reject = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals("reject_call", shadowOf(reject.operation).getSavedIntent().getAction());
        // Builds the service from the recorded intent, because Robolectric records service starts
        // without running them; startId is 1.
        ServiceController<HeadsUpNotificationService> ctl = Robolectric.buildService(HeadsUpNotificationService.class, ringing).create().startCommand(0, 1);
        // The notification's actions are indexed as the tests use them: 0 receives the call and 1
        // cancels it.
        Notification n = shadowOf(ctl.get()).getLastForegroundNotification();
        assertEquals("Call received from : Dr. Lee", shadowOf(n).getContentTitle().toString());
        return n;
    }

    @Test
    public void liveQcCallAcceptedOpensCallScreenAndPublishes() throws Exception {
        BackendServer.User u = login("qc1@example.com");
        // Camera and microphone permissions and a front-facing camera let the call screen set up
        // its media.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true); // a call rings on a locked phone
        Notification n = ring("c1");
        // Fires the receive action exactly as a tap on the notification button would.
        n.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        // accept_call opens the call screen through a 1-s exact alarm
        PendingIntent open = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        Intent screen = shadowOf(open).getSavedIntent();
        assertEquals(LiveQcActivityWEBRTC.class.getName(), screen.getComponent().getClassName());
        // Every remaining alarm must have an action other than reject_call; the message is the
        // text shown on failure.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            assertNotEquals("an answered call keeps its 1-min reject alarm", "reject_call", shadowOf(a.operation).getSavedIntent().getAction());
        ActivityController<LiveQcActivityWEBRTC> call = Robolectric.buildActivity(LiveQcActivityWEBRTC.class, screen).setup();
        try {
            // Waits first for the server to record the acceptance, then for the liveQC view to
            // become visible.
            await(() -> "accepted".equals(callStatus(u, "c1")));
            await(() -> call.get().findViewById(R.id.liveQC).getVisibility() == View.VISIBLE);
            // stream2 must equal the subscriber sent in the call_request.
            assertEquals("pat_sub", TestContent.GetPropertyString("stream2"));
        } finally {
            // Destroyed even on failure, so a call left open does not affect later tests.
            call.destroy(); // ends the call (closeLiveQC) for the tests after
        }
    }

    @Test
    public void liveQcCallRejectedReportsToServer() throws Exception {
        BackendServer.User u = login("qc2@example.com");
        Notification n = ring("c2");
        // actions[1] is the cancel action; the server must then report the call as rejected.
        n.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        await(() -> "rejected".equals(callStatus(u, "c2")));
    }

    @Test
    public void logUploadSendsLogsAndApiErrors() throws Exception {
        login("log1@example.com");
        // Writes one line to the connection log and one API error, so each upload folder has a
        // file to send.
        WistbandApplication.appendLog("band connected", "connection");
        BleService.apiErrorLog(app, "https://dd/x", "sync", "500 in response");
        // the push command allow_log_file forces the current hour's log out too
        SharePreferenceManager.getInstance().getEditor().putBoolean("forcefully_upload_log", true).commit();
        // Started directly with a controller; the flag set above makes it send the current hour's
        // log as well.
        Robolectric.buildService(LogFileUploadService.class).create().startCommand(0, 1);
        // Server file keys are folder/email_tag_...; both the logs and the errors prefix must
        // appear.
        await(() -> uploaded("logs/log1@example.com_TRKD_APK_") && uploaded("errors/log1@example.com_TRKD_APK_error_log_"));
    }

    /**
     * Scans the keys under the server lock; true on the first key with the prefix.
     */
    private static boolean uploaded(String prefix) {
        synchronized (server) {
            for (String f : server.files.keySet()) if (f.startsWith(prefix)) return true;
        }
        return false;
    }

    @Test
    public void wifiSelectionScansAndJoinsTappedNetwork() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Two scan results; the tap below uses position 1, Office, at -70 dBm on 2437 MHz.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:66", "[WPA2-PSK]", -70, 2437)));
        // offline, the login screen offers the Wi-Fi setup
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No login() here, so the phone counts as offline; the dialog's positive button leads to
        // Wi-Fi setup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WifiSelectionActivity.class.getName(), next.getComponent().getClassName());
        WifiSelectionActivity screen = Robolectric.buildActivity(WifiSelectionActivity.class, next).setup().get();
        // Creating WifiSelectionActivity starts MultipleScan, which is then run by hand.
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(MultipleScan.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildService(MultipleScan.class, scan).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The list is taken as the first child of the activity's content view.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Creates the adapter's item views, so getCount and performItemClick see the rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("pass1234");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The SSID and key are stored in double quotes, the form WifiConfiguration uses for text
        // values.
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", joined.SSID);
        assertEquals("\"pass1234\"", joined.preSharedKey);
        // The network just added must also be the one enabled.
        assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void appUpdatePromptFollowsServerVersion() throws Exception {
        login("upd1@example.com");
        // Logs live in a folder named after the app name inside the external cache directory.
        File logs = new File(app.getExternalCacheDir(), app.getString(R.string.app_name));
        // Play Core answers no update, so the dashboard asks the server: one log line a check
        Callable<Integer> checks = () -> {
            int n = 0;
            for (File f : logs.exists() ? logs.listFiles() : new File[0])
                if (f.getName().endsWith("connection.txt")) n += new String(Files.readAllBytes(f.toPath()), "UTF-8").split("checkAppVersionWithApi\\(\\)\\{", -1).length - 1;
            return n;
        };
        try {
            // Server version 66 must raise the update prompt and 65 must not; the assertion below
            // compares against 65.
            for (int version : new int[] {66, 65}) {
                synchronized (server) {
                    server.versions.put("tkd_wellness", version);
                }
                // Counted before the dashboard opens, so await waits for the check that this
                // dashboard makes.
                int before = checks.call();
                Activity dashboard = DataJobsTest.dashboard();
                await(() -> checks.call() > before);
                ShadowLooper.idleMainLooper();
                Dialog d = ShadowDialog.getLatestDialog();
                TextView m = d == null ? null : d.findViewById(android.R.id.message);
                // Counts as a prompt only when the latest dialog is showing and its message
                // mentions "newer version".
                boolean prompt = m != null && d.isShowing() && m.getText().toString().contains("newer version");
                assertEquals(version > 65, prompt);
                if (prompt) {
                    // the app runs as its application id: OK opens that id's store page
                    ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    ShadowLooper.idleMainLooper();
                    // The positive button must open a market URI naming the package id.
                    assertEquals("market://details?id=com.revo_alpha", shadowOf(dashboard).getNextStartedActivity().getDataString());
                }
            }
        } finally {
            // Resets the server version to 65 even on failure, so later tests see no update.
            synchronized (server) {
                server.versions.put("tkd_wellness", 65);
            }
        }
    }

    @Test
    public void bootDateAndTimezoneBroadcasts() throws Exception {
        login("boot1@example.com");
        // Seeds a nonzero step count and one reminder, so each broadcast below has state to
        // change.
        SharePreferenceManager.getInstance().getEditor().putInt("REALTIME_STEPS", 4200)
                .putString("scheduler_detail", "[{\"time\":\"08:30\",\"text\":\"Take your pills\",\"alert_type\":\"1\"}]").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        ShadowLooper.idleMainLooper();
        // The date change must reset the steps to 0; the default of -1 tells an absent key apart
        // from a reset.
        assertEquals(0, SharePreferenceManager.getInstance().getSharePreference().getInt("REALTIME_STEPS", -1));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        ShadowLooper.idleMainLooper();
        // After the timezone change, the scheduler table must hold exactly the one seeded
        // reminder; it is queried through db().
        await(() -> { List<AlertSchedulerData> l = db(() -> DbManager.getInstance().getScheduler()); return l != null && l.size() == 1; });
        while (shadowOf(app).getNextStartedService() != null) ;
        // a reboot starts a new process: no service instance of an earlier test survives it
        for (Class<?> service : Arrays.asList(TrackingService.class, AlertSchedulerService.class)) {
            // Clears each service's static instance field, so a stale instance cannot stop the
            // boot path from starting it.
            java.lang.reflect.Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        List<String> started = new ArrayList<>();
        // Drains every service start the boot broadcast caused.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        // containsAll ignores order and any extra services.
        assertTrue(started.toString(), started.containsAll(Arrays.asList(TrackingService.class.getName(), AlertSchedulerService.class.getName())));
    }

    /**
     * Runs the query on a new thread and waits at most 5 seconds; a slower query fails with
     * TimeoutException.
     */
    private static <T> T db(Callable<T> query) throws Exception {
        FutureTask<T> f = new FutureTask<>(query);
        new Thread(f).start();
        return f.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void simulatorButtonAddsNotificationAndUploadsEvent() throws Exception {
        BackendServer.User u = login("sim1@example.com");
        // A low heart-rate threshold of 50, so the simulated reading below counts as low.
        SharePreferenceManager.getInstance().getEditor().putString("LOWHR", "50").commit(); // thresholds as action 41 stores them
        synchronized (server) {
            // The server flag that the dashboard's heartbeat hands to the app as show_simulator.
            u.showSimulator = true;
        }
        // the dashboard's heartbeat (action 30) brings the user's flag: the Profile tab lists the Simulator
        DataJobsTest.dashboard();
        ProfileJobsTest.until(() -> SharePreferenceManager.getInstance().getSharePreference().getBoolean("show_simulator", false));
        ListView profile = AccountJobsTest.profileTab();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Clears earlier activity starts first, so follow() opens the screen that the Simulator
        // row starts.
        AccountJobsTest.pick(profile, "Simulator");
        SimulatorActivity sim = DataJobsTest.follow((Activity) profile.getContext());
        // The low heart-rate button must show the success dialog and queue the job that stores and
        // uploads the event.
        sim.findViewById(R.id.btn_lower_hr).performClick();
        assertEquals("Low Heart rate event generated successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Runs each queued AppJobService start and waits until the service stops itself, meaning
        // its work is done.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (AppJobService.class.getName().equals(i.getComponent().getClassName())) {
                ServiceController<AppJobService> c = Robolectric.buildService(AppJobService.class, i).create().startCommand(0, 1);
                await(() -> shadowOf(c.get()).isStoppedBySelf());
            }
        List<NotificationData> rows = db(() -> DbManager.getInstance().getNotificationForLog(0));
        // The stored notification must have messageType 16 and the value 40.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.toString().contains("messageType=16") && r.toString().contains(" 40 ")));
        await(() -> {
            synchronized (server) {
                // The server must receive event type 1012 whose data holds the value "40".
                for (ObjectNode e : u.list("events"))
                    if (e.path("event_type_ids").asText().equals("1012") && e.path("data").asText().contains("\"value\":\"40\"")) return true;
            }
            return false;
        });
    }

    @Test
    public void tabletAutoAnswersCall() throws Exception {
        BackendServer.User u = login("tab1@example.com");
        // what the tablet build (com.trkd_homecare) keeps: is_tablet from Tool.checkIsTablet, auto answer on
        SharePreferenceManager.getInstance().getEditor().putBoolean("is_tablet", true).putBoolean("KEY_AUTO_ANSWER", true).commit();
        // Registers the default ringtone with ShadowMediaPlayer, because it rejects data sources
        // it has no media info for.
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
        // the dashboard's TrackingService listens for com.trkd.auto_answer on tablets
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class).create();
        try {
            ring("c3");
            ShadowLooper.idleMainLooper();
            // Auto-answer must schedule the call screen with CALL_RECEIVE_ACTION, without any tap
            // on the notification.
            PendingIntent open = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
            Intent screen = shadowOf(open).getSavedIntent();
            assertEquals(LiveQcActivityWEBRTC.class.getName(), screen.getComponent().getClassName());
            assertEquals("CALL_RECEIVE_ACTION", screen.getStringExtra("CALL_RESPONSE_ACTION_KEY"));
            // Locks the keyguard before the call screen is created.
            shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
            ActivityController<LiveQcActivityWEBRTC> call = Robolectric.buildActivity(LiveQcActivityWEBRTC.class, screen).setup();
            await(() -> "accepted".equals(callStatus(u, "c3")));
            call.destroy();
        } finally {
            // Clears the login flag and destroys the service even on failure, so its receiver does
            // not reach later tests.
            SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", false).commit();
            tracking.destroy();
        }
    }

    @Test
    public void tabletStopsAutoAnsweringWhenTrackingStops() throws Exception {
        SharePreferenceManager.getInstance().getEditor().putBoolean("is_tablet", true).commit();
        // Creates and destroys the service at once; its receiver must then ignore the auto-answer
        // broadcast.
        Robolectric.buildService(TrackingService.class).create().destroy();
        app.sendBroadcast(new Intent("com.trkd.auto_answer").putExtra("call_id", "c4"));
        ShadowLooper.idleMainLooper();
        // Null means the broadcast scheduled no alarm to open the call screen.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** A second call that rings on a tablet replaces the first call's looping tone. */
    @Test
    public void tabletSecondCallReplacesTone() throws Exception {
        SharePreferenceManager.getInstance().getEditor().putBoolean("is_tablet", true).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo());
        ServiceController<HeadsUpNotificationService> ringing = Robolectric.buildService(HeadsUpNotificationService.class,
                new Intent().putExtra("description", "Dr. Lee")).create().startCommand(0, 1);
        // Reads the private player field through the helper, to capture the first tone's
        // MediaPlayer.
        MediaPlayer first = (MediaPlayer) DataJobsTest.field(ringing.get(), "player");
        // A second start, with id 2, stands for the second call ringing.
        ringing.startCommand(0, 2);
        // The first player must have been released, which ShadowMediaPlayer reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        ringing.destroy();
    }

    @Test
    public void tabletDashboardKeepsScreensAwake() throws Exception {
        login("tab2@example.com");
        SharePreferenceManager.getInstance().getEditor().putBoolean("is_tablet", true).commit();
        // Locked first, so showing the screen must lift the keyguard.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true); // WakeUp lifts it
        DataJobsTest.dashboard();
        // Built directly after the dashboard, with the tablet flag set.
        SimulatorActivity listed = Robolectric.buildActivity(SimulatorActivity.class).setup().get();
        // Tests the FLAG_KEEP_SCREEN_ON bit in the window's flags.
        assertTrue((listed.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
