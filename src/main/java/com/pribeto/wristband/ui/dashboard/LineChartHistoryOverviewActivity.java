/*
 * Loads a week of entries through the presenter and draws them as a line chart inside the
 * week_graphic layout. The entries are loaded on an IO thread. A load error shows an alert that
 * finishes the activity when it is dismissed, and a null list is passed on in place of the error.
 * On the main thread, the subscriber builds a two-set LineChart: a visible curve of the positive
 * values and a hidden set holding every entry. It then fixes the left-axis range and label count
 * by the tab's data type and adds the chart to the layout.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.data.XAxisDAYFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Week overview screen whose only shown behaviour is building the chart once the week entries
 * arrive; mPresenter comes from the base activity.
 */
public class LineChartHistoryOverviewActivity extends HistoryOverviewBaseActivity {
    private static String TAG = LineChartHistoryOverviewActivity.class.getSimpleName();

    @Override
    public void initChart() {
        Log.e(TAG, "initChart()");
        if (mPresenter != null) {
            Observable<List<Entry>> observable;
            observable = mPresenter.loadWeekEntries(0);
            // subscribeOn moves the load onto the IO scheduler, and observeOn hands results to the
            // main thread, where views may be touched.
            observable.subscribeOn(Schedulers.io())
                    .onErrorReturn(new Func1<Throwable, List<Entry>>() {
                        @Override
                        public List<Entry> call(Throwable throwable) {
                            Tool.showAlert(LineChartHistoryOverviewActivity.this, "Please try after sometime Error:" + throwable, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    LineChartHistoryOverviewActivity.this.finish();
                                }
                            });

                            // Returning null turns the failure into an ordinary emission, so the
                            // subscriber below sees null instead of an error; subscribe(Action1)
                            // has no error callback, and in RxJava 1 an error reaching it would
                            // throw OnErrorNotImplementedException.
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Entry>>() {

                        @Override
                        public void call(List<Entry> entries) {

                            // loading failed (the error dialog closes the screen), or the screen is
                            // already closed
                            if (entries == null || mPresenter == null) {
                                return;
                            }

                            // The cast requires week_graphic to be a LinearLayout in the
                            // activity's layout.
                            LinearLayout layout = (LinearLayout) findViewById(R.id.week_graphic);

                            // A new chart is created on every emission, so each emission appends
                            // another chart to the layout.
                            LineChart chart = new LineChart(LineChartHistoryOverviewActivity.this);
                            UiTool.customLineChart(LineChartHistoryOverviewActivity.this, chart);

                            // With touch off the chart is display-only; no highlight or marker can
                            // be triggered.
                            chart.setTouchEnabled(false);
                            XAxis xAxis = chart.getXAxis();
                            xAxis.setValueFormatter(new XAxisDAYFormatter(LineChartHistoryOverviewActivity.this));


                            // Entries are split in one pass: for Y values 0, 5, 0, 7, zero keeps
                            // all four and nonzero keeps 5 and 7, so the visible curve skips empty
                            // days while the hidden set still carries every x position in the
                            // chart data.
                            ArrayList<Entry> nonzero = new ArrayList<>(entries.size());
                            ArrayList<Entry> zero = new ArrayList<>(entries.size());
                            for (Entry data : entries) {
                                // every entry goes into the hidden "Zero" set
                                zero.add(data);

                                // Only strictly positive values are drawn; zero and negative
                                // values go to the hidden set alone.
                                if (data.getY() > 0) {
                                    nonzero.add(data);
                                }

                            }


                            LineDataSet hi = new LineDataSet(nonzero, "NonZero");
                            hi.setDrawCircleHole(false);
                            hi.setDrawCircles(true);
                            hi.setDrawValues(false);
                            hi.setCircleColor(getResources().getColor(R.color.bar_color));
                            // With no positive value the visible set is hidden, leaving only the
                            // invisible set.
                            hi.setVisible(nonzero.size() > 0);
                            hi.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                            hi.setColor(getResources().getColor(R.color.bar_color, null));
                            hi.setLineWidth(2.0f);


                            // Same curve mode as the visible set, but never drawn.
                            LineDataSet lo = new LineDataSet(zero, "Zero");
                            lo.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                            lo.setVisible(false);


                            // The visible set is index 0 and the hidden set index 1 of the chart
                            // data.
                            LineData lineData = new LineData(hi,lo);

                            // These calls come after the first circle colour was set, so the
                            // visible set's circles end up white.
                            hi.setDrawCircles(true);
                            hi.setCircleColor(Color.WHITE);

                            lineData.setHighlightEnabled(true);

                            LineDataSet set = new LineDataSet(entries, TAG);
                            set.setDrawCircleHole(false);
                            set.setDrawCircles(false);
                            set.setDrawValues(false);
                            set.setColor(getResources().getColor(R.color.bar_color, null));
                            set.setLineWidth(2.0f);



                            // This later call wins over the earlier enable, so the data handed to
                            // the chart has highlighting off.
                            lineData.setHighlightEnabled(false);
                            chart.setData(lineData);

                            YAxisLineFormatter yAxisLineFormatter;

                            YAxis yAxis = chart.getAxisLeft();

                            // Falls back to Tool.getTabInfo() when the presenter has none; the
                            // result must be non-null or reading dataType throws.
                            TabInfo tabInfo = mPresenter.getTabInfo();
                            if(tabInfo == null){
                                tabInfo = Tool.getTabInfo();
                            }
                            yAxisLineFormatter = new YAxisLineFormatter(tabInfo.dataType);

                            yAxis.setValueFormatter(yAxisLineFormatter);
                            // Three labels is the default; several cases below replace it with
                            // five forced labels.
                            yAxis.setLabelCount(3);
                            // Listed types get fixed ranges: with 0 to 200 and five forced labels
                            // the axis shows 0, 50, 100, 150 and 200. Type 40967 keeps the
                            // three-label default, and any unlisted type keeps an auto-scaled
                            // axis.
                            switch (tabInfo.dataType) {
                                case 21:
                                case 40977:
                                    yAxis.setAxisMaximum(200);
                                    yAxis.setAxisMinimum(0);
                                    yAxis.setLabelCount(5, true);
                                    Log.e("tester", "HR TESTER");
                                    break;
                                case 40967:
                                    yAxis.setAxisMaximum(100);
                                    yAxis.setAxisMinimum(50);
                                    break;
                                case 40983:
                                    yAxis.setAxisMaximum(120);
                                    yAxis.setAxisMinimum(80);
                                    yAxis.setLabelCount(5, true);
                                    set.setCircleColor(Color.WHITE);
                                    set.setDrawCircles(true);
                                    break;
                                case 40980:
                                case 40988:
                                    yAxis.setLabelCount(5, true);
                                    set.setCircleColor(Color.WHITE);

                                    set.setDrawCircles(true);
                                    break;
                                case 40969:
                                    yAxis.setAxisMaximum(200);
                                    yAxis.setAxisMinimum(0);
                                    yAxis.setLabelCount(5, true);
                                    set.setCircleColor(Color.WHITE);
                                    set.setDrawCircles(true);
                                    break;
                            }


                            // The chart is attached only after its data and axes are configured,
                            // and it fills the layout.
                            layout.addView(chart,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    });
        }
        else{
            // Without a presenter nothing is loaded and the layout stays empty.
            Log.e("Cache","loadCacheDone : mPresenter is null");
        }
    }
}
