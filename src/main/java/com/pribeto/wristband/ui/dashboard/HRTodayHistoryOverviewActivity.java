/*
 * Prepares the shared today-history screen for heart rate and picks the value label from the
 * presenter's TabInfo. dataType 40977 gets its own label resource, and every other value gets the
 * average heart rate label.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class HRTodayHistoryOverviewActivity extends LineChartTodayHistoryOverviewActivity {

    private static String TAG = "HRTodayHistoryOverviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = HRTodayHistoryOverviewActivity.this.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        TodayHistoryBaseAdapter adapter = (TodayHistoryBaseAdapter) mRecyclerView.getAdapter();
        TabInfo tabInfo = mPresenter.getTabInfo();
        // This reads dataType rather than an intent extra, so TabInfo must already hold the
        // variant when this screen is created.
        if (tabInfo.dataType == 40977) {
            adapter.setUpTexts(R.string.all_record, R.string.omron_hr, R.string.unit_hr);
        } else {
            adapter.setUpTexts(R.string.all_record, R.string.average_hr, R.string.unit_hr);
        }

    }
}
