/*
 * Shows a day's values as a display-only line chart spanning hours 0 to 24. onCreate starts a
 * worker thread that loads the day's health records and keeps their min and max values in hrMin
 * and hrMax. initChart builds the chart and fixes the left-axis range by data type. updateChart
 * converts the base class's estimatedData into hour offsets from selectedDate, keeping only values
 * above zero. Type 21 gets a curved line and then returns early; every other type gets a straight
 * line.
 */
package com.pribeto.wristband.ui.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChartTodayHistoryOverviewActivity extends TodayHistoryOverviewBaseActivity {
    private static String TAG = LineChartTodayHistoryOverviewActivity.class.getSimpleName();
    /**
     * Created in initChart; updateChart writes its data into it.
     */
    LineChart chart;

    /**
     * Filled by the fetch worker thread, one entry per record in the day, holding its min and max
     * value at the same timestamp.
     */
    private List<EstimatedValue> hrMin;
    private List<EstimatedValue> hrMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetch reads mPresenter and selectedDate on its worker thread, so both must be set by the
        // time it runs.
        fetch();
    }


    @Override
    void initChart() {
        chart = new com.github.mikephil.charting.charts.LineChart(this);
        UiTool.customLineChart(this, chart);

        chart.setTouchEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        YAxisLineFormatter yAxisLineFormatter = new YAxisLineFormatter(mPresenter.getTabInfo().dataType);
        yAxis.setValueFormatter(yAxisLineFormatter);
        // Three forced labels is the default; type 40967 keeps it, and the other listed types
        // switch to five.
        yAxis.setLabelCount(3, true);


        switch (mPresenter.getTabInfo().dataType) {
            case 21:
            case 40977:
                yAxis.setAxisMaximum(200);
                yAxis.setAxisMinimum(0);
                yAxis.setLabelCount(5, true);
                break;
            case 40967:
                yAxis.setAxisMaximum(100);
                yAxis.setAxisMinimum(50);
                break;
            case 40983:
                yAxis.setAxisMaximum(120);
                yAxis.setAxisMinimum(80);
                yAxis.setLabelCount(5, true);
                break;
            case 40969:
                yAxis.setAxisMaximum(200);
                yAxis.setAxisMinimum(0);
                yAxis.setLabelCount(5, true);
                break;

        }

        XAxis xAxis = chart.getXAxis();
        // The 0 to 24 range matches the hour offsets computed in updateChart.
        xAxis.setAxisMaximum(24);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new XAxisHourFormatter());
        xAxis.setLabelCount(3, true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartLayout.addView(chart, layoutParams);
    }

    @Override
    void updateChart() {
        List<Entry> fitValues = new ArrayList<>();

        // An entry 7,200,000 ms after selectedDate lands at x = 7,200,000 / 3,600,000 = 2.0 hours.
        for (EstimatedValue entry : estimatedData) {
            long deltaOfTimestamp = entry.mMillisecond - selectedDate;
            Entry e = new Entry();
            e.setX(deltaOfTimestamp / (3600 * 1000.0f));
            e.setY(entry.mValue);
            if (entry.mValue > 0) {
                fitValues.add(e);
            }
        }


        // Entries must be in ascending x order for the line data set.
        Collections.sort(fitValues, new EntryXComparator());


        // For type 21 the axis formatter is applied again, and setLabelCount(3) without force
        // replaces the five forced labels set in initChart.
        if (mPresenter.getTabInfo().dataType == 21) {
            List<ILineDataSet> dataSets = new ArrayList<>(3);


            List<Entry> entriesHr = new ArrayList<>(fitValues.size());

            LineDataSet set = new LineDataSet(fitValues, "HR");
            set.setDrawCircleHole(false);
            set.setDrawCircles(fitValues.size() == 1);
            set.setDrawValues(false);
            set.setCircleColor(getResources().getColor(R.color.bar_color, null));
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setColor(getResources().getColor(R.color.bar_color, null));
            set.setLineWidth(2.0f);

            dataSets.add(set);

            LineData lineData = new LineData(dataSets);
            // Highlighting stays off because touch is disabled on this chart.
            lineData.setHighlightEnabled(false);
            chart.setData(lineData);

            YAxis yAxis = chart.getAxisLeft();
            YAxisLineFormatter yAxisLineFormatter = new YAxisLineFormatter(mPresenter.getTabInfo().dataType);
            yAxis.setValueFormatter(yAxisLineFormatter);
            yAxis.setLabelCount(3);

            return;
        }
        // Other types use the default straight-line mode.
        LineDataSet set = new LineDataSet(fitValues, TAG);
        set.setDrawCircleHole(false);
        set.setDrawCircles(fitValues.size() == 1);
        set.setCircleColor(getResources().getColor(R.color.bar_color, null));

        set.setDrawValues(false);
        set.setColor(getResources().getColor(R.color.bar_color, null));
        set.setLineWidth(2.0f);

        // Type 40969 always draws white circles.
        if (mPresenter.getTabInfo().dataType == 40969) {
            set.setCircleColor(Color.WHITE);

            set.setDrawCircles(true);
        }
        LineData lineData = new LineData(set);
        lineData.setHighlightEnabled(false);
        chart.setData(lineData);
    }


    /**
     * Loads records of type 40977 when the tab type is 40976, otherwise type 21, for the
     * 86,400,000 ms after selectedDate; 3600 * 24 * 1000 fits in an int.
     */
    private void fetch() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int hrDataType = mPresenter.getTabInfo().dataType == 40976 ?
                        40977 :
                        21;

                List<HealthData> healthDataList;
                healthDataList = DbManager.getInstance().getAllDataByTypeAndTime(hrDataType,
                        LineChartTodayHistoryOverviewActivity.this.selectedDate,
                        LineChartTodayHistoryOverviewActivity.this.selectedDate + 3600 * 24 * 1000);

                // Only type 40972 sorts the records by timestamp; other types keep the order the
                // database returns.
                if (mPresenter.getTabInfo().dataType == 40972) {
                    Collections.sort(healthDataList, new Comparator<HealthData>() {
                        @Override
                        public int compare(HealthData o1, HealthData o2) {
                            return (int) (o1.getTimestamp() - o2.getTimestamp());
                        }
                    });
                }


                // The lists are created on first use; a later fetch appends to the existing lists.
                hrMin = hrMin == null ? new ArrayList<>() : hrMin;
                hrMax = hrMax == null ? new ArrayList<>() : hrMax;
                for (HealthData data : healthDataList) {
                    // Both bounds are inclusive, so a record exactly 86,400,000 ms after
                    // selectedDate is still kept.
                    if (data.getTimestamp() >= LineChartTodayHistoryOverviewActivity.this.selectedDate &&
                            data.getTimestamp() <= LineChartTodayHistoryOverviewActivity.this.selectedDate + 3600 * 24 * 1000) {
                        EstimatedValue minVal = new EstimatedValue();
                        minVal.mMillisecond = data.getTimestamp();
                        minVal.mValue = data.getMin_val();
                        hrMin.add(minVal);

                        EstimatedValue maxVal = new EstimatedValue();
                        maxVal.mMillisecond = data.getTimestamp();
                        maxVal.mValue = data.getMax_val();
                        hrMax.add(maxVal);
                    }
                }
            }
        });

        // The thread runs on its own; nothing in the shown code waits for it before updateChart
        // runs.
        thread.start();
    }
}
