/*
 * Drives one screen through three stages: a search for the device when none is saved under mKey,
 * pairing with the first device found, and fetching readings on demand. The search, its timeout
 * and the pairing result are chained through mSearchingListener, mNothingFound on mHandler and
 * mPairingListener. Each writes to mStatus, and mNext is enabled only once a device is paired.
 * mRecordReceiver and the timeout are set up in onCreate and undone in onDestroy. Subclasses
 * change mKey, mDeviceName and mDeviceTypes before onCreate reads them.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.OnPairingListener;
import com.lifesense.plugin.ble.OnSearchingListener;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.LSDeviceType;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.R;
import com.pribeto.wristband.glucose.SettingInfoManager;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.services.TrackingService;

import java.util.List;

/**
 * "Add BP Cuff": with no BP cuff paired, searches for one through the LS-SDK and pairs the one it
 * finds; then fetches the readings of the paired BP cuff by restarting the LS-SDK device sync;
 * TrackingService stores what arrives and this screen reports each new record. AddGlucoseActivity
 * does the same for the glucose meter.
 */
public class AddOmronBPActivity extends AppCompatActivity {
    /**
     * SettingInfoManager key of the device and the name shown for it.
     */
    protected String mKey = Constants.KEY_BPCUFF;
    protected String mDeviceName = "BP cuff";
    /**
     * Defaults to the types TrackingService uses; the search in onCreate looks only for these.
     */
    protected List<LSDeviceType> mDeviceTypes = TrackingService.getDeviceTypes();
    private TextView mStatus;
    private TextView mNext;
    private final Handler mHandler = new Handler();

    /**
     * The search gives up after 30 s.
     */
    private final Runnable mNothingFound = new Runnable() {
        @Override
        public void run() {
            // Stops the scan so it does not keep running after the screen reports failure.
            LSBluetoothManager.getInstance().stopSearch();
            mStatus.setText("No " + mDeviceName + " found. Turn it on near the phone and open this screen again.");
        }
    };

    private final OnPairingListener mPairingListener = new OnPairingListener() {
        @Override
        public void onPairResults(LSDeviceInfo device, int status) {
            // The code treats status 0 as success. Only then is the device saved under mKey, which
            // is what lets later visits skip the search.
            if (status == 0) {
                SettingInfoManager.savePairedDeviceInfo(AddOmronBPActivity.this, device, mKey);
            }
            mStatus.setText("The " + mDeviceName + (status == 0 ? " is paired." : " refused pairing."));
            mNext.setEnabled(status == 0);
        }
    };

    private final OnSearchingListener mSearchingListener = new OnSearchingListener() {
        @Override
        public void onSearchResults(LSDeviceInfo device) {
            // The first device reported wins: cancelling the timeout and stopping the scan keep
            // the failure text and a second pairing from following.
            mHandler.removeCallbacks(mNothingFound);
            LSBluetoothManager.getInstance().stopSearch();
            mStatus.setText("Pairing with " + device.getBroadcastID() + "...");
            LSBluetoothManager.getInstance().pairDevice(device, mPairingListener);
        }
    };

    private final BroadcastReceiver mRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; any broadcast with this action only updates the
            // status text.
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
        // A null list and an empty one both count as not paired.
        boolean isPaired = paired != null && paired.size() > 0;
        mStatus.setText(isPaired ? "" : "No " + mDeviceName + " is paired with this phone. Searching...");
        // Only an unpaired start searches; a paired one leaves the status blank and Next enabled
        // straight away.
        if (!isPaired) {
            LSBluetoothManager.getInstance().searchDevice(mDeviceTypes, mSearchingListener);
            mHandler.postDelayed(mNothingFound, 30 * 1000);
        }
        ((TextView) findViewById(R.id.txt_detail)).setText("Take your measurement, then tap Fetch data with the "
                + mDeviceName + " near the phone.");
        mNext = findViewById(R.id.btn_next);
        mNext.setText("Fetch data");
        mNext.setEnabled(isPaired);
        registerReceiver(mRecordReceiver, new IntentFilter("com.trkd.new_record_available"));
    }

    public void onNextClick(View view) {
        mStatus.setText("Fetching data...");
        // Readings do not come back through this call; their arrival is reported by
        // mRecordReceiver.
        BleService.startSDKDeviceSync();
    }

    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps mNothingFound from touching this screen after it is
        // gone; unregistering pairs with the registration in onCreate.
        mHandler.removeCallbacks(mNothingFound);
        LSBluetoothManager.getInstance().stopSearch();
        unregisterReceiver(mRecordReceiver);
    }
}
