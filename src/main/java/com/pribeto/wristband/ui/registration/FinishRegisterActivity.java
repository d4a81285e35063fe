/*
 * Closing page of registration, reusing the device-setup finish layout with its title, subtitle
 * and button text replaced. Both of its buttons lead to the pairing page with FROM_REGISTER set to
 * true, in a fresh task.
 */
package com.pribeto.wristband.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.pairprocess.BeginningPairPageActivity;

/**
 * Last registration page: the account is ready, and Next goes on to pairing a band, which then
 * hides its close button (FROM_REGISTER).
 */
public class FinishRegisterActivity extends AppCompatActivity {
    /**
     * Boolean extra key read by the pairing page; the registration test checks it arrives as true.
     */
    public static final String FROM_REGISTER = "from_register";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_device_setup);
        ((TextView) findViewById(R.id.txt_title)).setText("Registration complete");
        ((TextView) findViewById(R.id.txt_subtitle)).setText("Next, pair your band with this phone.");
        ((TextView) findViewById(R.id.btn_next_set)).setText(R.string.pair_device);
    }

    public void onNextClick(View view) {
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so the
        // pairing page becomes the only one and Back cannot walk through the registration pages
        // again.
        startActivity(new Intent(this, BeginningPairPageActivity.class).putExtra(FROM_REGISTER, true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * The layout's second button does exactly what Next does.
     */
    public void onKnowMoreClick(View view) {
        onNextClick(view);
    }
}
