/*
 * Cuff blood-pressure schedule screen on top of BaseScheduleActivity; only its BP_CUFF type and
 * title differ from the plain BP screen. On every resume it shows progress, asks AppJobService for
 * action 31 and waits for the com.trkd.get_profile broadcast. That broadcast hides progress and
 * either shows its error extra or rebuilds the schedule list.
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

public class ScheduleBPCuffActivity extends BaseScheduleActivity {

    @Override
    ScheduleData.Type getType() {
        return ScheduleData.Type.BP_CUFF;
    }

    @Override
    WritableData getWritableData() {
        // Uses the same WritableBPSchedule writer as the plain BP screen, so getType alone tells
        // the two apart.
        return new WritableBPSchedule(mScheduleData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(R.string.schedule_bp_cuff);
        TextView subTitle = findViewById(R.id.txt_subtitle);
        subTitle.setText(R.string.bp_schedule_subtitle);
        // The receiver field is declared lower in the class, but instance initializers run before
        // onCreate, so it is never null here.
        registerReceiver(registerReceiver, new IntentFilter("com.trkd.get_profile"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always fetches again and shows
        // progress until the broadcast.
        showProgressBar();
        Intent intent = new Intent(this, AppJobService.class);
        intent.putExtra("action", IService.SYNC_ALL_SCHEDULER);
        WistbandApplication.startAppJobService(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            unregisterReceiver(registerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One receiver per activity instance, the same object for registering and unregistering.
     */
    private GetProfileReceiver registerReceiver = new GetProfileReceiver();

    private class GetProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.trkd.get_profile")) {
                hideProgressBar();
                // An error extra means the list is kept and the message is shown; without it
                // resetSchedulerList rebuilds the list.
                if (intent.hasExtra("error")) {
                    showError(intent.getStringExtra("error"));
                } else {
                    resetSchedulerList();
                }
            }
        }
    }

}
