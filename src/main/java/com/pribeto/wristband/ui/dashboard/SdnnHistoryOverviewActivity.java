/*
 * Sets up the shared line-chart history screen for SDNN. After the base onCreate builds the
 * screen, it sets the title, history heading and unit, and gives the list adapter its labels and
 * SdnnTodayHistoryOverviewActivity.class. It then fills the presenter's TabInfo with the SDNN data
 * type and the string resources used by subtitles and chart markers.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public class SdnnHistoryOverviewActivity extends LineChartHistoryOverviewActivity
{
    private static String TAG = "SdnnHistoryOverviewActivity";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // Runs first, because mRecyclerView and mPresenter are read only after this call.
        super.onCreate( savedInstanceState );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );

        ((TextView) findViewById( R.id.actionbar_title )).setText( R.string.data_type_sdnn );
        ((TextView) findViewById( R.id.history_title )).setText( R.string.least_sdnn );
        ((TextView) findViewById( R.id.unit )).setText( R.string.unit_sdnn );

        ((HistoryOverviewBaseActivity.HistoryBaseAdapter) mRecyclerView.getAdapter()).setUp( R.string.average, R.string.average_sdnn, R.string.unit_sdnn, SdnnTodayHistoryOverviewActivity.class );

        TabInfo tabInfo = mPresenter.getTabInfo();
        tabInfo.dataType = 40969;
        tabInfo.displayDataTypeRId.set( R.string.data_type_sdnn );
        tabInfo.preUnitSubTitle.set( R.string.average_sdnn );
        tabInfo.numberLevelSubTitle.set( R.string.average_sdnn );
        tabInfo.unit.set( R.string.unit_sdnn );
        tabInfo.markerviewAllHistoryTitle = R.string.average_sdnn;
        tabInfo.markerviewTodayTitle = R.string.data_sdnn_title;
    }
}
