/*
 * Shows a firmware update failure screen on a generic layout whose title, subtitle, button and
 * detail texts are set in onCreate. The next action retries by starting FirmwareUpdatingActivity,
 * and the close action goes back to FirmwareUpdateActivity. Both finish this screen, so it does
 * not stay on the back stack.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pribeto.wristband.R;

public class FirmwareUpdateFailActivity extends Activity {
    private TextView mTitle;
    private TextView mSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = FirmwareUpdateFailActivity.this.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_firmware_update_fail);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.upgrade_fail);
        mSubTitle = findViewById(R.id.txt_subtitle);
        mSubTitle.setText(R.string.upgrade_fail_sub);
        Button next = findViewById(R.id.btn_next);
        next.setText(R.string.try_again);
        TextView detail = findViewById(R.id.txt_detail);
        detail.setText(R.string.test_fail_msg);
    }

    /**
     * Finishing after starting the retry means a second failure opens a fresh fail screen rather
     * than stacking a new one on top of this one.
     */
    public void onNextClick(View v) {
        Intent i = new Intent(this, FirmwareUpdatingActivity.class);
        startActivity(i);
        finish();
    }

    public void onCloseClick(View v) {
        Intent i = new Intent(this, FirmwareUpdateActivity.class);
        startActivity(i);
        finish();
    }
}
