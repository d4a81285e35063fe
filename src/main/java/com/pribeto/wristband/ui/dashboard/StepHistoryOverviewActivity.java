/*
 * Configures the shared bar-chart history screen for steps. After the parent's setup it sets the
 * header texts and gives the list adapter its accumulated-step labels, with
 * StepsTodayHistoryOverviewActivity as the per-day screen class. It then fills the presenter's
 * TabInfo with a data-type code and subtitle, unit and marker string ids.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class StepHistoryOverviewActivity extends BarChartHistoryOverviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.data_type_step);
        ((TextView) findViewById(R.id.history_title)).setText(R.string.step_today);
        ((TextView) findViewById(R.id.unit)).setText(R.string.unit_step);
        ((HistoryOverviewBaseActivity.HistoryBaseAdapter) mRecyclerView.getAdapter()).setUp(R.string.accumulated, R.string.accumulated_step, R.string.unit_step,StepsTodayHistoryOverviewActivity.class);

        TabInfo tabInfo = mPresenter.getTabInfo();
        // Fixed numeric data-type code for this screen; the SpO2 and temperature screens set their
        // own.
        tabInfo.dataType = 19;
        tabInfo.displayDataTypeRId.set(R.string.data_type_step);
        tabInfo.preUnitSubTitle.set(R.string.accumulated_step);
        // Unlike the SpO2 and temperature screens, the level subtitle here (average steps) differs
        // from the pre-unit subtitle (accumulated steps).
        tabInfo.numberLevelSubTitle.set(R.string.average_steps);
        tabInfo.unit.set(R.string.unit_step);
        tabInfo.markerviewTodayTitle =R.string.accumulated_step;
        // The all-history marker title gets R.string.empty rather than a step label.
        tabInfo.markerviewAllHistoryTitle =R.string.empty;
    }
}
