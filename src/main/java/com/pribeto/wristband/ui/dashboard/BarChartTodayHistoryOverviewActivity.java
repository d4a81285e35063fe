/*
 * Shows the selected day's values as a non-interactive bar chart over a 0–24 hour axis. initChart
 * creates the chart and adds it to chartLayout. updateChart reads estimatedData and selectedDate
 * from the base class and fills the chart. updateChart uses the chart field set in initChart, so
 * initChart must run first. Every value, zeros included, becomes a bar entry.
 */
package com.pribeto.wristband.ui.dashboard;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.data.YAxisBarFormatter;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;

public class BarChartTodayHistoryOverviewActivity extends TodayHistoryOverviewBaseActivity {
    private BarChart chart;

    /**
     * Reads mPresenter for the tab data type, so the presenter must be set before this runs.
     */
    void initChart() {
        chart = new BarChart(this);
        UiTool.customBarChart(this, chart);

        chart.setTouchEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new YAxisBarFormatter(mPresenter.getTabInfo().dataType, getApplicationContext()));
        // Passing true forces exactly three evenly spaced y labels.
        leftAxis.setLabelCount(3, true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMaximum(24f);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new XAxisHourFormatter());
        // With 0..24 and three forced labels, x labels fall at 0, 12 and 24.
        xAxis.setLabelCount(3, true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        chartLayout.addView(chart, layoutParams);
    }

    void updateChart() {
        ArrayList<BarEntry> loadedData = new ArrayList<>();
        int maxValue = 0;
        for (EstimatedValue data : estimatedData) {
            // The x value is hours since selectedDate. For example, 5,400,000 ms after it gives x
            // = 1.5.
            long timeDisplayInHour = data.mMillisecond - selectedDate;
            loadedData.add(new BarEntry((float) timeDisplayInHour / 3600000f, data.mValue));
            if (maxValue < data.mValue) {
                maxValue = (int) data.mValue;
            }
        }

        // For data type 40972, a day with truncated maximum at most 3 gets a fixed 0..3 y-axis
        // with three labels.
        if (mPresenter.getTabInfo().dataType == 40972) {
            YAxis yAxis = chart.getAxisLeft();
            if (maxValue <= 3) {
                yAxis.setAxisMaximum(3f);
                yAxis.setLabelCount(3);
            }
        }

        BarDataSet barDataSet = new BarDataSet(loadedData, "");
        barDataSet.setColor(ResourceTool.getColor(this, R.color.bar_color));
        barDataSet.setDrawValues(false);

        BarData barData = new BarData(barDataSet);
        // On the hour axis, 0.15 is about 9 minutes wide.
        barData.setBarWidth(0.15f);

        chart.setData(barData);
        // The parent layout is invalidated so the attached chart redraws with the new data.
        chartLayout.invalidate();
    }
}
