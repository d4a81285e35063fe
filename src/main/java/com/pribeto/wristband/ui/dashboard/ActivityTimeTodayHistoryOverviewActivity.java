package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;

import com.pribeto.wristband.R;

/**
 * Today-view screen for active minutes; it only changes the list adapter texts.
 */
public class ActivityTimeTodayHistoryOverviewActivity extends BarChartTodayHistoryOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).setUpTexts(R.string.all_record, R.string.data_type_ac, R.string.unit_act_time);
    }
}
