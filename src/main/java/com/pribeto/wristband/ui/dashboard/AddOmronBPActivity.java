package com.pribeto.wristband.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.Constants;
import com.pribeto.wristband.R;
import com.pribeto.wristband.glucose.SettingInfoManager;
import com.pribeto.wristband.services.BleService;

import java.util.List;

/**
 * "Add BP Cuff": fetches the readings of the paired BP cuff by restarting the LS-SDK device sync;
 * TrackingService stores what arrives and this screen reports each new record. AddGlucoseActivity
 * does the same for the glucose meter.
 */
public class AddOmronBPActivity extends AppCompatActivity {
    /**
     * SettingInfoManager key of the device and the name shown for it.
     */
    protected String mKey = Constants.KEY_BPCUFF;
    protected String mDeviceName = "BP cuff";
    private TextView mStatus;

    private final BroadcastReceiver mRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mStatus.setText("New reading received.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update_fail);
        ((TextView) findViewById(R.id.txt_title)).setText(mDeviceName);
        mStatus = findViewById(R.id.txt_subtitle);
        List<?> paired = SettingInfoManager.getPairedDeviceInfo(this, mKey);
        boolean isPaired = paired != null && paired.size() > 0;
        mStatus.setText(isPaired ? "" : "No " + mDeviceName + " is paired with this phone.");
        ((TextView) findViewById(R.id.txt_detail)).setText("Take your measurement, then tap Fetch data with the "
                + mDeviceName + " near the phone.");
        TextView next = findViewById(R.id.btn_next);
        next.setText("Fetch data");
        next.setEnabled(isPaired);
        registerReceiver(mRecordReceiver, new IntentFilter("com.trkd.new_record_available"));
    }

    public void onNextClick(View view) {
        mStatus.setText("Fetching data...");
        BleService.startSDKDeviceSync();
    }

    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRecordReceiver);
    }
}
