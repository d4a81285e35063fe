/*
 * Blood-pressure schedule screen on top of BaseScheduleActivity, which this class supplies with
 * the BP type and a WritableBPSchedule wrapping mScheduleData. On every resume it shows a progress
 * bar, starts AppJobService with action 31 and waits for a com.trkd.get_profile broadcast. The
 * receiver then hides the progress bar and either shows the error extra or rebuilds the schedule
 * list.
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
import com.pribeto.wristband.data.WritableBPSchedule;
import com.pribeto.wristband.data.WritableData;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;

public class ScheduleBPActivity extends BaseScheduleActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity, including while paused.
     */
    private GetProfileReceiver registerReceiver = new GetProfileReceiver();

    @Override
    ScheduleData.Type getType() {
        return ScheduleData.Type.BP;
    }

    @Override
    WritableData getWritableData() {
        return new WritableBPSchedule(mScheduleData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(R.string.schedule_pressure_);
        TextView subTitle = findViewById(R.id.txt_subtitle);
        subTitle.setText(R.string.bp_schedule_subtitle);
        registerReceiver(registerReceiver, new IntentFilter("com.trkd.get_profile"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar stays up until the broadcast arrives; nothing here times it out.
        showProgressBar();
        Intent intent = new Intent(this, AppJobService.class);
        intent.putExtra("action", IService.SYNC_ALL_SCHEDULER);
        WistbandApplication.startAppJobService(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(registerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, case-insensitively, although the filter only delivers
            // this one action.
            if (intent.getAction().equalsIgnoreCase("com.trkd.get_profile")) {
                hideProgressBar();
                if (intent.hasExtra("error")) {
                    // A broadcast with an error extra shows that message, and the list is rebuilt
                    // only when the extra is absent.
                    showError(intent.getStringExtra("error"));
                } else {
                    resetSchedulerList();
                }
            }
        }
    }

}
