/*
 * Sets up the shared weekly bar-chart overview for calories. After the base onCreate it sets
 * titles and the unit text, configures the list adapter, and fills the presenter's TabInfo with
 * the calories data type, strings and marker titles.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class CaloriesHistoryOverviewActivity extends BarChartHistoryOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks this window secure against screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        TextView actionbarTitle = findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.data_type_calories);

        TextView title = findViewById(R.id.history_title);
        title.setText(R.string.calories_today);

        TextView unit = findViewById(R.id.unit);
        unit.setText(R.string.unit_calories);

        ((HistoryBaseAdapter) mRecyclerView.getAdapter()).setUp(R.string.accumulated_calories_prefix, R.string.calories,
                R.string.unit_calories, CaloriesTodayHistoryOverviewActivity.class);
        TabInfo tabInfo = mPresenter.getTabInfo();
        // 40971 is the value MyYAxisValueFormatter maps to the calories unit suffix.
        tabInfo.dataType = 40971;
        tabInfo.displayDataTypeRId.set(R.string.data_type_calories);
        tabInfo.preUnitSubTitle.set(R.string.average_calories);
        tabInfo.numberLevelSubTitle.set(R.string.average_calories);
        tabInfo.unit.set(R.string.unit_calories);

        tabInfo.markerviewTodayTitle = R.string.calories;
        tabInfo.markerviewAllHistoryTitle = R.string.empty;
    }
}
