/*
 * Last step of pairing: a short message, then Next or Know more moves on to hand setup with the
 * from_pair_process flag set.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.devicesetupprocess.HandSettingActivity;

/**
 * The band is paired; Next continues the band setup with HandSettingActivity in pairing mode.
 */
public class FinishPairDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_device_setup);
        ((TextView) findViewById(R.id.txt_title)).setText("Band paired");
        ((TextView) findViewById(R.id.txt_subtitle)).setText("Now set up how you wear and use the band.");
        ((TextView) findViewById(R.id.btn_next_set)).setText("Next");
    }

    public void onNextClick(View view) {
        // from_pair_process marks this start of HandSettingActivity as coming from the pairing
        // flow.
        startActivity(new Intent(this, HandSettingActivity.class).putExtra("from_pair_process", true));
        // Finished so Back from hand setup does not return to this message.
        finish();
    }

    public void onKnowMoreClick(View view) {
        // Know more has no screen of its own and simply does what Next does.
        onNextClick(view);
    }
}
