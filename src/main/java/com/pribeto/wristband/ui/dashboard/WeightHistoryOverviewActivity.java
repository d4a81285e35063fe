/*
 * Turns the shared line-chart history screen into the weight one. It relabels the action bar,
 * header and unit, gives the adapter its average texts and the generic line-chart today screen,
 * and fills the presenter's TabInfo. Both subtitles use the average text, where the active-minutes
 * screen pairs accumulated with average, and the today marker title is the plain weight string.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

/**
 * Sets up the shared line-chart history screen for weight (type 40988). Weight has no today view
 * of its own, so rows open the generic line-chart one.
 */
public class WeightHistoryOverviewActivity extends LineChartHistoryOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.data_type_weight);
        ((TextView) findViewById(R.id.history_title)).setText(R.string.daily_weight);
        ((TextView) findViewById(R.id.unit)).setText(R.string.unit_weight);
        ((HistoryBaseAdapter) mRecyclerView.getAdapter()).setUp(R.string.average, R.string.average_weight,
                R.string.unit_weight, LineChartTodayHistoryOverviewActivity.class);
        TabInfo tabInfo = mPresenter.getTabInfo();
        tabInfo.dataType = 40988;
        tabInfo.displayDataTypeRId.set(R.string.data_type_weight);
        tabInfo.preUnitSubTitle.set(R.string.average_weight);
        tabInfo.numberLevelSubTitle.set(R.string.average_weight);
        tabInfo.unit.set(R.string.unit_weight);
        tabInfo.markerviewTodayTitle = R.string.weight;
        tabInfo.markerviewAllHistoryTitle = R.string.average_weight;
    }
}
