/*
 * Turns the shared bar-chart history screen into the active-minutes one. It relabels the action
 * bar, list header and unit, and gives the list adapter its texts and the today screen for this
 * type. It then fills the presenter's TabInfo with the data type and chart labels. All of this
 * runs after super.onCreate because it works on views, mRecyclerView and mPresenter, and this
 * class sets none of them itself.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

/**
 * Sets up the shared bar-chart history screen for active minutes (type 40972).
 */
public class ActivityTimeHistoryOverviewActivity extends BarChartHistoryOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.data_type_ac);
        ((TextView) findViewById(R.id.history_title)).setText(R.string.accumulated_ac);
        ((TextView) findViewById(R.id.unit)).setText(R.string.unit_act_time);
        ((HistoryBaseAdapter) mRecyclerView.getAdapter()).setUp(R.string.accumulated_ac, R.string.data_type_ac,
                R.string.unit_act_time, ActivityTimeTodayHistoryOverviewActivity.class);
        TabInfo tabInfo = mPresenter.getTabInfo();
        tabInfo.dataType = 40972;
        tabInfo.displayDataTypeRId.set(R.string.data_type_ac);
        tabInfo.preUnitSubTitle.set(R.string.accumulated_ac);
        tabInfo.numberLevelSubTitle.set(R.string.average_ac);
        tabInfo.unit.set(R.string.unit_act_time);
        tabInfo.markerviewTodayTitle = R.string.data_type_ac;
        tabInfo.markerviewAllHistoryTitle = R.string.accumulated_ac;
    }
}
