/*
 * Turns the shared line chart history screen into a glucose view after the base onCreate has built
 * it. It sets the titles and unit, gives the list adapter glucose texts with
 * GlucoseTodayHistoryOverviewActivity as the screen it leads to, and writes glucose settings into
 * the presenter's TabInfo.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class GlucoseHistoryOverviewActivity extends LineChartHistoryOverviewActivity {

    private static String TAG = "HRHistoryOverviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = GlucoseHistoryOverviewActivity.this.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(R.string.data_type_glu);
        title = findViewById(R.id.history_title);
        title.setText(R.string.least_glucose);
        TextView unit = findViewById(R.id.unit);
        unit.setText(R.string.unit_glucose);
        // The cast requires that super.onCreate has already put a HistoryBaseAdapter on
        // mRecyclerView.
        HistoryBaseAdapter adapter = (HistoryBaseAdapter) mRecyclerView.getAdapter();
        adapter.setUp(R.string.average, R.string.average_glucose, R.string.unit_glucose, GlucoseTodayHistoryOverviewActivity.class);

        TabInfo tabInfo = mPresenter.getTabInfo();
        // HistoryBaseFragment reads a TabInfo's dataType and numberLevelSubTitle to pick its
        // layout and average title, so both must be set here for the glucose view.
        tabInfo.dataType = 40980;
        tabInfo.displayDataTypeRId.set(R.string.data_type_glu);
        tabInfo.preUnitSubTitle.set(R.string.average_glucose);
        tabInfo.numberLevelSubTitle.set(R.string.average_glucose);
        tabInfo.unit.set(R.string.unit_glucose);
        tabInfo.markerviewTodayTitle = R.string.average_glucose;
        tabInfo.markerviewAllHistoryTitle = R.string.average_glucose;
    }
}
