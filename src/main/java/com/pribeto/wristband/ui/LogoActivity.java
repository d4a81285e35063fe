/*
 * Entry screen that reads stored preference flags and the launching intent and either forwards at
 * once to the consent form or the dashboard, or builds a simple layout in code with the app name
 * and two buttons that open login and sign-up.
 */
package com.pribeto.wristband.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.ConsertFormActivity;
import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.ui.registration.SignUpActivity;

/**
 * Launcher and restart target. Routes as Tool.restartApplication does: removed or missing consent
 * goes to the consent form, a logged-in user (or "cmd"="gotoDashboard") to the dashboard. Anyone
 * else stays here and picks log in or sign up.
 */
public class LogoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = SharePreferenceManager.getInstance().getSharePreference();
        Intent next = null;
        // Consent is checked first. A removed consent, or a stored has_consent of false, sends the
        // user to the form even when logged in; a missing has_consent key defaults to true and
        // does not.
        if (prefs.getBoolean("has_consent_removed", false) || !prefs.getBoolean("has_consent", true)) {
            next = new Intent(this, ConsertFormActivity.class);
        } else if ("gotoDashboard".equals(getIntent().getStringExtra("cmd")) || prefs.getBoolean("has_logined", false)) {
            next = new Intent(this, DataMainPageActivity.class);
        }
        if (next != null) {
            startActivity(next);
            // finish drops this screen from the back stack, so Back from the next screen does not
            // return here.
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(28);
        root.addView(name);
        root.addView(button("Log in", LoginActivity.class));
        root.addView(button("Sign up", SignUpActivity.class));
        setContentView(root);
    }

    /**
     * The button starts target on top of this activity without finishing it, so Back returns to
     * the choice.
     */
    private Button button(String text, final Class<?> target) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogoActivity.this, target));
            }
        });
        return button;
    }
}
