/*
 * Final step of device setup. On creation it starts AppJobService with action 14, initializes the
 * BleManager singleton from preferences and records the current time as the device's last sync
 * time. The next button marks setup complete in shared preferences and replaces the whole task
 * with DataMainPageActivity, so the setup screens are left behind.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.utility.ResourceTool;

import java.util.Calendar;

public class FinishDeviceSettingActivity extends Activity {

    public static BleManager mBleManager;
    private Activity mActivity;
    /**
     * The empty body swallows the back press, so this screen can only be left through the next
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_finish_device_setup);
        mActivity = this;



        TextView title = findViewById(R.id.txt_title);
        title.setText(R.string.finish_device_setup);
        title.setTextColor(Color.WHITE);


        TextView subtitle = findViewById(R.id.txt_subtitle);
        subtitle.setText(R.string.finish_device_setup_subtitle);
        subtitle.setTextColor(Color.WHITE);

        Button mNext = findViewById(R.id.btn_next_set);
        mNext.setText(ResourceTool.getString(this,R.string.start_use));


        // The service intent is built with the application-wide context held in AppState, not with
        // this activity.
        Intent intent = new Intent(AppState.sContext, AppJobService.class);
        intent.putExtra("action", 14);
        WistbandApplication.startAppJobService(AppState.sContext, intent);
        BleManager.getInstance(this).initWithPreferences(this);
        SharedPreferences mDeviceSharedPreferences = getSharedPreferences("PREFS_DEVICE", Context.MODE_PRIVATE);
        // Stored as epoch milliseconds in the PREFS_DEVICE file; apply writes it asynchronously.
        mDeviceSharedPreferences.edit().putLong("DEVICE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis()).apply();

        // Logs the device_setup flag as it reads at this point, before onNextClick writes it.
        WistbandApplication.appendLog("Ble Device Setup complete -> " + SharePreferenceManager.getInstance().getSharePreference()
                .getBoolean("device_setup", false), "Connection");
    }

    private void showMessage(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    public void onKnowMoreClick(View v) {

    }

    public void onNextClick(View v) {

        // Both flags go through the same editor, and commit writes them synchronously, so they are
        // stored before the dashboard starts.
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        editor.putBoolean("is_device_setup_complete", true);
        editor.putBoolean("device_setup", true).commit();
        editor.commit();
        Intent intent = new Intent(this, DataMainPageActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, and
        // band_added=true is passed to the dashboard.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("band_added", true);
        startActivity(intent);
        finish();
    }

}
