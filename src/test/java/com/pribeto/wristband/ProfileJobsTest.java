/*
 * Robolectric tests that drive the app's profile screens against a local BackendServer and check
 * each result both on the server's per-user data and in the app's SharedPreferences or Room rows.
 * Each test first calls signIn, which registers a fresh account over HTTP, writes the login prefs
 * and marks the network validated. It then clicks through activities and dialogs. Background work
 * advances only inside until, which idles the main looper, runs each started AppJobService intent
 * whose action is in JOBS and polls a condition. Room reads go through off. Tests that start
 * TrackingService or AlertSchedulerService finish with stopLoops, so their worker threads do not
 * carry into later tests.
 */
package com.pribeto.wristband;

import android.app.*;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.ReminderData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.reminder.AddReminderActivity;
import com.pribeto.wristband.reminder.ReminderListActivity;
import com.pribeto.wristband.server.BackendServer;
import com.pribeto.wristband.services.AlertSchedulerService;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;
import com.pribeto.wristband.ui.dashboard.UserInfoActivity;
import com.pribeto.wristband.ui.devicesetupprocess.EmergencyContactListActivity;
import com.pribeto.wristband.ui.pairprocess.FaqVideoViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs: personal info, emergency contacts, reminders, notifications + FAQ, server-scheduled messages. */
public class ProfileJobsTest extends AppTest {

    /**
     * Goes through the app's own preference singleton, so tests read and write exactly the store
     * the screens and services use.
     */
    static SharedPreferences prefs() {
        return SharePreferenceManager.getInstance().getSharePreference();
    }

