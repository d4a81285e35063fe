/*
 * Runs the SpO2 schedule screen on top of BaseScheduleActivity by supplying the SpO2 titles and
 * type and an SpO2 writer over mScheduleData. It does not override checkLimitation, so the
 * schedule cap comes from the base class's own mScheduleLimit handling. Each resume shows a
 * progress bar and requests a sync of all schedulers. The "com.trkd.get_profile" receiver, live
 * from onCreate to onDestroy, then hides the bar and either reports the error or reloads the list.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.ScheduleData;
import com.pribeto.wristband.data.WritableData;
import com.pribeto.wristband.data.WritableSPO2Schedule;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;

/**
 * ScheduleSpO2Activity class extends BaseScheduleActivity for SPO2 schedule setting
 */

public class ScheduleSpO2Activity extends BaseScheduleActivity {

    /**
     * A single receiver instance is kept so that the same object can be unregistered in onDestroy.
     */
    private GetProfileReceiver registerReceiver = new GetProfileReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bo2_schedule_title);
        ((TextView) findViewById(R.id.txt_subtitle)).setText(R.string.spo2_schedule_subtitle);
        // Registering here, before onResume issues the sync request, lets the reply end the
        // progress wait.
        registerReceiver(registerReceiver, new IntentFilter("com.trkd.get_profile"));
    }

    @Override
    ScheduleData.Type getType() {
        return ScheduleData.Type.SPO2;
    }

    @Override
    WritableData getWritableData() {
        // Wraps the current mScheduleData list in a new SpO2 writer on each call.
        return new WritableSPO2Schedule(mScheduleData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown until the sync reply's broadcast reaches GetProfileReceiver.
        showProgressBar();
        Intent intent = new Intent(this, AppJobService.class);
        intent.putExtra("action", IService.SYNC_ALL_SCHEDULER);
        WistbandApplication.startAppJobService(this, intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exception from unregistering an unregistered receiver is printed and ignored.
        try {
            unregisterReceiver(registerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetProfileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.trkd.get_profile")) {
                hideProgressBar();
                // A reply with an "error" extra shows that message; any other reply reloads the
                // schedule list.
                if (intent.hasExtra("error")) {
                    showError(intent.getStringExtra("error"));
                } else {
                    resetSchedulerList();
                }
            }
        }
    }
}
