/*
 * Runs the ECG schedule screen on top of BaseScheduleActivity by supplying the titles, the ECG
 * schedule type, an ECG writer over mScheduleData and a cap of one schedule. Each time the screen
 * resumes it shows a progress bar and asks AppJobService to sync all schedulers. The
 * "com.trkd.get_profile" broadcast ends that wait: the receiver hides the progress bar and either
 * shows the error extra or reloads the list. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it covers every resume in between.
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
import com.pribeto.wristband.data.WritableECGScheduler;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;

/**
 * ScheduleECGActivity class extends BaseScheduleActivity for ECG schedule setting
 */

public class ScheduleECGActivity extends BaseScheduleActivity {

    /**
     * Maximum number of ECG schedules; checkLimitation copies it into the base class's
     * mScheduleLimit.
     */
    protected static final int SCHEDULE_LIMIT = 1;
    private GetProfileReceiver registerReceiver = new GetProfileReceiver();

    @Override
    protected void checkLimitation() {
        // The limit must be assigned before super.checkLimitation runs, otherwise the base check
        // compares the list size against whatever mScheduleLimit held before.
        mScheduleLimit = SCHEDULE_LIMIT;
        super.checkLimitation();
    }

    @Override
    ScheduleData.Type getType() {
        return ScheduleData.Type.ECG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.ecg_schedule_title);
        ((TextView) findViewById(R.id.txt_subtitle)).setText(R.string.ecg_schedule_subtitle);

        // Registering in onCreate means the receiver is already listening when onResume sends the
        // sync request, so the reply that hides the progress bar is not missed.
        registerReceiver(registerReceiver, new IntentFilter("com.trkd.get_profile"));
    }

    @Override
    WritableData getWritableData() {
        // Each call builds a new writer around the activity's current mScheduleData list.
        return new WritableECGScheduler(mScheduleData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar stays visible until GetProfileReceiver hides it after the sync reply
        // arrives.
        showProgressBar();
        Intent intent = new Intent(this, AppJobService.class);
        intent.putExtra("action", IService.SYNC_ALL_SCHEDULER);
        WistbandApplication.startAppJobService(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is printed
        // and swallowed so destruction still completes.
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
                // A reply that carries an "error" extra shows that text and leaves the list
                // unchanged. Only a reply without that extra reloads the schedules.
                if (intent.hasExtra("error")) {
                    showError(intent.getStringExtra("error"));
                } else {
                    resetSchedulerList();
                }
            }
        }
    }
}
