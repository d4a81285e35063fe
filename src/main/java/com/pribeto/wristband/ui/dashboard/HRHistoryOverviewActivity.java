/*
 * Turns the shared line chart history screen into one of two heart rate views, chosen by the
 * data_type intent extra. Each branch sets the titles, the unit, the list adapter's texts with
 * HRTodayHistoryOverviewActivity as the screen it leads to, and the presenter's TabInfo. That
 * TabInfo's dataType is the value HRTodayHistoryOverviewActivity and HistoryBaseFragment branch
 * on.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class HRHistoryOverviewActivity extends LineChartHistoryOverviewActivity {

    private static String TAG = "HRHistoryOverviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = HRHistoryOverviewActivity.this.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // A missing extra defaults to 21, which takes the first branch. Any value other than 21 or
        // 40977 matches neither branch, so the base screen keeps its own titles and TabInfo is
        // left untouched.
        int dataType = getIntent().getIntExtra("data_type", 21);
        if (dataType == 21) {
            TextView title = findViewById(R.id.actionbar_title);
            title.setText(R.string.data_type_hr);

            title = findViewById(R.id.history_title);
            title.setText(R.string.least_hr);

            TextView unit = findViewById(R.id.unit);
            unit.setText(R.string.unit_hr);

            HistoryBaseAdapter adapter = (HistoryBaseAdapter) mRecyclerView.getAdapter();
            adapter.setUp(R.string.average, R.string.non_ac_hr, R.string.unit_hr, HRTodayHistoryOverviewActivity.class);

            TabInfo tabInfo = mPresenter.getTabInfo();
            // dataType is set to the same value as the extra, so later readers of TabInfo pick the
            // same variant as this screen.
            tabInfo.dataType = 21;
            tabInfo.displayDataTypeRId.set(R.string.data_type_hr);
            tabInfo.preUnitSubTitle.set(R.string.non_ac_hr);
            tabInfo.numberLevelSubTitle.set(R.string.data_type_hr);
            tabInfo.unit.set(R.string.unit_hr);
            tabInfo.markerviewTodayTitle = R.string.data_type_hr;
            tabInfo.markerviewAllHistoryTitle = R.string.average_hr;
        } else if (dataType == 40977) {
            TextView title = findViewById(R.id.actionbar_title);
            title.setText(R.string.data_type_omron_hr);

            title = findViewById(R.id.history_title);
            title.setText(R.string.least_omron_hr);

            TextView unit = findViewById(R.id.unit);
            unit.setText(R.string.unit_hr);

            HistoryBaseAdapter adapter = (HistoryBaseAdapter) mRecyclerView.getAdapter();
            adapter.setUp(R.string.average, R.string.non_ac_omron_hr, R.string.unit_hr, HRTodayHistoryOverviewActivity.class);

            TabInfo tabInfo = mPresenter.getTabInfo();
            tabInfo.dataType = 40977;
            tabInfo.displayDataTypeRId.set(R.string.data_type_omron_hr);
            tabInfo.preUnitSubTitle.set(R.string.non_ac_omron_hr);
            tabInfo.numberLevelSubTitle.set(R.string.average_omron_hr);
            tabInfo.unit.set(R.string.unit_hr);
            tabInfo.markerviewTodayTitle = R.string.average_omron_hr;
            tabInfo.markerviewAllHistoryTitle = R.string.average_omron_hr;
        }
    }
}
