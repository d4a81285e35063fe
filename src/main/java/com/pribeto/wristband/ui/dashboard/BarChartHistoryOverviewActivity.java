/*
 * Builds the weekly overview bar chart. It asks the presenter for a ready-made BarDataSet on an IO
 * thread, then on the main thread creates a non-touchable chart, applies formatters and caps, and
 * adds it to the week_graphic layout. If mPresenter is null at the start, it only logs. If
 * mPresenter is null by the time the data arrives, the result is dropped. MyYAxisValueFormatter
 * adds a unit suffix to y labels for data types 19 and 40971.
 */
package com.pribeto.wristband.ui.dashboard;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.XAxisDAYFormatter;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BarChartHistoryOverviewActivity extends HistoryOverviewBaseActivity {
    public void initChart() {
        if (mPresenter != null) {
            // The argument 0 is passed to the presenter as is. The data set arrives already built,
            // so only chart styling happens here.
            mPresenter.loadWeekBarDataSet(0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BarDataSet>() {
                        @Override
                        public void call(BarDataSet barDataSet) {
                            // The activity may have cleared mPresenter while the load ran, and the
                            // code below reads it.
                            if (mPresenter == null) return;
                            LinearLayout chartLayout = (LinearLayout) findViewById(R.id.week_graphic);
                            // A new chart is made for each result and added to the layout, so a
                            // second call adds a second chart rather than replacing the first.
                            BarChart chart = new BarChart(BarChartHistoryOverviewActivity.this);
                            UiTool.customBarChart(BarChartHistoryOverviewActivity.this, chart);
                            // With touch off, this chart never highlights bars or shows markers.
                            chart.setTouchEnabled(false);

                            XAxis xAxis = chart.getXAxis();
                            xAxis.setValueFormatter(new XAxisDAYFormatter(BarChartHistoryOverviewActivity.this));

                            YAxis leftAxis = chart.getAxisLeft();
                            // The formatter chooses its suffix from the tab's data type when it is
                            // built here.
                            leftAxis.setValueFormatter(new MyYAxisValueFormatter(mPresenter.getTabInfo().dataType));
                            leftAxis.setLabelCount(3);

                            BarData barData = new BarData(barDataSet);
                            barData.setBarWidth(BAR_WIDTH);

                            chart.setData(barData);

                            // For data type 40972, a week whose highest value is at most 3 gets a
                            // y-axis fixed at 0..3. The maximum is truncated, not rounded up: 2.9
                            // counts as 2.
                            if (mPresenter.getTabInfo().dataType == 40972) {
                                int maxValue = 0;
                                for (int i = 0; i < barDataSet.getEntryCount(); i++) {
                                    float value = barDataSet.getEntryForIndex(i).getY();
                                    if (maxValue < value) {
                                        maxValue = (int) value;
                                    }
                                }
                                if (maxValue <= 3) {
                                    leftAxis.setAxisMaximum(3f);
                                }
                            }

                            // The chart is attached only after its data and axes are set.
                            chartLayout.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    });
        } else {
            Log.e("Cache", "loadCacheDone : mPresenter is null");
        }
    }

    /**
     * Formats y labels as grouped whole numbers followed by a unit string.
     */
    public class MyYAxisValueFormatter implements IAxisValueFormatter {
        private DecimalFormat mFormat;
        /**
         * Data types other than 19 and 40971 keep this empty suffix, so their labels are bare
         * numbers.
         */
        private String displayUnity = "";

        public MyYAxisValueFormatter(int dateType) {
            // The pattern gives digit grouping and no fraction digits.
            mFormat = Tool.getDecimalFormat("###,###,###,##0");

            switch (dateType) {
                case 19:
                    displayUnity = getResources().getString(R.string.unit_step);
                    break;

                case 40971:
                    displayUnity = getResources().getString(R.string.unit_calories);
                    break;
            }
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The zero label gets no unit, so the baseline reads as a plain number.
            if (value == 0) {
                return mFormat.format(value);
            } else {
                return mFormat.format(value) + displayUnity;
            }
        }
    }
}
