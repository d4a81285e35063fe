/*
 * Sets up the shared line-chart per-day screen for temperature. After the parent's setup, it marks
 * the window secure and gives the list adapter its all-record, temperature and temperature-unit
 * strings.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;

import com.pribeto.wristband.R;

public class TempTodayHistoryOverviewActivity extends LineChartTodayHistoryOverviewActivity {

    private static String TAG = "SdnnTodayHistoryOverviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE); // Screen shot prevent
        ((TodayHistoryOverviewBaseActivity.TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).setUpTexts(R.string.all_record, R.string.data_temp, R.string.unit_temp);
    }

}
