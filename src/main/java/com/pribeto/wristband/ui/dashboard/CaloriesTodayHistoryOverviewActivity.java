/*
 * Calories version of the today overview; it marks the window secure and sets the list adapter's
 * texts.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;

import com.pribeto.wristband.R;

public class CaloriesTodayHistoryOverviewActivity extends BarChartTodayHistoryOverviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ((TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).setUpTexts(R.string.all_record, R.string.accumulated_calories, R.string.unit_calories);
    }
}
