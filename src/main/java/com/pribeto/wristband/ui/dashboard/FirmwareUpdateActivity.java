/*
 * Shows the device and app version screen and uses a presenter to learn whether newer firmware
 * exists. onCreate fills in the versions and then asks the presenter to check. The presenter
 * answers by calling hasNewVersion or alreadyLatest, which switch between the update detail area
 * with its next button and the plain subtitle. The next action opens FirmwareUpdatingActivity and
 * the close action just finishes.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.databinding.ActivityFirmwareBinding;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.presenter.FirmwareUpdateContract;
import com.pribeto.wristband.presenter.FirmwareUpdatePresenter;

public class FirmwareUpdateActivity extends Activity
        implements FirmwareUpdateContract.View {

    /**
     * Assigned only in setPresenter, and the presenter built in onCreate is not kept, so
     * setPresenter must have run before checkFirmware is called at the end of onCreate.
     */
    private FirmwareUpdateContract.Presenter mPresenter;

    private TextView mCurrentVersion;
    private TextView mLatestVersion;
    private TextView mUpdateDetail;

    private View mSubTitle;
    private View mUpdateDetailArea;

    private BleManager mBleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = FirmwareUpdateActivity.this.getWindow();
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ActivityFirmwareBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_firmware);

        // Without an added device, the firmware version rows are hidden and no BleManager is
        // fetched, so mBleManager stays null.
        if(WistbandApplication.isWB100DeviceAdded(this)) {
            mBleManager = BleManager.getInstance(getApplicationContext());
            binding.setDevice(mBleManager.getDevice());
            //get Firmware versions
            final SharedPreferences sharedPref = getSharedPreferences(
                    "PREFS_DEVICE", Context.MODE_PRIVATE);
            TextView currentVersion = findViewById(R.id.current_version);
            // A missing DEVICE_FIRMWARE_VERSION entry shows as empty text rather than failing.
            currentVersion.setText(sharedPref.getString("DEVICE_FIRMWARE_VERSION", ""));
            TextView latestViersion = findViewById(R.id.latest_version);
            latestViersion.setText(sharedPref.getString("DEVICE_FIRMWARE_VERSION", ""));
        } else {
            findViewById(R.id.firmwareVersions).setVisibility(View.GONE);
        }

        new FirmwareUpdatePresenter(this);

        TextView title = findViewById(R.id.actionbar_title);
        title.setText(R.string.firmware_version);
        //versions
        TextView currentAppViersion = findViewById(R.id.app_current_version);
        currentAppViersion.setText("3.30");
        TextView newestAppViersion = findViewById(R.id.app_latest_version);
        newestAppViersion.setText("3.30");
        // These views must be found before checkFirmware runs, because the presenter's answer
        // through hasNewVersion or alreadyLatest touches them.
        mSubTitle = findViewById(R.id.txt_subtitle);
        mUpdateDetail = findViewById(R.id.update_detail);
        mUpdateDetailArea = findViewById(R.id.update_detail_area);

        //check firmware version
        mPresenter.checkFirmware();
    }

    @Override
    public void setPresenter(FirmwareUpdateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Fills the detail text from the bundle's update_detail entry, shows the next button
     * relabelled as an update, and swaps the subtitle for the detail area.
     */
    @Override
    public void hasNewVersion(Bundle bundle) {
        mUpdateDetail.setText(bundle.getString("update_detail"));
        Button next = findViewById(R.id.btn_next);
        next.setVisibility(View.VISIBLE);
        next.setText(R.string.update_version);
        mUpdateDetailArea.setVisibility(View.VISIBLE);
        mSubTitle.setVisibility(View.GONE);
    }

    /**
     * Opens the updating screen and leaves this screen on the back stack.
     */
    public void onNextClick(View v) {
        Intent i = new Intent(this, FirmwareUpdatingActivity.class);
        startActivity(i);
    }

    public void onCloseClick(View v) {
        finish();
    }

    /**
     * Reverses hasNewVersion for the detail area and subtitle only, so a next button shown earlier
     * stays visible.
     */
    @Override
    public void alreadyLatest() {
        mUpdateDetailArea.setVisibility(View.GONE);
        mSubTitle.setVisibility(View.VISIBLE);
    }
}
