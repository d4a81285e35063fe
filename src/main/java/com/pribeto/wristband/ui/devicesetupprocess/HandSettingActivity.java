/*
 * Lets the user choose which wrist the band is worn on, in one of two modes set by the
 * from_pair_process extra. During pairing it shows a title and a next button leading to
 * BloodPressureSelfSettingActivity, and back is ignored. Otherwise it shows the red action bar and
 * closes as soon as a hand is tapped. The choice lives only in the selected state of the two
 * buttons until onStop writes it to the WearingHand preference. Outside pairing, onStop also
 * starts AppJobService with action 14 and, for a WB200 band, pushes display info to the device.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.ui.dashboard.BaseActivity;

public class HandSettingActivity extends BaseActivity {

    /**
     * The initializer is always overwritten in onCreate, where a missing extra gives false.
     */
    private boolean isFromFinishingPair = true;
    private View mBtnLeftHand;
    private View mBtnRightHand;
    private View mBtnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handsetting);
        isFromFinishingPair = getIntent().getBooleanExtra("from_pair_process", false);
        mBtnLeftHand = findViewById(R.id.btn_lefthand);
        mBtnRightHand = findViewById(R.id.btn_righthand);
        mBtnNext = findViewById(R.id.btn_next);
        ((TextView) findViewById(R.id.txt_subtitle)).setText(R.string.setting_hand_subtitle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar ab = getSupportActionBar();
        if (isFromFinishingPair) {
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
            }
            TextView title = (TextView) findViewById(R.id.txt_title);
            title.setText(R.string.setting_hand);
            // These selections are immediately overridden below by the stored WearingHand value.
            mBtnLeftHand.setSelected(true);
            mBtnRightHand.setSelected(false);
            mBtnNext.setSelected(true);
        } else {
            if (ab != null) {
                ab.hide();
            }
            findViewById(R.id.txt_title).setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
            View v = findViewById(R.id.red_actionbar);
            v.setVisibility(View.VISIBLE);
            TextView tv = v.findViewById(R.id.actionbar_title);
            tv.setText(R.string.setting_hand);
        }

        // Defaults to left when nothing is stored, and any value other than "left" selects the
        // right button.
        String wearingHand = SharePreferenceManager.getInstance().getSharePreference().getString("WearingHand", "left");
        if (wearingHand.equals("left")) {
            mBtnLeftHand.setSelected(true);
            mBtnRightHand.setSelected(false);
        } else {
            mBtnLeftHand.setSelected(false);
            mBtnRightHand.setSelected(true);
        }
    }

    public void onLeftHandClick(View v) {
        v.setSelected(true);
        // Selecting one button deselects the other, so exactly one stays selected and onStop can
        // derive the hand from the left button alone.
        mBtnRightHand.setSelected(!v.isSelected());
        // Outside pairing a single tap completes the screen; finishing leads to onStop, which
        // saves the choice.
        if (!isFromFinishingPair)
            finish();
    }

    public void onRightHandClick(View v) {
        v.setSelected(true);
        mBtnLeftHand.setSelected(!v.isSelected());
        if (!isFromFinishingPair)
            finish();
    }

    public void onCloseClick(View v) {
        finish();
    }

    /**
     * The next screen receives from_pair_process so it continues in pairing mode, and finishing
     * keeps this screen off the back stack.
     */
    public void onNextClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("from_pair_process", true);
        intent.setClass(this, BloodPressureSelfSettingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // During pairing the back press is ignored.
        if (!isFromFinishingPair) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop in both modes, including when the app only goes to the background, so
        // the saved hand always matches the buttons.
        SharePreferenceManager.getInstance().getEditor().putString("WearingHand", mBtnLeftHand.isSelected() ? "left" : "right").apply();
        if (!isFromFinishingPair) {

            Intent intent = new Intent(AppState.sContext, AppJobService.class);
            intent.putExtra("action", 14);
            WistbandApplication.startAppJobService(AppState.sContext, intent);
            BleManager bleManager = BleManager.getInstance(this);
            BleDevice device = bleManager.getDevice();
            // Only WB200 bands get the display write, and the key_clock_info_result flag is reset
            // to false just before it.
            if (device != null && device.type.get().equals("WB200")) {
                SharePreferenceManager.getInstance().getEditor().putBoolean("key_clock_info_result", false).apply();
                bleManager.writeDisplayInfo();
            }
        }
    }
}
