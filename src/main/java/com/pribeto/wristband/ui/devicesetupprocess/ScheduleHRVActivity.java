/*
 * Runs the HRV (SDNN) schedule screen on top of BaseScheduleActivity by supplying the SDNN titles
 * and type, an SDNN writer over mScheduleData and a cap of two schedules. On every resume it shows
 * a progress bar and starts AppJobService with the sync-all-schedulers action. The receiver for
 * "com.trkd.get_profile", registered in onCreate and removed in onDestroy, hides the bar when the
 * reply arrives and then shows its error extra or reloads the list.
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
import com.pribeto.wristband.data.WritableSDNNSchedule;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;

/**
 * ScheduleHRVActivity class extends BaseScheduleActivity for HRV schedule setting
 */

public class ScheduleHRVActivity extends BaseScheduleActivity {

    /**
     * Up to two SDNN schedules are allowed; this value is pushed into mScheduleLimit on every
     * limit check.
     */
    protected static final int SCHEDULE_LIMIT = 2;
    private GetProfileReceiver registerReceiver = new GetProfileReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.sdnn_schedule_title);
        ((TextView) findViewById(R.id.txt_subtitle)).setText(R.string.sdnn_schedule_subtitle);
        // Registered before the first onResume so that the sync reply triggered there reaches this
        // screen.
        registerReceiver(registerReceiver, new IntentFilter("com.trkd.get_profile"));
    }

    @Override
    ScheduleData.Type getType() {
        return ScheduleData.Type.SDNN;
    }

    @Override
    WritableData getWritableData() {
        // Builds a fresh SDNN writer over the live mScheduleData list on each call.
        return new WritableSDNNSchedule(mScheduleData);
    }

    @Override
    protected void checkLimitation() {
        // Setting the limit first makes the base check use two. For example, with two entries
        // present the base class sees the cap as reached.
        mScheduleLimit = SCHEDULE_LIMIT;
        super.checkLimitation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is hidden only by the broadcast receiver, so it remains shown if no
        // reply arrives.
        showProgressBar();
        Intent intent = new Intent(this, AppJobService.class);
        intent.putExtra("action", IService.SYNC_ALL_SCHEDULER);
        WistbandApplication.startAppJobService(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws; catching it keeps onDestroy from
        // failing.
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
                // The error extra decides the outcome: with it, the message is shown; without it,
                // resetSchedulerList refreshes the schedules.
                if (intent.hasExtra("error")) {
                    showError(intent.getStringExtra("error"));
                } else {
                    resetSchedulerList();
                }
            }
        }
    }
}
