/*
 * Configures the shared line-chart history screen for SpO2. After the parent's setup it sets the
 * header texts and gives the list adapter its average labels, with
 * Spo2TodayHistoryOverviewActivity as the per-day screen class. It then fills the presenter's
 * TabInfo with a data-type code and the string ids used for subtitles, unit and chart markers.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class Spo2HistoryOverviewActivity extends LineChartHistoryOverviewActivity {
    private static String TAG = "HRHistoryOverviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, since mRecyclerView and mPresenter used below are not created in this class.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.data_type_spo2);
        ((TextView) findViewById(R.id.history_title)).setText(R.string.least_spo2);
        ((TextView) findViewById(R.id.unit)).setText(R.string.unit_spo2);
        ((HistoryOverviewBaseActivity.HistoryBaseAdapter) mRecyclerView.getAdapter()).setUp(R.string.average, R.string.average_spo2, R.string.unit_spo2, Spo2TodayHistoryOverviewActivity.class);
        TabInfo tabInfo = mPresenter.getTabInfo();
        // Fixed numeric data-type code for this screen; each history screen here sets its own.
        tabInfo.dataType = 40967;
        tabInfo.displayDataTypeRId.set(R.string.data_type_spo2);
        tabInfo.preUnitSubTitle.set(R.string.average_spo2);
        tabInfo.numberLevelSubTitle.set(R.string.average_spo2);
        tabInfo.unit.set(R.string.unit_spo2);
        tabInfo.markerviewTodayTitle = R.string.data_spo2_title;
        tabInfo.markerviewAllHistoryTitle = R.string.average_spo2;
    }

}
