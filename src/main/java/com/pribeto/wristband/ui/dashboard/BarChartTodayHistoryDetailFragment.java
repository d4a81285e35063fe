/*
 * Draws one day's values as bars over a 0–24 hour x-axis for the presenter's tab data type.
 * initChart builds the chart, formatters and marker and attaches the chart to mChartArea.
 * updateChart places each positive value at its hour offset from startTime, caps the y-axis for
 * type 40972, and redraws after 500 ms, when it also hides the progress bar. A long press turns
 * highlight and the marker on, and the end of any gesture turns them off.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.data.YAxisBarFormatter;
import com.pribeto.wristband.ui.views.MarkViewSingle;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.List;

public class BarChartTodayHistoryDetailFragment extends TodayHistoryDetailBaseFragment {
    private BarChart mBarChart;

    public BarChartTodayHistoryDetailFragment() {
    }

    /**
     * mContractView is cast to Context, so it must be a Context or this throws ClassCastException.
     * Both mPresenter and mContractView's presenter are read and must be available.
     */
    public void initChart() {
        final FragmentActivity context = getActivity();
        mChartArea = mRoot.findViewById(R.id.chart_area);
        mBarChart = new BarChart((Context) mContractView);
        UiTool.customTodayDetailBarChart((Context) mContractView, mBarChart);
        mBarChart.setOnChartGestureListener(new CustomGesture());

        YAxis yAxis = mBarChart.getAxisLeft();
        yAxis.setValueFormatter(new YAxisBarFormatter(mPresenter.getTabInfo().dataType, context));

        XAxis xAxis = mBarChart.getXAxis();
        // With 0..24 and exactly three forced labels, the labels fall at 0, 12 and 24.
        xAxis.setAxisMaximum(24f);
        xAxis.setAxisMinimum(0);
        xAxis.setLabelCount(3, true);
        xAxis.setValueFormatter(new XAxisHourFormatter());

        //set up marker view
        mBarChart.setDrawMarkers(true);
        MarkViewSingle markViewSingle = new MarkViewSingle(context, R.layout.view_marker_with_title);
        markViewSingle.setChartView(mBarChart);
        // The marker shows the tab's unit string and its today title.
        markViewSingle.setStrings(ResourceTool.getString(context,mContractView.getPresenter().getTabInfo().unit.get())
                ,ResourceTool.getString(context,mContractView.getPresenter().getTabInfo().markerviewTodayTitle));
        mBarChart.setMarker(markViewSingle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        mChartArea.addView(mBarChart, layoutParams);
    }

    /**
     * Each x value is the hours elapsed since startTime, so startTime must be in the same
     * millisecond clock as each mMillisecond.
     */
    public void updateChart(long startTime, List<EstimatedValue> loadData) {

        ArrayList<BarEntry> loadedData = new ArrayList<>();

        int maxValue = 0;
        for (EstimatedValue data : loadData) {
            // Read one day data
            long timeDisplayInHour = data.mMillisecond - startTime;
            BarEntry entry = new BarEntry((float) timeDisplayInHour / 3600000f, data.mValue);
            // Zero and negative values get no bar and so cannot be highlighted. They still take
            // part in the maximum check below.
            if (data.mValue > 0) {
                loadedData.add(entry);
            }

            if (maxValue < data.mValue) {
                // The maximum is truncated: 2.6 counts as 2.
                maxValue = (int) data.mValue;
            }
        }

        BarDataSet barDataSet = new BarDataSet(loadedData, "BarChartTodayHistoryDetail");
        barDataSet.setColor(ResourceTool.getColor(getActivity(), R.color.bar_color));
        barDataSet.setDrawValues(false);
        barDataSet.setHighLightColor(ResourceTool.getColor(getActivity(), R.color.maker_word));
        barDataSet.setHighLightAlpha(255);

        BarData barData = new BarData(barDataSet);
        // On the hour axis a width of 0.15 spans about 9 minutes.
        barData.setBarWidth(0.15f);
        barData.setHighlightEnabled(true);
        mBarChart.setData(barData);

        // For data type 40972, a day with maximum at most 3 gets a fixed 0..3 axis with three
        // labels. A higher maximum leaves the axis as it was.
        if (mPresenter.getTabInfo().dataType == 40972) {
            YAxis yAxis = mBarChart.getAxisLeft();
            if (maxValue <= 3) {
                yAxis.setAxisMaximum(3f);
                yAxis.setLabelCount(3);
            }
        }
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. The redraw and hideProgressBar both wait 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mChartArea.invalidate();
                mBarChart.invalidate();
                hideProgressBar();
            }
        }, 500);
    }

    /**
     * Only two callbacks act: a long press enables highlight and markers, and the end of any
     * gesture disables them.
     */
    public class CustomGesture implements OnChartGestureListener {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // setHighlightEnabled
            mBarChart.getBarData().setHighlightEnabled(false);
            mBarChart.setDrawMarkers(false);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            // setHighlightEnabled
            mBarChart.getBarData().setHighlightEnabled(true);
            mBarChart.setDrawMarkers(true);
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {

        }
    }

}
