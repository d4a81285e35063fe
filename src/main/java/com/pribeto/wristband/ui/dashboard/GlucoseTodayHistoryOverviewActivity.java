/*
 * Prepares the shared today-history screen for glucose by giving its list adapter the record
 * title, the glucose value label and the glucose unit once the base onCreate has built it.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pribeto.wristband.R;

public class GlucoseTodayHistoryOverviewActivity extends LineChartTodayHistoryOverviewActivity {

    private static String TAG = "SdnnTodayHistoryOverviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = GlucoseTodayHistoryOverviewActivity.this.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        TodayHistoryBaseAdapter adapter = (TodayHistoryBaseAdapter) mRecyclerView.getAdapter();
        adapter.setUpTexts(R.string.all_record, R.string.data_type_gluvalue, R.string.unit_glucose);
    }
}
