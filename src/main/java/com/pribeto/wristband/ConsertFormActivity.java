/*
 * Shows a consent document in a WebView and requires the agreement box to be ticked before moving
 * on to SignatureActivity. In normal mode the page URL comes from preferences, falling back to a
 * page on the doctor server. In change-signature mode AppJobService is asked for action 38, and
 * the screen waits for com.trkd.consent_details, which carries either a url and image or an error.
 * The wait dialog shown at start is dismissed when the page reaches 100 percent or an error
 * arrives. Cancelling outside change-signature mode clears all preferences and returns to login.
 */
package com.pribeto.wristband;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.LoginActivity;
import com.pribeto.wristband.utility.Tool;

import java.util.List;

public class ConsertFormActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private CheckBox chkAgree;
    private ProgressDialog mDialog;

    private boolean isChangeSignature = false;
    private String signatureImage = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);  // show even when the keyguard exists
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // turn the screen on and keep it on

        setContentView(R.layout.consent_form_activity);

        webView = findViewById(R.id.webView);
        getSupportActionBar().hide();

        chkAgree = findViewById(R.id.chkAgree);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // JavaScript is enabled so scripted consent pages render. Zoom controls are off.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The wait dialog closes once the page reports full progress, for the first page
                // and for the PDF URL loaded later.
                if (progress == 100) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }

            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("TAG", "onConsoleMessage: " + cm.message());
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning the default keeps link navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        // Only the presence of the extra counts, not its value, so even an extra set to false
        // selects change-signature mode.
        isChangeSignature = getIntent().hasExtra("isChangeSignature");


        if (!isChangeSignature) {
            // A stored consent_url takes priority; without one, a fixed page path on the doctor
            // server is used.
            String consent_url = SharePreferenceManager.getInstance().getSharePreference().getString("consent_url", Config.getDoctorServerIp() + "upload/app/TRKD_consent.html");
            webView.loadUrl(consent_url);
        } else {
            Intent intent = new Intent(this, AppJobService.class);
            // Action 38 goes to AppJobService, and the screen then depends on the
            // com.trkd.consent_details broadcast for its content.
            intent.putExtra("action", IService.GET_CONSENT_DETAILS);
            WistbandApplication.startAppJobService(ConsertFormActivity.this, intent);
        }


        // The dialog cannot be cancelled, so it stays until page progress or an error broadcast
        // dismisses it.
        mDialog = ProgressDialog.show(ConsertFormActivity.this, "", getString(R.string.please_wait), true);
        mDialog.setCancelable(false);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, consent_form_receiver, new IntentFilter("com.trkd.consent_details"), ContextCompat.RECEIVER_NOT_EXPORTED);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            if (!chkAgree.isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.no_agree_consent_form).setTitle(R.string.app_name).setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {


                // The mode and the signature image URL go to the signature screen. The URL is
                // whatever the receiver stored, or empty if no details arrived.
                startActivity(new Intent(this, SignatureActivity.class)
                        .putExtra("isChangeSignature", isChangeSignature)
                        .putExtra("signatureImage", signatureImage));
                finish();
            }
        } else {

            // In change-signature mode cancelling only closes the screen, keeping all stored data.
            if (isChangeSignature) {
                finish();
                return;
            }

            SharedPreferences shared = SharePreferenceManager.getInstance().getSharePreference();

            // When has_consent_removed is set, cancelling also just closes without clearing
            // anything.
            if (shared.getBoolean("has_consent_removed", false)) {
                finish();
                return;
            }

            // The email is read before every preference is cleared, so the login screen can be
            // prefilled with it and with the password the login screen handed on, if any.
            String user_name = shared.getString("user_email", "");
            String password = getIntent().getStringExtra("password");
            SharePreferenceManager.getInstance().getEditor().clear().commit();

            finish();
            Tool.checkIsTablet(this);
            startActivity(new Intent(this, LoginActivity.class).putExtra("user_name", user_name).putExtra("password", password));


            // Kill the app's separate ":service" process
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            // The labeled break stops at the first process named after the package plus
            // ":service". killProcess can only end processes running under this app's own user id.
            loop:
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                String process = getPackageName() + ":service";
                if (runningAppProcess.processName.equals(process)) {
                    android.os.Process.killProcess(runningAppProcess.pid);
                    break loop;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The unregister is wrapped so that an IllegalArgumentException, thrown when the
            // receiver is not registered, is only printed.
            unregisterReceiver(consent_form_receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WistbandApplication.appendLog("ConsentFormActivity Destroy", "connection");

    }

    /**
     * Handles the consent details reply. An error extra takes priority and only shows an alert;
     * otherwise the url is loaded and the image URL is kept for the submit button.
     */
    BroadcastReceiver consent_form_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.trkd.consent_details")) {

                // The dialog is dismissed and set to null inside a try, so a dialog that is
                // already gone cannot stop the error alert from showing.
                if (intent.getStringExtra("error") != null) {
                    try {
                        mDialog.dismiss();
                        mDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsertFormActivity.this);
                    builder.setTitle(R.string.app_name).setMessage(intent.getStringExtra("error")).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return;
                }


                String pdfUrl = intent.getStringExtra("url");

                // The image URL is saved in a field so that a later submit passes it on to
                // SignatureActivity.
                signatureImage = intent.getStringExtra("image");
                webView.loadUrl(pdfUrl);


                // A non-blank image URL is loaded through Glide into a new ImageView, with all
                // disk caching enabled.
                if (signatureImage.trim().length() > 0) {
                    ImageView img = new ImageView(ConsertFormActivity.this);
                    Glide.with(ConsertFormActivity.this).load(signatureImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                }


            }
        }
    };
}
