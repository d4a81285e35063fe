/*
 * Robolectric tests that drive the app's account screens end to end: they fill fields, click views
 * found by their text, and step the main looper while the app talks to the test backend in server.
 * The helpers keep this moving. until pumps the looper and runs any AppJobService the app starts.
 * opens waits for an activity of a given class and builds it from the intent the app sent. find,
 * click, dialog and ok locate views and dialogs. Each test first creates its account on the
 * server, either through the sign-up form post or through loggedIn, which also writes the session
 * prefs directly.
 */
package com.pribeto.wristband;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.server.BackendServer;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.ui.LoginActivity;
import com.pribeto.wristband.ui.LogoActivity;
import com.pribeto.wristband.ui.PwdForgetActivity;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;
import com.pribeto.wristband.ui.dashboard.ModifyPwdActivity;
import com.pribeto.wristband.ui.pairprocess.BeginningPairPageActivity;
import com.pribeto.wristband.ui.registration.FinishRegisterActivity;
import com.pribeto.wristband.ui.registration.GenderActivity;
import com.pribeto.wristband.ui.registration.HeightActivity;
import com.pribeto.wristband.ui.registration.SignUpActivity;
import com.pribeto.wristband.ui.registration.WeightActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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

/** Account jobs from the screens the app opens, against the backend stand-in. */
public class AccountJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone is online (its active network validated) with Bluetooth on. */
    @Before
    public void phone() {
        // Runs before each test, so every test starts from this state. VALIDATED is the capability
        // that marks a network as having working internet access.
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
        // Posts the form straight to the server, on the same path the sign-up screen uses.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/registration/add_user").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // '#' is percent-encoded so the form decoder reads it as part of the password; the
            // other characters in these test values need no encoding.
            o.write(("name=Pat+Smith&password=" + pwd.replace("#", "%23") + "&email=" + email).getBytes("UTF-8"));
        }
        // getInputStream sends the request and waits for the reply, so the user exists before it
        // is looked up. Closing the stream frees the connection.
        c.getInputStream().close();
        return server.user(email);
    }

    /** An account, stored in the app as login leaves it (key, email, push token, device key). */
    BackendServer.User loggedIn(String email) throws Exception {
        BackendServer.User u = account(email, "Secret#123");
        // commit() writes synchronously, so the values are in place before any activity reads
        // them. AppState.sApiKey is set to the same key.
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", true).putBoolean("has_consent", true)
                .putString("user_key", u.key).putString("user_email", u.email)
                .putString("fcm_token", "token-" + u.id).putString("imei", "imei-" + u.id).commit();
        AppState.sApiKey = u.key;
        return u;
    }

    /** Lets the main looper and the AppJobService intents the app starts run until done holds. */
    void until(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of at least 20 ms each. A condition that never holds fails after
        // roughly six seconds with an AssertionError.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            // Takes one started-service intent off the queue per round. An AppJobService intent is
            // run as a fresh service with start id 1; any other service intent is dropped.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && AppJobService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(AppJobService.class, next).create().startCommand(0, 1);
            }
            // The sleep gives threads other than the main one time to make progress between
            // rounds.
            Thread.sleep(20);
        }
        throw new AssertionError("not reached");
    }

    /** Waits for the app to start an activity of the given class and opens it. */
    <T extends Activity> T opens(Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        // Every started activity is taken off the queue while waiting. Activities of other classes
        // are dropped, and the first match ends the wait.
        until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        // setup() takes the activity through create, start, post-create and resume, then makes it
        // visible. It uses the app's own intent, so the extras arrive as the app sent them.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Types into the field id (under the view set, which reused layouts share ids within). */
    static void type(View set, int id, String text) {
        ((EditText) set.findViewById(id)).setText(text);
    }

    /** The first view showing the text, or of the class. */
    static View find(View v, Object what) {
        // Searches depth-first, checking the parent before its children. A class matches by
        // isInstance; a string matches the exact text of any TextView, buttons included.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && ((String) what).contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), what);
                if (f != null) return f;
            }
        return null;
    }

    /** The showing dialog with the message. */
    static Dialog dialog(String msg) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(android.R.id.message);
            // android.R.id.message is an AlertDialog's message view. isShowing skips dialogs that
            // were shown and later dismissed.
            if (d.isShowing() && t != null && msg.contentEquals(t.getText())) return d;
        }
        return null;
    }

    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Fails with the text as message if no view shows it. It also fails when performClick
        // returns false, meaning the view has no click listener.
        assertNotNull(text, v);
        assertTrue(v.performClick());
    }

    /** Waits for the dialog with the message and presses its positive button. */
    void ok(String msg) throws Exception {
        until(() -> dialog(msg) != null);
        // button1 is the AlertDialog's positive button.
        dialog(msg).findViewById(android.R.id.button1).performClick();
    }

    /** The login screen, once its push token and device key have arrived. */
    LoginActivity loginScreen(String email, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the device key to be stored, then types into the two reused input layouts,
        // whose fields are edittxt for the email and edit_pwd for the password.
        until(() -> !prefs().getString("imei", "").isEmpty());
        type(a.findViewById(R.id.email_set), R.id.edittxt, email);
        type(a.findViewById(R.id.pwd_set), R.id.edit_pwd, pwd);
        return a;
    }

    /** The dashboard's profile tab, as a logged-in user opens it: its list of settings. */
    static ListView profileTab() throws Exception {
        DataMainPageActivity d = Robolectric.buildActivity(DataMainPageActivity.class).setup().get();
        TabLayout tabs = d.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // The first ListView in the window is taken to be the settings list.
        return (ListView) find(d.getWindow().getDecorView(), ListView.class);
    }

    static void pick(ListView list, String label) {
        // Adapter items are compared with the label using equals, so the adapter must hold
        // strings. Every matching row is clicked.
        for (int i = 0; i < list.getCount(); i++) if (label.equals(list.getAdapter().getItem(i))) shadowOf(list).performItemClick(i);
        ShadowLooper.idleMainLooper();
    }

    /** Back on the splash screen with log in / sign up, nothing of the session kept. */
    void assertLoggedOut() throws Exception {
        // LogoActivity must have been started and stay open, and both the login flag and the user
        // key must be cleared.
        assertFalse(opens(LogoActivity.class).isFinishing());
        assertFalse(prefs().getBoolean("has_logined", false));
        assertEquals("", prefs().getString("user_key", ""));
    }

    @Test
    public void launcherOpensLogInOrSignUp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must point at LogoActivity.
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        assertFalse(a.isFinishing());
        click(a, "Sign up");
        // Each click is checked against the next activity the splash screen started.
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
        // Position 1 is Male, stored as gender "2", which the end of this test checks.
        shadowOf(list).performItemClick(1);
        // sign-up's key and login flag are saved with the gender (one shared editor)
        BackendServer.User u = server.user("new@example.org");
        assertEquals(u.key, prefs().getString("user_key", ""));
        assertTrue(prefs().getBoolean("has_logined", false));
        click(opens(HeightActivity.class), "Next");
        // HeightActivity starts WeightActivity directly on Next, so its intent is already queued.
        // It is built here as a controller, which the pause and stop that follow need.
        ActivityController<WeightActivity> w = Robolectric.buildActivity(WeightActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        click(w.get(), "Next");
        w.pause().stop();
        EmergencyContactPersonActivity e = opens(EmergencyContactPersonActivity.class);
        View c = e.getWindow().getDecorView();
        type(c, R.id.edtContactName, "Sam Lee");
        type(c, R.id.edtContactNo, "+15555550100");
        type(c, R.id.msg_edittxt, "Please call me");
        click(e, "Next");
        ok("Contact saved");
        // The finish page's button is found by the pair_device string it is given in onCreate.
        click(opens(FinishRegisterActivity.class), s.getString(R.string.pair_device));
        BeginningPairPageActivity p = opens(BeginningPairPageActivity.class);
        assertTrue(p.getIntent().getBooleanExtra(FinishRegisterActivity.FROM_REGISTER, false));
        assertEquals("2", prefs().getString("gender", ""));
        // 63 kg is the weight stored by the weight screen, whose picker was left untouched before
        // Next.
        assertEquals(63f, prefs().getFloat("weight", 0), 0.01);
        // The contact reached the server: this reads the first stored contact's ecl_name.
        assertEquals("Sam Lee", u.list("contacts").get(0).path("ecl_name").asText());

        // a weight given in pounds is still stored in kilograms when the screen is opened again
        ActivityController<WeightActivity> lb = Robolectric.buildActivity(WeightActivity.class).setup();
        // Switches to pounds and sets the picker to 150 before the screen is destroyed.
        lb.get().findViewById(R.id.btn_british_unit).performClick();
        ((NumberPicker) lb.get().findViewById(R.id.decimal_picker)).setValue(150);
        lb.pause().stop().destroy();
        Robolectric.buildActivity(WeightActivity.class).setup().pause().stop();
        // 150 lb at 0.45359236 kg per lb is about 68.04 kg.
        assertEquals(150 * 0.45359236f, prefs().getFloat("weight", 0), 0.01);
    }

    @Test
    public void logIn() throws Exception {
        BackendServer.User u = account("login@example.org", "Secret#123");
        click(loginScreen("login@example.org", "Secret#123"), "Login");
        opens(DataMainPageActivity.class);
        assertEquals(u.key, prefs().getString("user_key", ""));
        assertTrue(prefs().getBoolean("has_logined", false));
        assertTrue(prefs().getBoolean("has_consent", false));
        // After login the server holds the same push token and device key that the app stored.
        assertEquals(prefs().getString("fcm_token", "-"), u.info.get("device_token"));
        assertEquals(prefs().getString("imei", "-"), u.info.get("device_imei"));
        // the connection log is cleared once after login, not on every launch
        assertFalse(prefs().getBoolean("delete_all_connection", true));
        assertFalse("the password is kept in plain text", prefs().contains("user_password"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsAnswered() throws Exception {
        account("wrong@example.org", "Secret#123");
        LoginActivity a = loginScreen("", "Secret#123");
        click(a, "Login");
        // An empty email is refused in a dialog showing the empty_email string.
        assertNotNull(dialog(a.getString(R.string.empty_email)));
        type(a.findViewById(R.id.email_set), R.id.edittxt, "wrong@example.org");
        type(a.findViewById(R.id.pwd_set), R.id.edit_pwd, "Secret#12");
        click(a, "Login");
        ok("Wrong email or password");
        // After a refused login, no key is stored.
        assertEquals("", prefs().getString("user_key", ""));
    }

    @Test
    public void forgotPassword() throws Exception {
        account("forgot@example.org", "Secret#123");
        click(loginScreen("", ""), "Forgot password");
        PwdForgetActivity f = opens(PwdForgetActivity.class);
        ((EditText) find(f.getWindow().getDecorView(), EditText.class)).setText("forgot@example.org");
        click(f, "Send");
        // Passes once the server has recorded a reminder mail for this address.
        until(() -> server.reminderMails.contains("forgot@example.org"));
    }

    @Test
    public void consentSignedAtLogin() throws Exception {
        // The account starts without a signed consent, so the login must go through the consent
        // form.
        account("consent@example.org", "Secret#123").consentSigned = false;
        click(loginScreen("consent@example.org", "Secret#123"), "Login");
        ConsertFormActivity c = opens(ConsertFormActivity.class);
        assertFalse(prefs().getBoolean("has_consent", true));
        // The form loads the consent page from the same server base URL.
        assertEquals(server.baseUrl() + "upload/app/TRKD_consent.html", shadowOf((WebView) c.findViewById(R.id.webView)).getLastLoadedUrl());
        ((CheckBox) c.findViewById(R.id.chkAgree)).setChecked(true);
        c.findViewById(R.id.btnSubmit).performClick();
        SignatureActivity s = opens(SignatureActivity.class);
        View pad = find(s.getWindow().getDecorView(), SignatureActivity.SignatureView.class);
        long t = SystemClock.uptimeMillis();
        // A short stroke on the signature pad: down at (10,10), a move to (60,40), and up at
        // (90,20), all within 90 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        click(s, "Submit");
        opens(DataMainPageActivity.class);
        BackendServer.User u = server.user("consent@example.org");
        assertTrue(u.consentSigned);
        // The signature image was stored on the server under upload/consent/.
        assertTrue(u.consentImg.contains("upload/consent/"));
        assertTrue(prefs().getBoolean("has_consent", false));
    }

    @Test
    public void consentCancelledClearsSessionBackToLogin() throws Exception {
        account("cancel@example.org", "Secret#123").consentSigned = false;
        click(loginScreen("cancel@example.org", "Secret#123"), "Login");
        opens(ConsertFormActivity.class).findViewById(R.id.btnCancel).performClick();
        LoginActivity l = opens(LoginActivity.class);
        // Cancelling reopens login with the entered email and password still filled in, while the
        // session key and login flag are cleared.
        assertEquals("cancel@example.org", ((TextView) l.findViewById(R.id.email_set).findViewById(R.id.edittxt)).getText().toString());
        assertEquals("Secret#123", ((TextView) l.findViewById(R.id.pwd_set).findViewById(R.id.edit_pwd)).getText().toString());
        assertEquals("", prefs().getString("user_key", ""));
        assertFalse(prefs().getBoolean("has_logined", false));
    }

    /**
     * Opens the change-password screen from the profile list, fills its old, new and confirm
     * fields, and presses its button.
     */
    void changePasswordScreen(String old, String pwd) throws Exception {
        pick(profileTab(), "Change password");
        ModifyPwdActivity m = opens(ModifyPwdActivity.class);
        type(m.findViewById(R.id.entered_pwd), R.id.edit_pwd, old);
        type(m.findViewById(R.id.new_pwd), R.id.edit_pwd, pwd);
        type(m.findViewById(R.id.confirm_new_pwd), R.id.edit_pwd, pwd);
        m.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void changePassword() throws Exception {
        BackendServer.User u = loggedIn("change@example.org");
        String oldKey = u.key;
        changePasswordScreen("Secret#123", "Better#456");
        // A successful change gives the account a new key, and the app must store that same key.
        until(() -> !oldKey.equals(u.key) && u.key.equals(prefs().getString("user_key", "")));
        assertEquals("Better#456", u.password);
        // the key upload (action 25) goes out with the new key: the server takes no other now
        synchronized (server) { u.info.clear(); }
        until(() -> u.info.containsKey("device_token"));
        assertEquals("token-" + u.id, u.info.get("device_token"));
    }

    @Test
    public void changePasswordRefusedShowsServersReasonKeepsKey() throws Exception {
        BackendServer.User u = loggedIn("refused@example.org");
        changePasswordScreen("Secret#999", "Better#456");
        // The server's refusal text is shown in a dialog, and both the stored key and the server's
        // password stay unchanged.
        ok("The old password is wrong");
        assertEquals(u.key, prefs().getString("user_key", ""));
        assertEquals("Secret#123", u.password);
    }

    @Test
    public void logOutByUser() throws Exception {
        loggedIn("logout@example.org");
        pick(profileTab(), "Log out");
        // Confirming the logout_msg dialog must end the session completely.
        ok(app.getString(R.string.logout_msg));
        assertLoggedOut();
    }

    @Test
    public void forceLogoutFromServer() throws Exception {
        // With forceLogout set on the account, opening the dashboard alone must lead to the
        // force_logout_msg dialog and a full logout.
        loggedIn("force@example.org").forceLogout = true;
        Robolectric.buildActivity(DataMainPageActivity.class).setup();
        ok(app.getString(R.string.force_logout_msg));
        assertLoggedOut();
    }
}
