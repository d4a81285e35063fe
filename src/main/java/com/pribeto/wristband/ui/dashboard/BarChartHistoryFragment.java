/*
 * Draws a bar chart of history values for one of four ranges chosen by mTimeType (11, 12, 13 or
 * 14). initChart builds the chart, sets up the x-axis for that range, then subscribes to the
 * matching presenter load; the subscription is kept in mSubscription. The load runs on an IO
 * thread and its list comes back on the main thread to updateChart. updateChart puts one bar per
 * list item and shows the average of the nonzero values in the number view. A long press turns bar
 * highlight and the marker on, and the end of any gesture turns them off.
 */
package com.pribeto.wristband.ui.dashboard;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.XAxisDAYFormatter;
import com.pribeto.wristband.data.XAxisMonthFormatter;
import com.pribeto.wristband.data.XAxisSeasonFormatter;
import com.pribeto.wristband.data.XAxisYearFormatter;
import com.pribeto.wristband.data.YAxisBarFormatter;
import com.pribeto.wristband.ui.views.MarkViewSingle;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BarChartHistoryFragment extends HistoryBaseFragment {
    private BarChart mBarChart;
    private TextView mNumberView;

    public BarChartHistoryFragment() {
    }

    /**
     * Reads mRoot, mActivity, mTimeType and mStartTime, so these must be set before this runs.
     * Each range's x-axis is set up before its load is subscribed, so updateChart always draws
     * onto a configured axis. A mTimeType other than 11–14 creates and attaches the chart but
     * starts no load, so the chart stays empty.
     */
    public void initChart() {
        mChartArea = mRoot.findViewById(R.id.chart);
        mNumberView = mRoot.findViewById(R.id.number);
        mBarChart = new BarChart(mActivity);
        // The chart must be inside mChartArea before updateChart runs, because updateChart redraws
        // by invalidating mChartArea.
        mChartArea.addView(mBarChart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UiTool.customBarChart(mActivity, mBarChart);

        YAxis yAxis = mBarChart.getAxisLeft();
        // Y labels are formatted by the data type of the activity's current tab.
        yAxis.setValueFormatter(new YAxisBarFormatter(mActivity.getTabInfo().dataType, mActivity));

        mBarChart.setOnChartGestureListener(new CustomGesture());

        //set up marker view
        MarkViewSingle markViewSingle = new MarkViewSingle(mActivity, R.layout.view_marker_with_title);
        markViewSingle.setChartView(mBarChart);
        // The marker shows the tab's unit string and its all-history title for the bar under the
        // finger.
        markViewSingle.setStrings(ResourceTool.getString(mActivity, mActivity.getTabInfo().unit.get())
                , ResourceTool.getString(mActivity, mActivity.getTabInfo().markerviewAllHistoryTitle));
        mBarChart.setMarker(markViewSingle);

        // Weekly range: only the label formatter is set, so the axis bounds come from the chart's
        // own fit to the data.
        if (mTimeType == 11) {

            mBarChart.getXAxis().setValueFormatter(new XAxisDAYFormatter(mActivity));
            // updateChart touches views, so results are observed on the main thread; load errors
            // go to IGNORE_LOAD_ERROR and leave the chart empty.
            mSubscription = mActivity.getPresenter().loadWeeklyData(mStartTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(List<EstimatedValue> estimatedValues) {
                            updateChart(mStartTime, estimatedValues);
                        }
                    }, IGNORE_LOAD_ERROR);

        } else if (mTimeType == 12) {

            // The axis runs from 1 to the day count of mStartTime's month, which matches
            // updateChart numbering monthly bars from 1. For example, in a 30-day month bars 1..30
            // exactly fill the axis.
            mBarChart.getXAxis().setAxisMinimum(1f);
            mBarChart.getXAxis().setAxisMaximum(Tool.getMonthDays(mStartTime));
            // Passing true forces exactly four labels spaced evenly across the axis, rather than
            // letting the chart choose nice values.
            mBarChart.getXAxis().setLabelCount(4, true);
            mBarChart.getXAxis().setAvoidFirstLastClipping(true);
            mBarChart.getXAxis().setValueFormatter(new XAxisMonthFormatter(Tool.getMonth(mStartTime)));

            mSubscription = mActivity.getPresenter().loadMonthlyData(mStartTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(List<EstimatedValue> estimatedValues) {
                            updateChart(mStartTime, estimatedValues);
                        }
                    }, IGNORE_LOAD_ERROR);
        } else if (mTimeType == 13) {

            // The season axis fixes only its minimum at 0, so its maximum follows the data.
            mBarChart.getXAxis().setAxisMinimum(0f);
            mBarChart.getXAxis().setLabelCount(3, true);
            mBarChart.getXAxis().setAvoidFirstLastClipping(true);
            mBarChart.getXAxis().setValueFormatter(new XAxisSeasonFormatter(getActivity(), mStartTime));

            mSubscription = mActivity.getPresenter().loadSeasonData(mStartTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(List<EstimatedValue> estimatedValues) {
                            updateChart(mStartTime, estimatedValues);
                        }
                    }, IGNORE_LOAD_ERROR);
        } else if (mTimeType == 14) {

            // The year axis is fixed to 0..12, and updateChart numbers these entries from 0.
            mBarChart.getXAxis().setAxisMinimum(0f);
            mBarChart.getXAxis().setAxisMaximum(12f);
            mBarChart.getXAxis().setLabelCount(3, true);
            mBarChart.getXAxis().setAvoidFirstLastClipping(true);
            mBarChart.getXAxis().setValueFormatter(new XAxisYearFormatter(getActivity()));

            mSubscription = mActivity.getPresenter().loadYearData(mStartTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(List<EstimatedValue> estimatedValues) {
                            updateChart(mStartTime, estimatedValues);
                        }
                    }, IGNORE_LOAD_ERROR);
        }
    }

    /**
     * Each entry's x is its position in the list (counted from 1 for the monthly range), not a
     * time, so loadData must already be in range order; startTime is not read here. An empty list
     * gives an empty chart and an average of "0".
     */
    public void updateChart(long startTime, List<EstimatedValue> loadData) {

        ArrayList<BarEntry> dataValue = new ArrayList<>();
        float sum = 0;
        // Only the monthly range counts from 1, to line bars up with day numbers; every other
        // range starts at 0.
        int index = mTimeType == 12 ? 1 : 0;

        int maxValue = 0;
        int actualRecordCount = 0; // records with value 0 are not counted in the average
        for (EstimatedValue data : loadData) {
            // The x value is the running index, so a missing day in the list shifts every later
            // bar one slot left.
            dataValue.add(new BarEntry(index++, data.mValue));
            // Zeros add nothing to sum but are also left out of the count, so they do not drag the
            // average down. For example, values 0, 4 and 8 give sum 12 and count 2, so the average
            // is 6.
            sum += data.mValue;
            if (data.mValue != 0) {
                actualRecordCount = actualRecordCount + 1;
            }
            // The value is rounded up, e.g. 4.9 becomes 5. maxValue only feeds the axis check
            // below.
            if (maxValue < data.mValue) {
                maxValue = (int) Math.ceil(data.mValue);
            }
        }

        // For data type 40972, a chart whose highest value rounds up to 5 or less gets a fixed
        // axis of 0..5 with five labels. Above 5 nothing is set here, so the axis keeps whatever
        // maximum it already had.
        if (mActivity.getTabInfo().dataType == 40972) {
            YAxis yAxis = mBarChart.getAxisLeft();
            if (maxValue <= 5) {
                yAxis.setAxisMaximum(5f);
                yAxis.setLabelCount(5);
            }
        }

        BarDataSet barDataSet = new BarDataSet(dataValue, "BarChartHistoryFragment");
        barDataSet.setColor(ResourceTool.getColor(getActivity(), R.color.bar_color));
        barDataSet.setDrawValues(false);
        barDataSet.setHighLightColor(ResourceTool.getColor(getActivity(), R.color.maker_word));
        // An alpha of 255 makes the highlighted bar fully opaque.
        barDataSet.setHighLightAlpha(255);

        BarData barData = new BarData(barDataSet);
        // The width is in x units, so each bar takes 0.15 of its one-unit slot and leaves wide
        // gaps.
        barData.setBarWidth(0.15f);
        // New data always starts with highlighting on; it stays on until a gesture ends.
        barData.setHighlightEnabled(true);

        mBarChart.setData(barData);
        mBarChart.forceLayout();
        // "%.0f" rounds to a whole number, and Locale.ENGLISH keeps the digits in ASCII. For
        // example, 13 / 2 = 6.5 shows as "7".
        String averageStr = actualRecordCount == 0 ? String.valueOf(0) : (String.format(Locale.ENGLISH, "%.0f", sum / actualRecordCount));
        mNumberView.setText(averageStr);

        // The chart was added to mChartArea, so invalidating the parent makes it redraw.
        mChartArea.invalidate();
    }

    /**
     * Only two callbacks act: a long press enables highlight and markers, and the end of any
     * gesture disables them. All other gestures are ignored.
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

    /**
     * This overload has an empty body; data reaches this chart only through the two-argument
     * updateChart.
     */
    @Override
    void updateChart(long startTime, List<EstimatedValue> loadData, ArrayList<Entry> entries) {

    }
}
