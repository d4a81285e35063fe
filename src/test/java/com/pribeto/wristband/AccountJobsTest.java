package com.pribeto.wristband;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.server.BackendServer;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.ui.LoginActivity;
import com.pribeto.wristband.ui.LogoActivity;
import com.pribeto.wristband.ui.PwdForgetActivity;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.ui.dashboard.ModifyPwdActivity;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;
import com.pribeto.wristband.ui.pairprocess.BeginningPairPageActivity;
import com.pribeto.wristband.ui.registration.FinishRegisterActivity;
import com.pribeto.wristband.ui.registration.GenderActivity;
import com.pribeto.wristband.ui.registration.HeightActivity;
import com.pribeto.wristband.ui.registration.SignUpActivity;
import com.pribeto.wristband.ui.registration.WeightActivity;
import com.pribeto.wristband.ui.views.MsgDialog;
import org.robolectric.android.controller.ActivityController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs (jobs.md §3, 1-6) from the screens the app opens, against the backend stand-in. */
public class AccountJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone is online (its active network validated) with Bluetooth on. */
    @Before
    public void phone() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    static SharedPreferences prefs() {
        return SharePreferenceManager.getInstance().getSharePreference();
    }

    /** An account on the server, made as the sign-up screen makes it. */
    static BackendServer.User account(String email, String pwd) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("name=Pat+Smith&password=" + pwd.replace("#", "%23") + "&email=" + email).getBytes("UTF-8"));
        }
        c.getInputStream().close();
        return server.user(email);
    }

    /** Lets the main looper and the AppJobService intents the app starts run until done holds. */
    void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && AppJobService.class.getName().equals(next.getComponent().getClassName())) {
                System.out.println("JOB " + next.getIntExtra("action", 0) + " at " + System.currentTimeMillis() % 100000);
                Robolectric.buildService(AppJobService.class, next).create().startCommand(0, 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached");
    }

    /** Waits for the app to start an activity of the given class and opens it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T opens(Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        System.out.println("OPEN " + type.getSimpleName() + " at " + System.currentTimeMillis() % 100000);
        T t = Robolectric.buildActivity(type, found[0]).setup().get();
        System.out.println("OPENED " + type.getSimpleName() + " at " + System.currentTimeMillis() % 100000);
        return t;
    }

    static void type(View set, int id, String text) {
        ((EditText) set.findViewById(id)).setText(text);
    }

    static View find(View v, String text) {
        // text null: the first text field
        if (text == null ? v instanceof EditText : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        assertTrue(v.performClick());
    }

    static String dialogMessage(Activity a, String tag) {
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        return d == null ? null : d.getArguments().getString("msg");
    }

    /** The login screen, once its push token and device key have arrived. */
    LoginActivity loginScreen(String email, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> !prefs().getString("imei", "").isEmpty());
        type(a.findViewById(R.id.email_set), R.id.edittxt, email);
        type(a.findViewById(R.id.pwd_set), R.id.edit_pwd, pwd);
        return a;
    }

    /** Logged in as login leaves it, on the dashboard. */
    DataMainPageActivity dashboard(String email) throws Exception {
        account(email, "Secret#123");
        click(loginScreen(email, "Secret#123"), "Login");
        return opens(DataMainPageActivity.class);
    }

    @Test
    public void launcherOpensLogInOrSignUp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        assertFalse(a.isFinishing());
        click(a, "Sign up");
        assertEquals(SignUpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, "Log in");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpThroughRegistrationToPairing() throws Exception {
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(s.findViewById(R.id.name_set), R.id.edittxt, "Robin Lee");
        type(s.findViewById(R.id.email_set), R.id.edittxt, "new@example.org");
        type(s.findViewById(R.id.pwd_set), R.id.edit_pwd, "Secret#123");
        type(s.findViewById(R.id.pwd_confirm_set), R.id.edit_pwd, "Secret#123");
        click(s, "Next");
        GenderActivity g = opens(GenderActivity.class);
        ListView list = (ListView) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(1);
        // sign-up's key and login flag are saved with the gender (one shared editor)
        BackendServer.User u = server.user("new@example.org");
        assertEquals(u.key, prefs().getString("user_key", ""));
        assertTrue(prefs().getBoolean("has_logined", false));
        click(opens(HeightActivity.class), "Next");
        ActivityController<WeightActivity> w = Robolectric.buildActivity(WeightActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        click(w.get(), "Next");
        w.pause().stop();
        EmergencyContactPersonActivity e = opens(EmergencyContactPersonActivity.class);
        ((EditText) e.findViewById(R.id.edtContactName)).setText("Sam Lee");
        ((EditText) e.findViewById(R.id.edtContactNo)).setText("+15555550100");
        ((EditText) e.findViewById(R.id.msg_edittxt)).setText("Please call me");
        click(e, "Next");
        until(() -> e.getFragmentManager().findFragmentByTag("Emergency_Contact_Saved") != null);
        ((AlertDialog) ((MsgDialog) e.getFragmentManager().findFragmentByTag("Emergency_Contact_Saved")).getDialog()).getButton(-1).performClick();
        click(opens(FinishRegisterActivity.class), s.getString(R.string.pair_device));
        BeginningPairPageActivity p = opens(BeginningPairPageActivity.class);
        assertTrue(p.getIntent().getBooleanExtra(FinishRegisterActivity.FROM_REGISTER, false));
        assertEquals("2", prefs().getString("gender", ""));
        assertEquals(63f, prefs().getFloat("weight", 0), 0.01);
        assertEquals("Sam Lee", u.list("contacts").get(0).path("ecl_name").asText());
    }

    @Test
    public void logIn() throws Exception {
        BackendServer.User u = account("login@example.org", "Secret#123");
        click(loginScreen("login@example.org", "Secret#123"), "Login");
        opens(DataMainPageActivity.class);
        assertEquals(u.key, prefs().getString("user_key", ""));
        assertTrue(prefs().getBoolean("has_logined", false));
        assertTrue(prefs().getBoolean("has_consent", false));
        assertEquals(prefs().getString("fcm_token", "-"), u.info.get("device_token"));
        assertEquals(prefs().getString("imei", "-"), u.info.get("device_imei"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsAnswered() throws Exception {
        account("wrong@example.org", "Secret#123");
        LoginActivity a = loginScreen("", "Secret#123");
        click(a, "Login");
        assertEquals(a.getString(R.string.empty_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(a.findViewById(R.id.email_set), R.id.edittxt, "wrong@example.org");
        type(a.findViewById(R.id.pwd_set), R.id.edit_pwd, "Secret#12");
        click(a, "Login");
        until(() -> dialogMessage(a, "LoginActivity") != null);
        assertEquals("Wrong email or password", dialogMessage(a, "LoginActivity"));
        assertEquals("", prefs().getString("user_key", ""));
    }

    @Test
    public void forgotPassword() throws Exception {
        account("forgot@example.org", "Secret#123");
        click(loginScreen("", ""), "Forgot password");
        PwdForgetActivity f = opens(PwdForgetActivity.class);
        ((EditText) find(f.getWindow().getDecorView(), null)).setText("forgot@example.org");
        click(f, "Send");
        until(() -> server.reminderMails.contains("forgot@example.org"));
    }
}
