/*
 * Sets up the line-chart today-history screen for SDNN: after the base onCreate it secures the
 * window and gives the list adapter the all-records label, SDNN title and SDNN unit.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;

import com.pribeto.wristband.R;

public class SdnnTodayHistoryOverviewActivity extends LineChartTodayHistoryOverviewActivity
{
    private static String TAG = "SdnnTodayHistoryOverviewActivity";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );

        ((TodayHistoryOverviewBaseActivity.TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).setUpTexts( R.string.all_record, R.string.data_sdnn_title, R.string.unit_sdnn );
    }
}
