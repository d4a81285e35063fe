/*
 * Asks the user to confirm the chosen band. On Next, it looks up the pairing record for the stored
 * user_email on a worker thread and passes that record on with the device. The record is either
 * new for this email or the stored one with only the band name and address replaced, so its other
 * fields carry over.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.PairedBandData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;

/**
 * Confirms the band picked in DevicesListActivity before bonding. Next builds the pairing record
 * for the logged-in patient (the stored row, if any, gets the new band) and hands it on to
 * ConfirmPinAgainActivity as "PairingData" with the device, where the PIN is entered.
 */
public class ConfirmPinActivity extends AppCompatActivity {
    private BleDevice mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pin);
        // The screen needs this extra: the subtitle and the pairing record both read mDevice.
        mDevice = getIntent().getParcelableExtra(BeginningPairPageActivity.KEY_SELECTED_DEVICE);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.pair_device);
        ((TextView) findViewById(R.id.txt_subtitle)).setText("Pair with " + mDevice.name.get()
                + "? A PIN will appear on the band.");
        // The PIN fields of the shared layout stay hidden on this confirmation step.
        findViewById(R.id.pinLayout).setVisibility(View.GONE);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button next = findViewById(R.id.btn_next_set);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another lookup and open the next
                // screen twice.
                v.setEnabled(false);
                // Room refuses queries on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String email = SharePreferenceManager.getInstance().getSharePreference().getString("user_email", "");
                        PairedBandData data = DbManager.getInstance().getPairedData(email);
                        if (data == null) {
                            data = new PairedBandData(email, mDevice.name.get(), mDevice.address.get(), 0);
                        } else {
                            // An existing row keeps all its other fields; only the band it points
                            // to changes.
                            data.setBandName(mDevice.name.get());
                            data.setBandAddress(mDevice.address.get());
                        }
                        startActivity(new Intent(ConfirmPinActivity.this, ConfirmPinAgainActivity.class)
                                .putExtra(BeginningPairPageActivity.KEY_SELECTED_DEVICE, mDevice)
                                .putExtra("PairingData", data));
                        // Finishing here keeps Back on the PIN screen from returning to this
                        // confirmation.
                        finish();
                    }
                }).start();
            }
        });
    }
}