    /** An account on the server, logged in the way the login job leaves the app. */
    static BackendServer.User signIn(String email) throws Exception {
        // The account is created through the server's HTTP registration endpoint with a
        // form-encoded body, not by editing server state, so it exists exactly as a registration
        // request leaves it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("name=Pat&password=pw&email=" + email).getBytes("UTF-8"));
        }
        // Reading and closing the response makes the request actually complete before the server
        // is asked for the user.
        c.getInputStream().close();
        // The key the server assigned on registration is what the app needs as its login key.
        BackendServer.User u = server.user(email);
        // commit writes synchronously, so the login prefs are in place before any activity or
        // service built afterwards reads them.
        prefs().edit().putString("user_key", u.key).putString("user_email", email).putBoolean("has_logined", true).commit();
        AppState.sApiKey = u.key;
        // The host's network is up and validated.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a validated capability on the active network, the app would see the host as
        // offline.
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        return u;
    }

    /** The AppJobService actions of these jobs: notification rows, reminders. */
    static final List<Integer> JOBS = Arrays.asList(6, 7, 30, 33, 34, 35, 36);
    /** The AlertSchedulerService the app last started. */
    static ServiceController<AlertSchedulerService> alerts;

    /** Lets the main looper, Rx io threads and the AppJobService intents the app starts run until done. */
    static void until(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each round idles about 25 ms and sleeps 25 ms, so a condition gets roughly ten seconds
        // plus the time the jobs take before the test fails.
        for (int i = 0; i < 200; i++) {
            // The main looper's clock moves with the real time waited, so delayed posts run too.
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Intent next;
            // Drains every service start recorded since the last round; starts of other services,
            // and AppJobService actions outside JOBS, are dropped without running.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Only created, never started, and kept in the static field so scheduledMessages
                // can destroy the last one in its finally block.
                if (next.getComponent().getClassName().equals(AlertSchedulerService.class.getName())) alerts = Robolectric.buildService(AlertSchedulerService.class, next).create();
                // An intent without an "action" extra reads as 0, which is not in JOBS, so it is
                // skipped.
                if (next.getComponent().getClassName().equals(AppJobService.class.getName()) && JOBS.contains(next.getIntExtra("action", 0))) {
                    // As the host runs it: onHandleIntent on the service's worker thread, one intent after another.
                    ServiceController<AppJobService> job = Robolectric.buildService(AppJobService.class, next).create().startCommand(0, 1);
                    // Waits at most 200 × 10 ms = 2 s for the service to stop itself after
                    // handling the intent; if it has not stopped by then, the loop moves on
                    // without failing.
                    for (int j = 0; j < 200 && !shadowOf(job.get()).isStoppedBySelf(); j++) Thread.sleep(10);
                }
            }
            // The condition is checked after the round's jobs have run, so a result they just
            // produced counts in the same round.
            if (done.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("job did not reach its result");
    }

    /**
     * Idling first lets the pending fragment transaction commit so the tag can be found; if no
     * fragment has the tag, the cast chain throws a NullPointerException. Idling afterwards runs
     * whatever the click posted.
     */
    static void clickPositive(android.app.Activity a, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Profile from the server into prefs and screen, a row edited, submit stores it on both servers. */
    @Test
    public void personalInfo() throws Exception {
        // The profile is put on the server before the activity starts, so the activity's first
        // fetch returns these values.
        BackendServer.User u = signIn("info@example.com");
        u.profile.put("birthday", "1980-05-04");
        u.profile.put("height", "170");
        u.profile.put("weight", "70");
        u.profile.put("gender", "2");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The height arriving in prefs as the float 170 shows that the fetched profile has been
        // written locally.
        until(() -> prefs().getFloat("height", 0) == 170f);
        assertEquals("1980-05-04", prefs().getString("birthday", ""));

        // Walks from the submit button's parent to the container of the editable rows; in that
        // container, row 1 opens the name dialog and row 5 the weight dialog.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.submit).getParent()).getChildAt(0)).getChildAt(0);
        rows.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("name");
        ((EditText) f.getDialog().findViewById(R.id.edit_bar)).setText("Robin");
        clickPositive(a, "name");
        assertEquals("Robin", prefs().getString("name", ""));
        rows.getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog w = ((DialogFragment) a.getFragmentManager().findFragmentByTag("weight")).getDialog();
        // For this fresh account, the weight dialog opens with the British unit already selected.
        assertTrue(w.findViewById(R.id.btn_british_unit).isSelected());
        ((NumberPicker) w.findViewById(R.id.decimal_picker)).setValue(154);
        ((NumberPicker) w.findViewById(R.id.point_picker)).setValue(0);
        // Picking 154 with a fraction of 0 in British units gives 154 × 0.45359236 ≈ 69.85 kg,
        // checked to within 0.01.
        clickPositive(a, "weight");
        // the weight for the band is kept in kilograms, whatever unit it was picked in
        assertEquals(154 * 0.45359236, new JSONObject(prefs().getString("user_info", "{}")).getDouble("weight"), 0.01);

        // Submitting sends the whole profile; gender was never edited, so the server must still
        // hold "2" afterwards.
        a.findViewById(R.id.submit).performClick();
        until(a::isFinishing);
        assertEquals("Robin", u.name);
        assertEquals("2", u.profile.get("gender"));
    }

    /** List, add and edit through the contact form, delete from the list. */
    @Test
    public void emergencyContacts() throws Exception {
        BackendServer.User u = signIn("ecl@example.com");
        EmergencyContactListActivity list = Robolectric.buildActivity(EmergencyContactListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // An adapter with zero rows means the empty contact list has loaded from the server, not
        // merely that the screen exists.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 0);

        // The add button starts the contact form for a result, which saveContact picks up.
        list.findViewById(R.id.img_add_contact).performClick();
        saveContact(list, "Sam", "+15550100", "Call me");
        until(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Sam", u.list("contacts").get(0).path("ecl_name").asText());

        // getView with a null convertView builds a fresh row bound to the first contact, so its
        // buttons can be clicked without laying out the ListView.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit).performClick();
        // Null arguments leave the name and description as the form prefilled them, so only the
        // phone number changes.
        saveContact(list, null, "+15550199", null);
        assertEquals("+15550199", u.list("contacts").get(0).path("ecl_phone").asText());
        // Editing replaces the server entry rather than adding a second one.
        assertEquals(1, u.list("contacts").size());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.remove).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The "removed" confirmation appears only after the delete has gone through, so the wait
        // polls for that fragment.
        until(() -> list.getFragmentManager().findFragmentByTag("Emergency_Contact_Removed") != null);
        clickPositive(list, "Emergency_Contact_Removed");
        until(() -> rows.getAdapter().getCount() == 0);
        assertTrue(u.list("contacts").isEmpty());
    }

    /** Fills the contact form the list started, sends it with Next and hands its result back to the list. */
    static void saveContact(EmergencyContactListActivity list, String name, String phone, String desc) throws Exception {
        // The form must be the activity the list just started for a result, so its intent carries
        // whatever the list put in it.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<EmergencyContactPersonActivity> c = Robolectric.buildActivity(EmergencyContactPersonActivity.class, started.intent);
        // The calling activity is set before setup, so the form already knows its caller when it
        // is created.
        shadowOf(c.get()).setCallingActivity(list.getComponentName());
        EmergencyContactPersonActivity form = c.setup().get();
        if (name != null) ((EditText) form.findViewById(R.id.edtContactName)).setText(name);
        if (phone != null) ((EditText) form.findViewById(R.id.edtContactNo)).setText(phone);
        if (desc != null) ((EditText) form.findViewById(R.id.msg_edittxt)).setText(desc);
        form.findViewById(R.id.btn_next).performClick();
        // The "saved" dialog appears only after the save request completes, which until lets
        // happen.
        until(() -> form.getFragmentManager().findFragmentByTag("Emergency_Contact_Saved") != null);
        clickPositive(form, "Emergency_Contact_Saved");
        // Confirming the "saved" dialog is what finishes the form.
        assertTrue(form.isFinishing());
        // Hands the form's result code back to the list with the same request intent and no data,
        // as the framework would on return.
        shadowOf(list).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
    }

    /** The server list into reminderMaster, add, toggle, edit and delete through the screens. */
    @Test
    public void reminders() throws Exception {
        BackendServer.User u = signIn("rem@example.com");
        // A daily reminder set three days ago comes back due within the next day.
        u.list("reminders").add(reminder("7", "Walk", -3, "2"));
        ActivityController<ReminderListActivity> lc = Robolectric.buildActivity(ReminderListActivity.class).setup();
        ReminderListActivity list = lc.get();
        RecyclerView rv = list.findViewById(R.id.list_schedule);
        // Requires exactly one Room row, carrying server id 7, and one visible item, so a
        // duplicate import would fail the wait.
        until(() -> { List<ReminderData> l = stored(); return l.size() == 1 && "7".equals(l.get(0).getServerId()) && rv.getAdapter().getItemCount() == 1; });
        long next = stored().get(0).getTime() - System.currentTimeMillis();
        // The next firing must be in the future and at most 86,400,000 ms (one day) away.
        assertTrue(next > 0 && next <= 86400000L);

        list.onAddReminderClick(null);
        // Builds the form from the intent the list just started, as the framework would.
        AddReminderActivity add = Robolectric.buildActivity(AddReminderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.edtTitle)).setText("Pills");
        ((EditText) add.findViewById(R.id.edtDescription)).setText("Two after lunch");
        // the form as it is shown: tomorrow at 07:45 is picked, the end fields are not offered
        assertEquals(View.GONE, add.findViewById(R.id.txtEndTime).getVisibility());
        // Tomorrow by calendar day at the current time of day; hour and minute are set to 07:45
        // later for the check.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        add.findViewById(R.id.txtStartDate).performClick();
        // The date picker the start-date field opened is the newest dialog.
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.txtStartTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.save).performClick();
        // Both stores must hold the second reminder before the form's answer dialog is closed.
        until(() -> stored().size() == 2 && u.list("reminders").size() == 2);
        dismissLatest();
        assertTrue(add.isFinishing());
        assertEquals("Pills", u.list("reminders").get(1).path("reminder_title").asText());
        // The local row keeps the id the server assigned, so later edits and deletes can refer to
        // the server entry.
        assertEquals(u.list("reminders").get(1).path("reminder_id").asText(), stored().get(1).getServerId());
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 45);
        // Seconds and milliseconds are dropped by integer division, e.g. 07:45:12.345 floors to
        // 07:45:00.000, since only hour and minute were picked.
        assertEquals(tomorrow.getTimeInMillis() / 60000 * 60000, stored().get(1).getTime());

        // Cycling the list through pause and resume happens before waiting for it to show both
        // reminders.
        lc.pause().resume();
        until(() -> rv.getAdapter().getItemCount() == 2);
        // A RecyclerView has no child views until measured and laid out, so view holders can only
        // be found after this.
        rv.measure(1000, 1000);
        rv.layout(0, 0, 1000, 1000);
        // Toggling the first reminder (Walk) must set its server status to "1" and disable the
        // local row.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.togglebutton).performClick();
        until(() -> "1".equals(u.list("reminders").get(0).path("reminder_status").asText()) && !stored().get(0).isEnable());
        dismissLatest();

        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The long press opens an item list; clicking at the EDIT index chooses editing.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(ReminderListActivity.EDIT);
        AddReminderActivity edit = Robolectric.buildActivity(AddReminderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edtTitle)).setText("Pills x2");
        edit.findViewById(R.id.save).performClick();
        // The edit must change the title in both stores without adding a row, which the next check
        // confirms.
        until(() -> "Pills x2".equals(u.list("reminders").get(1).path("reminder_title").asText()) && "Pills x2".equals(stored().get(1).getTitle()));
        assertEquals(2, stored().size());
        dismissLatest();

        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // After a long press on the first row, DELETE asks for confirmation before anything is
        // removed.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(ReminderListActivity.DELETE);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> stored().size() == 1 && u.list("reminders").size() == 1);
        // Only the edited second reminder remains, now at position 0.
        assertEquals("Pills x2", stored().get(0).getTitle());
    }

    /**
     * All stored reminder rows, read on a separate thread through off.
     */
    static List<ReminderData> stored() throws Exception {
        return off(() -> DbManager.getInstance().getAllReminders());
    }

    /** Room refuses the main thread, so reads run on another one. */
    static <T> T off(Callable<T> read) throws Exception {
        // Runs the read on a new thread and waits at most 5 s; a timeout throws TimeoutException,
        // and an exception from the read arrives wrapped in ExecutionException.
        FutureTask<T> t = new FutureTask<>(read);
        new Thread(t).start();
        return t.get(5, TimeUnit.SECONDS);
    }

    /** Waits for the app's answer dialog (not its progress dialog) and closes it. */
    static void dismissLatest() throws Exception {
        // A progress dialog shown while a request runs is also the latest dialog, so the wait
        // skips it until a different dialog shows.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Dismissing and idling clears the answer dialog, so the next dismissLatest cannot stop on
        // the same one.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** A reminder as the server lists it, at 09:30 UTC on a day from today. */
    static ObjectNode reminder(String id, String title, int days, String repeat) {
        // Formatting in UTC keeps the day consistent with the fixed 09:30 UTC time the comment
        // above names.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // days × 86400000L is computed in long; for -3 it moves the date 259,200,000 ms back.
        return new ObjectMapper().createObjectNode().put("reminder_id", id).put("reminder_title", title).put("reminder_description", title)
                .put("reminder_date", f.format(new Date(System.currentTimeMillis() + days * 86400000L)))
                .put("reminder_time", "09:30 AM").put("reminder_status", "0").put("remider_index", repeat);
    }

    /** A stored reminder fires as a notification at its time from TrackingService, then moves on a day. */
    @Test
    public void reminderFires() throws Exception {
        // One TrackingService is created and then stopped, together with any loops left by earlier
        // tests, before logging in again.
        stopLoops(Robolectric.buildService(TrackingService.class).create());
        signIn("fire@example.com");
        // A firing time 1.5 s ahead keeps the wait short but still in the future.
        long at = System.currentTimeMillis() + 1500;
        // Stored the way actions 33/34 store it (the database outlives each test's application).
        off(() -> { DbManager.getInstance().removeAllReminder(); DbManager.getInstance().addReminderData(new ReminderData("Stretch", "Five minutes", "1", at, false, true, "9")); return null; });
        // The service is created after the row exists, so its loop finds it.
        ServiceController<TrackingService> c = Robolectric.buildService(TrackingService.class).create();
        try {
            until(() -> notificationText("Stretch") != null);
            // The notification must not appear before the reminder's time.
            assertTrue(System.currentTimeMillis() >= at);
            // After firing, the stored time advances by exactly one day, 86,400,000 ms.
            until(() -> stored().get(0).getTime() == at + 86400000L);
            assertTrue(stored().get(0).isEnable());
        } finally {
            // Runs even when an assertion fails, so the service's threads cannot outlive the test.
            stopLoops(c);
        }
    }

    /** Action 30's "schedular" becomes AlertSchedulerDetail rows; AlertSchedulerService shows the message at its time and stores it. */
    @Test
    public void scheduledMessages() throws Exception {
        Robolectric.buildService(AlertSchedulerService.class).create().destroy();
        BackendServer.User u = signIn("care@example.com");
        off(() -> { DbManager.getInstance().removeAllNotificationData(); return null; });
        // Schedules are "HH:mm" in the phone's zone: a zone whose next minute starts 4 s from now (at midday) keeps the wait short.
        TimeZone zone = TimeZone.getDefault();
        // off makes now + 4000 fall exactly on a local minute boundary: if (now + 4000) % 60000 is
        // 15000, off is 45000, and (now + 4000 + off) % 60000 is 0.
        long now = System.currentTimeMillis(), off = (60000 - (now + 4000) % 60000) % 60000;
        // Shifts off by whole hours so that the local hour of now becomes 12; whole hours keep the
        // minute alignment from the line above.
        off += (12 - (now + off) / 3600000 % 24) * 3600000;
        // The offset stays within about ±12 hours, which fits the int that SimpleTimeZone takes.
        TimeZone.setDefault(new SimpleTimeZone((int) off, "Test"));
        try {
            // SimpleDateFormat uses the default zone just set, so "HH:mm" names the local minute
            // that starts 4 s from now.
            u.list("alerts").add((ObjectNode) new ObjectMapper().createObjectNode()
                    .put("time", new SimpleDateFormat("HH:mm").format(new Date(now + 4000))).put("text", "Take your pills").put("alert_type", "Medication"));
            // Starts the job the way the app does; action 30 is in JOBS, so until runs it.
            WistbandApplication.startAppJobService(RuntimeEnvironment.getApplication(),
                    new Intent(RuntimeEnvironment.getApplication(), AppJobService.class).putExtra("action", 30));
            // The job must both start AlertSchedulerService and leave exactly one scheduler row.
            until(() -> AlertSchedulerService.isInstanceCreated() && off(() -> DbManager.getInstance().getScheduler()).size() == 1);
            assertEquals("Medication", off(() -> DbManager.getInstance().getScheduler()).get(0).getTitle());
            until(() -> notificationText("Take your pills") != null);
            // Showing the message is not enough; it must also be stored as a notification row.
            until(() -> off(() -> DbManager.getInstance().getNotification(0, Long.MAX_VALUE)).size() == 1);
            assertEquals("Take your pills", off(() -> DbManager.getInstance().getNotification(0, Long.MAX_VALUE)).get(0).getContent());
        } finally {
            // The default zone is process-wide, so it is restored even when the test fails.
            TimeZone.setDefault(zone);
            stopLoops(alerts);
        }
    }

    /** The services' loops run while logged in (also ones an earlier test left); log out the way the app does and stop them. */
    static void stopLoops(ServiceController<?> c) throws Exception {
        // The loops keep running while has_logined is true; clearing the prefs and setting it
        // false logs out, and commit makes that visible before the threads are interrupted.
        prefs().edit().clear().putBoolean("has_logined", false).commit();
        if (c != null) c.destroy();
        // Finds the loop threads by name, which also covers threads started by earlier tests'
        // services; each gets up to 5 s to end.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("LocationRunnable") || t.getName().equals("showNotification")) {
                t.interrupt();
                t.join(5000);
            }
        }
    }

    /** The text of the posted notification that mentions the given words, or null. */
    static String notificationText(String words) {
        // Scans every notification posted in this application; the first whose text contains the
        // words wins.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null && text.toString().contains(words)) return text.toString();
        }
        return null;
    }

    /** The notification tab lists the stored rows and marks them read; the FAQ tab shows the server's FAQ and opens a video. */
    @Test
    @Config(shadows = TabsInWidget.class)
    public void notificationsAndFaq() throws Exception {
        signIn("note@example.com");
        off(() -> { DbManager.getInstance().removeAllNotificationData(); return null; });
        long now = System.currentTimeMillis();
        // The two rows differ in time by 30 s; the newer one must be listed first later.
        Cache.getInstance().addNewNotification(new NotificationData(0, "Time for a walk", now - 60000, 20));
        Cache.getInstance().addNewNotification(new NotificationData(0, "Heart rate high", now - 30000, 11));
        // Both rows reaching Room as unread is the starting state the tab must then change.
        until(() -> unread() == 2);

        // Firebase's default app may be initialized only once per process, so it is set up here
        // only if missing.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        DataMainPageActivity a = Robolectric.buildActivity(DataMainPageActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
        until(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 2);
        FragmentTabHost tabs = a.findViewById(android.R.id.tabhost);
        RecyclerView rows = list(a);
        rows.measure(1000, 2000);
        rows.layout(0, 0, 1000, 2000);
        // The row from 30 s ago comes before the one from 60 s ago, so the list is newest first.
        assertEquals("Heart rate high", ((TextView) rows.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // Showing the list is what marks the rows read.
        until(() -> unread() == 0);

        tabs.setCurrentTabByTag("tab_news");
        // The FAQ response being cached in prefs and the list holding 7 rows shows the tab loaded
        // the server's FAQ.
        until(() -> !prefs().getString("key_faq_response", "").isEmpty() && list(a).getAdapter().getItemCount() == 7);
        RecyclerView faq = list(a);
        faq.measure(1000, 4000);
        faq.layout(0, 0, 1000, 4000);
        assertEquals("How do I pair my wristband?", ((TextView) faq.getChildAt(2).findViewById(R.id.question)).getText().toString());
        // The row is expanded before its video button is clicked.
        faq.getChildAt(0).findViewById(R.id.questionLayout).performClick();
        faq.getChildAt(0).findViewById(R.id.btnVideo).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        // The FAQ entry's link is handed to the video screen as the "videoLink" extra.
        assertEquals("https://youtu.be/hN_-d_HVTtQ", video.getStringExtra("videoLink"));
        // Building the video activity from that intent checks that it starts with it.
        Robolectric.buildActivity(FaqVideoViewActivity.class, video).setup();
    }

    /**
     * Counts unread notification rows across the whole time range, from 0 to Long.MAX_VALUE.
     */
    static int unread() throws Exception {
        int n = 0;
        for (NotificationData d : off(() -> DbManager.getInstance().getNotification(0, Long.MAX_VALUE))) if (!d.getIsRead()) n++;
        return n;
    }

    /** Robolectric's TabHost keeps tab indicators in the host; Android puts them in its TabWidget, where NotificationFragment finds its badges, and selects the first tab. */
    @Implements(TabHost.class)
    public static class TabsInWidget extends ShadowTabHost {
        /**
         * The TabHost being shadowed, so its views can be moved between containers.
         */
        @RealObject TabHost host;

        @Implementation
        @Override
        protected void addTab(TabHost.TabSpec spec) {
            // The superclass leaves the new indicator as the host's last child, which is the view
            // moved below.
            super.addTab(spec);
            View indicator = host.getChildAt(host.getChildCount() - 1);
            host.removeView(indicator);
            ((TabWidget) host.findViewById(android.R.id.tabs)).addView(indicator);
            // getCurrentTab is -1 until a tab is selected, so only the first tab added is selected
            // here.
            if (getCurrentTab() == -1) setCurrentTab(0);
        }
    }

    /** The list of the notification tab now showing. */
    static RecyclerView list(DataMainPageActivity a) {
        View content = a.findViewById(R.id.realtabcontent);
        // The current tab's view is the last child of the tab content container; null means the
        // container is not there yet.
        return content == null ? null : (RecyclerView) ((ViewGroup) content).getChildAt(((ViewGroup) content).getChildCount() - 1);
    }
}
