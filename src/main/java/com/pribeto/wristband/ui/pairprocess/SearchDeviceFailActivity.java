/*
 * Failure page shown after a band scan that found nothing, built on the firmware-update failure
 * layout with its title, subtitle, detail and button texts replaced. The "device" extra it was
 * started with is shown as the subtitle and handed on unchanged when Try again reopens the pairing
 * page. Close only finishes this page.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;

/**
 * Shown when the scan found no band; Try again reopens BeginningPairPageActivity with
 * "search_again", which restarts the scan at once.
 */
public class SearchDeviceFailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update_fail);
        ((TextView) findViewById(R.id.txt_title)).setText("No band found");
        ((TextView) findViewById(R.id.txt_subtitle)).setText(getIntent().getStringExtra("device"));
        ((TextView) findViewById(R.id.txt_detail)).setText("Make sure the band is charged, switched on and close to the phone, and that Bluetooth is on.");
        ((TextView) findViewById(R.id.btn_next)).setText(R.string.try_again);
    }

    /**
     * Finishing right after starting the pairing page keeps this failure page off the back stack,
     * so Back from the new scan does not come here.
     */
    public void onNextClick(View view) {
        startActivity(new Intent(this, BeginningPairPageActivity.class)
                .putExtra("search_again", true)
                .putExtra("device", getIntent().getStringExtra("device")));
        finish();
    }

    public void onCloseClick(View view) {
        finish();
    }
}
