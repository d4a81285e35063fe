/*
 * Shows a consent page in a WebView and lets the patient go on to signing only after ticking the
 * agree box. The page address comes from the consent_url preference; without it, the address is a
 * path on the doctor server from Config. Cancel and a successful Submit both close this screen, so
 * Back from SignatureActivity does not land here again.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pribeto.wristband.R;
import com.pribeto.wristband.SignatureActivity;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;

/**
 * Lets a logged-in patient read the consent form again and sign it anew: agreeing leads to
 * SignatureActivity in change mode, which uploads the new signature and closes.
 */
public class AddConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_addconset);
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // being handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(SharePreferenceManager.getInstance().getSharePreference()
                .getString("consent_url", Config.getDoctorServerIp() + "upload/app/TRKD_consent.html"));
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box shows a toast and keeps the screen open; nothing is started.
                if (!((CheckBox) findViewById(R.id.chkAgree)).isChecked()) {
                    Toast.makeText(AddConsentActivity.this, R.string.no_agree_consent_form, Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(AddConsentActivity.this, SignatureActivity.class)
                        .putExtra("isChangeSignature", true));
                finish();
            }
        });
    }
}
