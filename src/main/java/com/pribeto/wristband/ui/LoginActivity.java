/*
 * Runs the sign-in screen. It checks the email and password fields, network, Bluetooth and the
 * stored paired watch, then signs in through WebAPIManager once a key of type "IMEI" has been
 * reported. Control passes through broadcasts: AppJobService is started with GET_FIREBASE_TOKEN or
 * GET_UNIQUE_KEY, and Imei_Token_Receiver handles the "com.trkd.receiver" reply by calling login()
 * if Next was already pressed. A successful login stores the key and email, starts an UPLOAD_KEY
 * job and registers consent_form_receiver, which opens the consent form or the dashboard. The
 * flags isIMEI and isLoginPressed let sign-in proceed whether the key or the Next press comes
 * first.
 */
package com.pribeto.wristband.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.ConsertFormActivity;
import com.pribeto.wristband.PrivacyPolicyActivity;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.SignIn;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.ui.views.MsgDialog;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.vibwifilib.vibwifi;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import rx.Subscriber;

public class LoginActivity extends BaseActivity
{
    /**
     * Used as the fragment tag for the MsgDialog failure dialogs. The log calls in this class pass
     * the literal "TAG" instead.
     */
    private String TAG = "LoginActivity";
    private EditText mPwdEdit;
    private EditText mEmailEdit;
    /**
     * Spinner shown by onNextClick once all checks pass. It is dismissed by the error paths, the
     * login callback, the consent receiver or onDestroy.
     */
    private ProgressDialog mDialog;
    /**
     * Kept so that onDestroy can unsubscribe a pending login request if the screen closes before
     * it finishes.
     */
    private Subscriber mSubscriber;
    /**
     * Written by onNext and read in onCompleted, so the last Result emitted decides success or
     * failure.
     */
    private Result mResult;
    /**
     * Copied from the fields in onNextClick, so login() sends the values present at press time
     * even when it runs later from Imei_Token_Receiver.
     */
    private String mEmail, mPwd;
    /**
     * Created on each Next press that reaches the scan. Its scan is stopped by broadcastReceiver
     * or by consent_form_receiver.
     */
    private vibwifi vib;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private Imei_Token_Receiver imei_token_receiver = new Imei_Token_Receiver();
    /**
     * isIMEI turns true once a reply of type "IMEI" arrives. isLoginPressed records that Next got
     * past validation. isNetOff records that the token fetch in onCreate was skipped for lack of
     * network, so onStart can retry it.
     */
    private boolean isIMEI = false, isLoginPressed = false, isNetOff = false;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE makes the platform treat the window as secure, which blocks screenshots of
        // the credentials.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // show over the lock screen and keep the screen on
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        ((TextView)findViewById(R.id.txt_pwd)).setText(R.string.pwd);
        // The email and password inputs sit inside reusable layout blocks. Each block's own label
        // is hidden and replaced by an icon drawn at the start of the field.
        ViewGroup emailViewGroup = findViewById(R.id.email_set);
        mEmailEdit = emailViewGroup.findViewById(R.id.edittxt);
        View emailTitle = emailViewGroup.findViewById(R.id.txt_subject);
        emailTitle.setVisibility(View.GONE);
        mEmailEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_box, 0, 0, 0);

        ViewGroup pwdViewGroup = (ViewGroup)findViewById(R.id.pwd_set);
        // The emailTitle variable is reused here for the password block's label.
        emailTitle = pwdViewGroup.findViewById(R.id.txt_pwd);
        emailTitle.setVisibility(View.GONE);

        mPwdEdit = pwdViewGroup.findViewById(R.id.edit_pwd);
        mPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
        // Shows a Done action on the soft keyboard for the last input.
        mPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);


        // Prefills both fields when the launching intent carries "user_name". The password extra
        // is not checked separately; a missing one gives null, which leaves the field empty.
        if (getIntent().hasExtra("user_name")){
            mEmailEdit.setText(getIntent().getStringExtra("user_name"));
            mPwdEdit.setText(getIntent().getStringExtra("password"));
        }

        // The button's selected state tracks the mask. The first tap selects it and shows the
        // text; the next tap deselects it and masks the text again.
        findViewById(R.id.btn_hide_pwd).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                boolean isSelected = v.isSelected();
                if(!isSelected)
                {
                    // the visible-password variation unmasks the field
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                else
                {
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                v.setSelected(!isSelected);
            }
        });

        // Registered before the service is started below, so the reply to the token request cannot
        // arrive unheard.
        registerReceiver(imei_token_receiver , new IntentFilter("com.trkd.receiver"));
        // With a connection, the Firebase token is requested at once. Without one, isNetOff is set
        // and the Wi-Fi dialog is offered, and onStart retries when the screen comes back online,
        // for example after returning from WifiSelectionActivity.
        if(Tool.isNetworkAvailable(this)){
            Intent appJobServiceIntent = new Intent(AppState.sContext, AppJobService.class);
            appJobServiceIntent.putExtra("action", IService.GET_FIREBASE_TOKEN);
            WistbandApplication.startAppJobService(this, appJobServiceIntent);
            isNetOff = false;
        }else {
            isNetOff = true;
            checkForWifiNetworks();
        }
    }

    /**
     * Opens the dialer prefilled with the number shown in txtSupportNumber, as a tel: URI; the
     * user still places the call. Exceptions from startActivity are printed and otherwise ignored.
     */
    public void onSupportClick(View view){
        TextView txtSupportNumber = (TextView) findViewById(R.id.txtSupportNumber);

        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", txtSupportNumber.getText().toString(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPrivacyPolicyClick(View view){
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }



    @Override
    protected void onStart() {
        super.onStart();

        // Diagnostic only: logs the SSID of the current Wi-Fi connection.
        Log.d("TAG", "onStart: " + getConnectedWifiName(this));
        // Retries the token request at most once per offline start, because isNetOff is cleared as
        // soon as the job is started.
        if(isNetOff && Tool.isNetworkAvailable(this)){
            Intent appJobServiceIntent = new Intent(AppState.sContext, AppJobService.class);
            appJobServiceIntent.putExtra("action", IService.GET_FIREBASE_TOKEN);
            WistbandApplication.startAppJobService(this, appJobServiceIntent);
            isNetOff = false;
        }
    }

    /**
     * Returns the SSID exactly as WifiInfo reports it, using the application context's
     * WifiManager, and also logs the supplicant state. It returns "" only when getConnectionInfo
     * gives null.
     */
    public String getConnectedWifiName(Context context){
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if(wifiInfo != null){
            Log.d("TAG", "getConnectedWifiName: " +wifiInfo.getSupplicantState());
            return wifiInfo.getSSID();
        }
        return "";
    }



    /**
     * Same as DataMainPageActivity.checkForWifiNetworks: offers the Wi-Fi screen when offline,
     * unless OK was pressed once before (pref SkipWifiDialog).
     */
    public void checkForWifiNetworks() {
        // Because the skip flag lives in shared preferences, one OK press suppresses this dialog
        // on later launches too, until preferences are cleared.
        if (Tool.isNetworkAvailable(this)
                || SharePreferenceManager.getInstance().getSharePreference().getBoolean("SkipWifiDialog", false)) {
            return;
        }
        // The dialog cannot be cancelled. OK stores SkipWifiDialog as true. SETTING opens
        // WifiSelectionActivity without setting the flag, so the dialog can appear again.
        new AlertDialog.Builder(this)
                .setMessage("You don't have internet connection so please press setting to set up wifi connection. Application store data in offline mode and it uploaded once internet is available.")
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreferenceManager.getInstance().getEditor().putBoolean("SkipWifiDialog", true).apply();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(getApplicationContext(), WifiSelectionActivity.class));
                    }
                }).create().show();
    }

    public void onForgetPwdClick(View view)
    {
        Intent intent = new Intent(this, PwdForgetActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a one-button alert titled with the app name. It is used for the empty-field and
     * Bluetooth messages and for errors delivered to Imei_Token_Receiver.
     */
    private void showValidation(String msg)
    {

        new AlertDialog.Builder(this).setMessage(msg).setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.ok1), new DialogInterface.OnClickListener()

                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Runs the checks in order: fields non-empty, network, then starts a Wi-Fi scan, hides the
     * keyboard, captures the credentials, and checks that Bluetooth is enabled and the stored
     * watch is still paired. Only then does it show the spinner and either log in or request the
     * key. Each failed check returns before the spinner is shown.
     */
    public void onNextClick(View v) throws Exception
    {

        if(mEmailEdit.getText().toString().isEmpty())
        {
            showValidation(getString(R.string.empty_email));
            return;
        }

        if(mPwdEdit.getText().toString().isEmpty())
        {
            showValidation(getString(R.string.empty_password));
            return;
        }

        if(mPwdEdit.getText().toString().isEmpty())
        {
            showValidation(getString(R.string.empty_password));
            return;
        }


        // When offline, only the Wi-Fi dialog is offered, unless it was suppressed earlier, and no
        // sign-in is attempted.
        if (!Tool.isNetworkAvailable(this)){
            checkForWifiNetworks();
            return;
        }
        // Starts a vibwifi scan with the value 3000. broadcastReceiver stops this scan when its
        // broadcast arrives, and consent_form_receiver stops it after login.
        vib=new vibwifi();
        vib.StartScan(this, 3000);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so it does not cover the spinner and dialogs that follow.
        imm.hideSoftInputFromWindow(mPwdEdit.getWindowToken(), 0);

        mPwd = mPwdEdit.getText().toString();
        mEmail = mEmailEdit.getText().toString();

        BleManager instance = BleManager.getInstance(this);
        // 检测当前蓝牙的状态，如果禁用就提示用户去开启，这里用Dialog提示

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = adapter.isEnabled();

        // With Bluetooth off, the message is shown and sign-in stops. The user must enable
        // Bluetooth and press Next again.
        if (!isEnabled)
        {
            showValidation(getString(R.string.turn_on_bluetooth_dialog_msg));
            return ;
        }
        else{

            // When a watch is stored, its address is searched for among the phone's bonded
            // devices. The search uses String.contains on each bonded address and stops at the
            // first hit.
            if(instance.getDevice()!=null) {
                boolean isAddressFound = false;
                String macAddress = instance.getDevice().address.get();

                Set<BluetoothDevice> pairedDevices;
                pairedDevices = adapter.getBondedDevices();
                for (BluetoothDevice bt : pairedDevices) {
                    if (bt.getAddress().contains(macAddress)) {
                        isAddressFound = true;
                        break;
                    }
                }
                //If currently stored health device not found in current list of paired devices
                if(isAddressFound == false){
                    WistbandApplication.appendLog("Health Watch is removed from pairing list so app remove Health Watch information from memory", "connection");
                    instance.resetDevice(this);
                    instance.removeDevice();
                }
            }
        }

        // The spinner is indeterminate and not cancelable, so it stays until a callback or
        // receiver dismisses it.
        mDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        mDialog.setCancelable(false);

        // Set before the branch, so a key that arrives later in Imei_Token_Receiver triggers
        // login().
        isLoginPressed = true;
        // If an "IMEI" reply has already arrived, login runs now. Otherwise AppJobService is asked
        // for the unique key, and the flow resumes in Imei_Token_Receiver.
        if(isIMEI) {
            login();
        }else{
            Intent appJobServiceIntent = new Intent(AppState.sContext, AppJobService.class);
            appJobServiceIntent.putExtra("action", IService.GET_UNIQUE_KEY);
            WistbandApplication.startAppJobService(this, appJobServiceIntent);
        }
    }

    /**
     * Called on every onResume. b records whether a permission prompt was shown this time. Only
     * when no prompt was shown is key_permission_complete set to true in the "PREF" preferences.
     */
    private void handleSystemOverlay() {
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean b = false;

        // Settings.canDrawOverlays exists from API 23, hence the version check. Allow opens the
        // system overlay-permission screen for this package with request code 101.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setMessage("Screen overlay detected\n\nTo change this permission setting, you must first enable the screen overlay from Settings> Apps")
                    .setTitle(R.string.app_name)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(myIntent, 101);
                        }
                    }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).create().show();
            b = true;
        }else if(Build.MANUFACTURER.toLowerCase().equals("xiaomi")
                && settings.getBoolean("allow_other_permission", true)){
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("allow_other_permission", false);
            editor.commit();
            new AlertDialog.Builder(this)
                    .setMessage("App should run in background to received call and alert so please allow below permissions manually.\n\n- Show on lock screen\n- Display pop-up windows while running in the background")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SharePreferenceManager.getInstance().getEditor().putBoolean("Auto start", true);
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", getPackageName());
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            b= true;
        }


        WistbandApplication.appendLog("handleSystemOverlay b :"+ b, "connection");
        if (!b) {
            SharedPreferences sharedpreferences = getSharedPreferences("PREF", Context.MODE_PRIVATE);
            sharedpreferences.edit().putBoolean("key_permission_complete", true).apply();
        }
        Log.d("TAG", "handleSystemOverlay: "+b);
    }

    /**
     * Registered by login() only after authentication succeeds. It first dismisses the spinner. An
     * "error" extra shows a failure dialog and clears stored preferences. Otherwise it stops the
     * scan, then "consent_sign" opens the consent form, or else "result" opens the dashboard. If
     * both are false, the screen stays with no spinner.
     */
    BroadcastReceiver consent_form_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                mDialog.dismiss();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            if(intent.getAction().equalsIgnoreCase("com.trkd.consent_form_result"))
            {
                if(intent.hasExtra("error"))
                {
                    mDialog.dismiss();
                    MsgDialog dlg = MsgDialog.create();
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.login_fail));
                    args.putString("msg", intent.getStringExtra("error"));
                    args.putString("positive", getString(R.string.ok1));
                    dlg.setArguments(args);
                    dlg.show(getFragmentManager(), TAG);

                    // Clears every entry through SharePreferenceManager's editor, including the
                    // key and email that login() just stored there.
                    SharePreferenceManager.getInstance().getEditor().clear().commit();
                    return;
                }
                boolean result = intent.getBooleanExtra("result",false);
                Log.d("TAG", "onReceive: "+intent.getAction() + "--" + result);
                boolean consent_form = intent.getBooleanExtra("consent_sign", false);
                Tool.checkIsTablet(LoginActivity.this);
                if(vib!=null) {
                    vib.StopScan(LoginActivity.this);
                }
                if(consent_form)
                {
                    mDialog.dismiss();
                    // Passes the trimmed password to the consent screen and finishes this
                    // activity, so Back does not return to the login form.
                    startActivity(new Intent(context, ConsertFormActivity.class).putExtra("password", mPwdEdit.getText().toString().trim()));
                    finish();
                    return;
                }

                if(result)
                {
                    Tool.callAPIsBeforeStartApp();
                    Intent intentMain = new Intent(LoginActivity.this, DataMainPageActivity.class);
                    // CLEAR_TASK with NEW_TASK removes the existing task's activities, including
                    // this one, before the dashboard starts. The finish() call below also ends
                    // this activity.
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // If set, this activity will become the start of a new task on this history stack.
                    // Asks the dashboard to fetch sensor data on start.
                    intentMain.putExtra("get_sensor_data", true);
                    startActivity(intentMain);
                    finish();
                }

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume for the scan-result broadcast handled by broadcastReceiver. It
        // is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("com.websmithing.broadcasttest.displayevent"));

        handleSystemOverlay();
    }

    /**
     * Serializes a SignIn built from mEmail and mPwd with Jackson and sends it as the "data" form
     * field through WebAPIManager.login. The subscriber stores the Result in onNext and acts on it
     * in onCompleted. onError turns the exception into a message. Throws if Jackson cannot
     * serialize the SignIn.
     */
    private void login() throws Exception
    {
        Subscriber subscriber = new Subscriber<Result>()
        {
            @Override
            public void onCompleted()
            {
                Log.d("LOGIN RESP::", mResult.message);
                if(mResult.authed)
                {
                    // On success, the key goes into AppState and preferences. Any stored password
                    // is removed, and an UPLOAD_KEY job is started.
                    AppState.sApiKey = mResult.key;
                    Log.d("LOGIN API KEY==", AppState.sApiKey != null ? "received" : "missing");
                    AppState.sEmail = mEmailEdit.getText().toString().trim();

                    String oldEmail = SharePreferenceManager.getInstance().getSharePreference().getString("user_email","");
                    if(!oldEmail.equals("") && !oldEmail.trim().equals(mEmailEdit.getText().toString().trim())){
                        WistbandApplication.appendLog("New Patient Login found", "connection");
                        SharePreferenceManager.getInstance().getSharePreference().edit().putBoolean("Write_User_Info",true).apply();
                    }

                    SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined",true);
                    SharePreferenceManager.getInstance().getEditor().putBoolean("delete_all_connection",true);
                    SharePreferenceManager.getInstance().getEditor().putString("user_key",AppState.sApiKey).apply();
                    SharePreferenceManager.getInstance().getEditor().putString("user_email",mEmailEdit.getText().toString().trim()).apply();
                    SharePreferenceManager.getInstance().getEditor().remove("user_password").apply();

                    Intent appJobServiceIntent = new Intent(AppState.sContext, AppJobService.class);
                    appJobServiceIntent.putExtra("action", IService.UPLOAD_KEY);
                    WistbandApplication.startAppJobService(AppState.sContext, appJobServiceIntent);
                    // From here the activity waits for the consent result with the spinner still
                    // showing. Only consent_form_receiver ends this path.
                    registerReceiver(consent_form_receiver, new IntentFilter("com.trkd.consent_form_result"));
                }
                else if(mDialog!=null)
                {
                    mDialog.dismiss();
                    MsgDialog dlg = MsgDialog.create();
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.login_fail));
                    args.putString("msg", mResult.message);
                    args.putString("positive", getString(R.string.ok1));
                    dlg.setArguments(args);
                    dlg.show(getFragmentManager(), TAG);
                }
            }

            @Override
            public void onError(Throwable e)
            {

                mDialog.dismiss();
                // The default text appends the exception message. An unresolvable host and a
                // refused connection get fixed wording instead.
                String msg = "Login failed due to "+ e.getMessage();
                if(e instanceof UnknownHostException){
                    msg = "Can not reach to server. Please contact Northwind Care support team.";
                }else if(e instanceof ConnectException){
                    msg = "Please check your internet connection.";
                }
                MsgDialog dlg = MsgDialog.create();
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.login_fail));
                args.putString("msg", msg);
                args.putString("positive", getString(R.string.ok1));
                dlg.setArguments(args);
                dlg.show(getFragmentManager(), TAG);
            }

            @Override
            public void onNext(Result result)
            {
                mResult = result;
            }
        };

        ObjectMapper mapper = new ObjectMapper();
        SignIn signIn = new SignIn(mEmail, mPwd);

        HashMap<String, String> hmEmail = new HashMap<>();
        hmEmail.put("data", mapper.writeValueAsString(signIn));
        mSubscriber = subscriber;
        WebAPIManager.login(subscriber, hmEmail);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending login and unregisters the receivers. Each unregister is wrapped in
        // try/catch because unregisterReceiver throws for a receiver that is not registered, as
        // consent_form_receiver is until a login succeeds.
        super.onDestroy();
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismisses a spinner that is still showing so it does not outlive the activity's window.
        if(mDialog != null  && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }

        try {
            if(imei_token_receiver!=null)
                unregisterReceiver(imei_token_receiver);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        try {
            if(consent_form_receiver!=null)
                unregisterReceiver(consent_form_receiver);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Handles "com.websmithing.broadcasttest.displayevent". It reads the "wifilist" extra and
     * stops the vibwifi scan. Any exception from stopping, including when no scan object exists
     * yet, is printed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList vibwifi_networkarray = (ArrayList) intent.getSerializableExtra("wifilist");

            try {
                vib.StopScan(LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles "com.trkd.receiver" replies. An "error" extra dismisses a showing spinner and
     * displays the error text. Otherwise the "type" extra decides whether the key is ready.
     */
    public class Imei_Token_Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equalsIgnoreCase("com.trkd.receiver"))
            {
                if(intent.hasExtra("error"))
                {
                    try
                    {
                        if(mDialog!=null && mDialog.isShowing())
                            mDialog.dismiss();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    showValidation(intent.getStringExtra("error"));
                    return;
                }
                Log.d("TAG", "onReceive: "+intent.getStringExtra("type"));
                // The match ignores case. For example, type "imei" after Next was pressed runs
                // login() at once, while any other type leaves isIMEI false and does not log in.
                isIMEI = intent.getStringExtra("type").equalsIgnoreCase("IMEI");
                if(isIMEI && isLoginPressed){
                    try {
                        // Exceptions thrown by login(), such as a serialization failure, are
                        // printed here.
                        login();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
