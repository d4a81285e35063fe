/*
 * Draws a line chart of paired readings for one week, month, season or year, adds a third line
 * built from stored daily records, and shows the average of each series in three text views.
 * initChart sets up the chart and its axes for the period chosen by mTimeType and subscribes to
 * the matching presenter loader for the pairs. When the pairs arrive on the main thread, it starts
 * a worker thread that reads the daily records from DbManager and turns them into one entry per
 * day, week or month. The worker posts its entries through handler to the three-argument
 * updateChart, which builds the data sets and the averages. The nested gesture listener turns
 * highlighting and the marker on for a long press and off when the gesture ends.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.XAxisDAYFormatter;
import com.pribeto.wristband.data.XAxisMonthFormatter;
import com.pribeto.wristband.data.XAxisSeasonFormatter;
import com.pribeto.wristband.data.XAxisYearFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.ui.views.MarkViewTwoColumns;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Relies on HistoryBaseFragment for mRoot, mActivity, mChartArea, mTimeType, mStartTime and
 * mSubscription, all of which initChart reads before any data is loaded.
 */
public class CandleChartHistoryFragment extends HistoryBaseFragment {
    /**
     * Created and attached in initChart; both updateChart overloads and CustomGesture use it, so
     * initChart must run before any of them.
     */
    private LineChart mChart;
    /**
     * Shows the average of the high values as a whole number; mNumberView2 shows the low-value
     * average and mNumberView3 the daily-record average, written only by the three-argument
     * updateChart.
     */
    private TextView mNumberView;
    private TextView mNumberView2;
    private TextView mNumberView3;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment; the worker threads post their finished entries through it so the views are updated
     * on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void initChart() {
        // All views are looked up in mRoot, so mRoot must already be inflated when initChart is
        // called.
        mChartArea = mRoot.findViewById(R.id.chart);
        mNumberView = (TextView) mRoot.findViewById(R.id.countl);
        mNumberView2 = (TextView) mRoot.findViewById(R.id.countr);
        mNumberView3 = (TextView) mRoot.findViewById(R.id.counthr);
        ((TextView) mRoot.findViewById(R.id.hr_title)).setText(R.string.avg_hr);
        ((TextView) mRoot.findViewById(R.id.unithr)).setText(R.string.unit_hr);
        // Makes the layout that holds the extra readings visible; in its default state it stays
        // hidden.
        mRoot.findViewById(R.id.layoutBP).setVisibility(View.VISIBLE);
        // The chart is built in code and added to fill the whole chart area, so mChartArea is only
        // its container.
        mChart = new LineChart(mActivity);
        mChartArea.addView(mChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Shared styling is applied before the axis settings below, so those settings take effect
        // after it.
        UiTool.customLineChart(mActivity, mChart);
        // The left axis is fixed from 0 to 200 with five labels, so every period is drawn on the
        // same scale and the axis does not stretch to fit the data.
        YAxis yAxisLeft = mChart.getAxisLeft();
        yAxisLeft.setValueFormatter(new YAxisLineFormatter(mActivity.getTabInfo().dataType));
        yAxisLeft.setLabelCount(5);
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setAxisMaximum(200);
        // Highlighting starts disabled in updateChart; this listener is what turns it and the
        // marker on during a long press.
        mChart.setOnChartGestureListener(new CustomGesture());
        // The marker is bound to the chart so it keeps inside the chart bounds; it only appears
        // after a long press enables markers.
        MarkViewTwoColumns mv = new MarkViewTwoColumns(mActivity, R.layout.view_marker_two_columns);
        mv.setChartView(mChart); // For bounds control
        mv.setStrings(mActivity.getTabInfo().unit.get(), R.string.sbp, R.string.dbp);
        mChart.setMarker(mv); // Set the marker to the chart
        // mTimeType picks the period: 11 gives seven daily entries, 12 one entry per day of the
        // month, 13 one per week of the season and 14 one per month of the year; any other value
        // subscribes to nothing, so the chart gets no data.
        if (mTimeType == 11) {
            mChart.getXAxis().setValueFormatter(new XAxisDAYFormatter(mActivity));
            // The presenter load runs on the io scheduler and its list is delivered on the main
            // thread; the subscription is stored in mSubscription.
            mSubscription = mActivity.getPresenter().loadWeeklyData(mStartTime).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(final List<EstimatedValue> values) {
                            // The daily records are read on a new plain thread, keeping the
                            // database read off the main thread the callback runs on.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // daily record type to read, chosen by the tab's data type
                                    int type = mActivity.getPresenter().getTabInfo().dataType == 40976 ? 40977 : 21;
                                    List<HealthDailyData> lst = DbManager.getInstance().getDailyDataByTypeAndTime(type,
                                            Tool.getWeekBeginTime(mStartTime), Tool.getWeekDaysEndTime(mStartTime));
                                    // The day walk below moves through the records in step with
                                    // the calendar, so they must be in ascending date order; a
                                    // record earlier than the current cursor would never match and
                                    // would hold back every later one.
                                    Collections.sort(lst, new Comparator<HealthDailyData>() {
                                        @Override
                                        public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                                            return Long.compare(lhs.getDate(), rhs.getDate());
                                        }
                                    });
                                    // item is the next record waiting to be matched, or null once
                                    // the list is used up; with an empty list it starts null and
                                    // every day gets -1.
                                    Iterator<HealthDailyData> iterator = lst.iterator();
                                    HealthDailyData item = null;
                                    if (iterator.hasNext()) item = iterator.next();
                                    ArrayList<Entry> data = new ArrayList<>();
                                    // A new formatter on each run keeps SimpleDateFormat, which is
                                    // not thread-safe, from being shared; comparing formatted day
                                    // strings matches a record at any time of day to its calendar
                                    // day in the default time zone.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                    long day = Tool.getWeekBeginTime(mStartTime);
                                    // Seven entries with x from 0 to 6; a record on the third day
                                    // of the week lands at x = 2 and the other six get -1.
                                    for (int i = 0; i <= 6; i++) {
                                        Entry entry = new Entry();
                                        entry.setX(i);
                                        // A day matches only when the cursor record falls on it,
                                        // and the cursor advances only after a match, so a
                                        // non-matching day leaves the record waiting for a later
                                        // day.
                                        if (item != null && formatter.format(day).equals(formatter.format(item.getDate()))) {
                                            entry.setY(item.getValue());
                                            if (iterator.hasNext()) item = iterator.next();
                                            else item = null;
                                        } else entry.setY(-1); // -1 marks a day without a reading
                                        data.add(entry);
                                        Log.d("HRData", "Week: " + formatter.format(day) + entry);
                                        // The walk advances by one calendar day per step.
                                        day = Tool.getNextDayTime(day);
                                    }
                                    // The finished entries go back through handler so that
                                    // updateChart runs on the handler's thread and not on the
                                    // worker thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateChart(mStartTime, values, data);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }, IGNORE_LOAD_ERROR);
        } else if (mTimeType == 12) {
            // The month axis starts at 1, as do the entries below.
            mChart.getXAxis().setAxisMinimum(1);
            // The x axis spans 1 to the number of days in the month, matching entries whose x runs
            // from 1 upward.
            mChart.getXAxis().setAxisMaximum(Tool.getMonthDays(mStartTime));
            // Forces exactly four evenly spaced labels across the month.
            mChart.getXAxis().setLabelCount(4, true);
            // Keeps the first and last labels inside the chart instead of letting them be cut off
            // at the edges.
            mChart.getXAxis().setAvoidFirstLastClipping(true);
            mChart.getXAxis().setValueFormatter(new XAxisMonthFormatter(Tool.getMonth(mStartTime)));
            mSubscription = mActivity.getPresenter().loadMonthlyData(mStartTime).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(final List<EstimatedValue> values) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The same record-type choice as in the weekly branch, read
                                    // again on this thread from the presenter's tab info.
                                    int type = mActivity.getPresenter().getTabInfo().dataType == 40976 ? 40977 : 21;
                                    List<HealthDailyData> lst = DbManager.getInstance().getDailyDataByTypeAndTime(type,
                                            Tool.getMonthBeginTime(mStartTime), Tool.getMonthEndTime(mStartTime));
                                    Collections.sort(lst, new Comparator<HealthDailyData>() {
                                        @Override
                                        public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                                            return Long.compare(lhs.getDate(), rhs.getDate());
                                        }
                                    });
                                    // The loop below runs days + 1 times, one entry per day of
                                    // the month, x 1 to 30 for a 30-day month.
                                    int days = Tool.getMonthDays(mStartTime) - 1;

                                    Iterator<HealthDailyData> iterator = lst.iterator();
                                    HealthDailyData item = null;
                                    if (iterator.hasNext()) item = iterator.next();
                                    ArrayList<Entry> data = new ArrayList<>();
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                    // The walk starts at the first day of the month and matches
                                    // records the same way as the weekly branch.
                                    long day = Tool.getMonthBeginTime(mStartTime);
                                    for (int i = 0; i <= days; i++) {
                                        Entry entry = new Entry();
                                        // x is shifted by one so the first day sits at x = 1; the
                                        // three-argument updateChart starts its pair entries at 1
                                        // for this period too, so both line up.
                                        entry.setX(i + 1);
                                        if (item != null && formatter.format(day).equals(formatter.format(item.getDate()))) {
                                            entry.setY(item.getValue());
                                            if (iterator.hasNext()) item = iterator.next();
                                            else item = null;
                                        } else entry.setY(-1);
                                        data.add(entry);
                                        Log.d("HRData", "Month: " + formatter.format(day) + entry);
                                        day = Tool.getNextDayTime(day);
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateChart(mStartTime, values, data);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }, IGNORE_LOAD_ERROR);
        } else if (mTimeType == 13) {
            // Only the lower bound of the x axis is set; the span comes from the weekly entries,
            // which run from 0 to weeks - 1.
            mChart.getXAxis().setAxisMinimum(0);
            mChart.getXAxis().setLabelCount(3, true);
            mChart.getXAxis().setAvoidFirstLastClipping(true);
            mChart.getXAxis().setValueFormatter(new XAxisSeasonFormatter(getActivity(), mStartTime));
            mSubscription = mActivity.getPresenter().loadSeasonData(mStartTime).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(final List<EstimatedValue> values) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int type = mActivity.getPresenter().getTabInfo().dataType == 40976 ? 40977 : 21;
                                    List<HealthDailyData> lst = DbManager.getInstance().getDailyDataByTypeAndTime(type,
                                            Tool.getSeasonBeginTime(mStartTime), Tool.getSeasonEndTime(mStartTime));
                                    Collections.sort(lst, new Comparator<HealthDailyData>() {
                                        @Override
                                        public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                                            return Long.compare(lhs.getDate(), rhs.getDate());
                                        }
                                    });
                                    // The 7.0 forces floating-point division so ceil can round a
                                    // partial week up. The end is the start of the last day, so a
                                    // day is added: a 92-day season gives ceil(13.14) = 14 entries.
                                    int weeks = (int) Math.ceil((Tool.getSeasonEndTime(mStartTime) + 24 * 3600 * 1000L - Tool.getSeasonBeginTime(mStartTime)) / (7.0 * 24 * 3600 * 1000));
                                    Iterator<HealthDailyData> iterator = lst.iterator();
                                    HealthDailyData item = null;
                                    if (iterator.hasNext()) item = iterator.next();
                                    ArrayList<Entry> data = new ArrayList<>();
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                    // Each week starts where the previous one ended, beginning at
                                    // the first day of the season, and is advanced with
                                    // getNextWeekTime.
                                    long week = Tool.getSeasonBeginTime(mStartTime);
                                    // one entry per week: average of the positive daily values
                                    for (int i = 0; i < weeks; i++) {
                                        Entry entry = new Entry();
                                        entry.setX(i);
                                        // A week with no positive readings keeps y = 0, which the
                                        // three-argument updateChart drops from the plotted line.
                                        entry.setY(0);
                                        float sum = 0;
                                        int cnt = 0;
                                        long day = week;
                                        // Checks the seven days of this week against the cursor
                                        // record, one day per step.
                                        for (int j = 0; j <= 6; j++) {
                                            if (item != null) {
                                                if (formatter.format(day).equals(formatter.format(item.getDate()))) {
                                                    // Every matched value is added but only positive
                                                    // ones are counted, so values 70, 80 and 0 give sum
                                                    // 150, cnt 2 and an average of 75.
                                                    sum += item.getValue();
                                                    if (item.getValue() > 0)
                                                        cnt++;
                                                    // When the records run out, break leaves item on the
                                                    // last record, which cannot match any later day, so
                                                    // the remaining weeks stay at 0.
                                                    if (iterator.hasNext()) item = iterator.next();
                                                    else break;
                                                }
                                            }
                                            day = Tool.getNextDayTime(day);
                                        }
                                        // Divides only when at least one positive reading fell in
                                        // the week, so there is no division by zero.
                                        if (cnt > 0)
                                            entry.setY(sum / cnt);
                                        data.add(entry);

                                        week = Tool.getNextWeekTime(week);
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateChart(mStartTime, values, data);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }, IGNORE_LOAD_ERROR);
        } else if (mTimeType == 14) {
            // The x axis spans 0 to 12 around the twelve monthly entries at x 0 to 11.
            mChart.getXAxis().setAxisMinimum(0);
            mChart.getXAxis().setAxisMaximum(12);
            mChart.getXAxis().setLabelCount(3, true);
            mChart.getXAxis().setAvoidFirstLastClipping(true);
            // Month labels come from XAxisYearFormatter, fed the monthly x positions.
            mChart.getXAxis().setValueFormatter(new XAxisYearFormatter(getActivity()));
            mSubscription = mActivity.getPresenter().loadYearData(mStartTime).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EstimatedValue>>() {
                        @Override
                        public void call(final List<EstimatedValue> values) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int type = mActivity.getPresenter().getTabInfo().dataType == 40976 ? 40977 : 21;
                                    List<HealthDailyData> lst = DbManager.getInstance().getDailyDataByTypeAndTime(type,
                                            Tool.getYearBeginTime(mStartTime), Tool.getYearEndTime(mStartTime));
                                    Collections.sort(lst, new Comparator<HealthDailyData>() {
                                        @Override
                                        public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                                            return Long.compare(lhs.getDate(), rhs.getDate());
                                        }
                                    });
                                    int days;
                                    Iterator<HealthDailyData> iterator = lst.iterator();
                                    HealthDailyData item = null;
                                    if (iterator.hasNext()) item = iterator.next();
                                    ArrayList<Entry> data = new ArrayList<>();
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                    // The cursor starts at the first month of the year and is
                                    // advanced with getNextMonthTime.
                                    long month = Tool.getMonthBeginTime(Tool.getYearBeginTime(mStartTime));
                                    // one entry per month: average of the positive daily values
                                    for (int i = 0; i < 12; i++) {
                                        Entry entry = new Entry();
                                        entry.setX(i);
                                        entry.setY(0);
                                        float sum = 0;
                                        int cnt = 0;
                                        // Month length comes from the gap to the next month start,
                                        // rounded to whole days. For example, 2,678,400,000 ms /
                                        // 86,400,000 gives 31 iterations.
                                        days = Tool.getMonthDays(month);
                                        long day = month;
                                        // Walks every day of the current month, matching at most
                                        // one record per day as in the other branches.
                                        for (int j = 0; j < days; j++) {
                                            if (item != null) {
                                                if (formatter.format(day).equals(formatter.format(item.getDate()))) {
                                                    sum += item.getValue();
                                                    if (item.getValue() > 0)
                                                        cnt++;
                                                    // As in the season branch, running out of records
                                                    // stops this month's walk and leaves item on a
                                                    // record no later day can match.
                                                    if (iterator.hasNext()) item = iterator.next();
                                                    else break;
                                                }
                                            }
                                            day = Tool.getNextDayTime(day);
                                        }
                                        if (cnt > 0)
                                            entry.setY(sum / cnt);
                                        data.add(entry);

                                        // Moves the cursor to the next month before the next entry
                                        // is built.
                                        month = Tool.getNextMonthTime(month);
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateChart(mStartTime, values, data);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }, IGNORE_LOAD_ERROR);
        }
    }

    @Override
    public void updateChart(long startTime, List<EstimatedValue> values) {
        ArrayList<CandleEntry> data = new ArrayList<>();
        long sp = 0, dp = 0;
        int count = 0;
        int i = 0;
        for (EstimatedValue v : values) {
            // CandleEntry only carries the pair: mValue becomes the shadow high and mValue2 the
            // shadow low, while the open and close of 0 and 200 are not read by the line sets
            // built below.
            data.add(new CandleEntry(i++, v.mValue, v.mValue2, 0f, 200f));
            // Only pairs with both values nonzero count toward the averages, so a (120, 0) pair is
            // plotted but not averaged.
            if (v.mValue != 0 && v.mValue2 != 0) {
                sp += v.mValue;
                dp += v.mValue2;
                ++count;
            }
        }
        ArrayList<Entry> valuesSp = new ArrayList<>(data.size());
        ArrayList<Entry> valuesDp = new ArrayList<>(data.size());
        ArrayList<Entry> valuesZero = new ArrayList<>(data.size());
        // Every x gets a zero entry, but a pair is plotted only when either value is above 10: (8,
        // 5) is skipped, while (120, 0) is drawn with its low point at 0.
        for (CandleEntry entry : data) {
            Entry e = new Entry();
            e.setX(entry.getX());
            e.setY(0);
            valuesZero.add(e);
            if (entry.getLow() > 10 || entry.getHigh() > 10) {
                Entry sp_entry = new Entry();
                sp_entry.setX(entry.getX());
                sp_entry.setY(entry.getHigh());
                Entry dp_entry = new Entry();
                dp_entry.setX(entry.getX());
                dp_entry.setY(entry.getLow());
                valuesSp.add(sp_entry);
                valuesDp.add(dp_entry);
            }
        }

        // The high line is hidden when it has no points, so an empty period draws no line.
        LineDataSet setComp1 = new LineDataSet(valuesSp, "SP");
        setComp1.setDrawCircleHole(false);
        setComp1.setDrawCircles(true);
        setComp1.setCircleColor(getResources().getColor(R.color.bar_sp_color));
        setComp1.setDrawValues(false);
        setComp1.setVisible(valuesSp.size() > 0);
        // Horizontal bezier mode smooths the line between points without letting it swing past
        // them sideways.
        setComp1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp1.setColor(getResources().getColor(R.color.bar_sp_color, null));
        setComp1.setLineWidth(2);

        LineDataSet setComp2 = new LineDataSet(valuesDp, "DP");
        setComp2.setDrawCircleHole(false);
        setComp2.setDrawCircles(true);
        setComp2.setDrawValues(false);
        setComp2.setCircleColor(getResources().getColor(R.color.bar_dp_color));
        setComp2.setVisible(valuesDp.size() > 0);
        setComp2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp2.setColor(getResources().getColor(R.color.bar_dp_color, null));
        setComp2.setLineWidth(2);

        // invisible zero line keeps every x position on the chart
        LineDataSet setComp = new LineDataSet(valuesZero, "Zero");
        setComp.setDrawCircleHole(false);
        setComp.setDrawCircles(false);
        setComp.setDrawValues(false);
        setComp.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp.setVisible(false);

        // The zero set comes last and is invisible, so it only keeps every x position on the
        // chart.
        LineData chartData = new LineData(setComp1, setComp2, setComp);
        // Highlighting stays off until a long press turns it on through CustomGesture.
        chartData.setHighlightEnabled(false);
        mChart.setData(chartData);
        mChart.forceLayout();
        // The cast applies to sp before the integer division, so a total of 361 over 3 readings
        // shows 120; with no counted pairs the view shows 0.
        mNumberView.setText(String.valueOf(count == 0 ? 0 : String.format(Locale.ENGLISH, "%d", (int) sp / count)));
        mNumberView2.setText(String.valueOf(count == 0 ? 0 : String.format(Locale.ENGLISH, "%d", (int) dp / count)));
        mChartArea.invalidate();
    }

    /**
     * Posted by the load threads, which may finish after the fragment has left its activity;
     * the chart is then left as it is.
     */
    @Override
    public void updateChart(long startTime, List<EstimatedValue> values, final ArrayList<Entry> hrEntries) {
        if (!isAdded()) {
            return;
        }
        ArrayList<CandleEntry> data = new ArrayList<>();
        long sp = 0, dp = 0;
        float hr = 0;
        int hrc = 0;
        int count = 0;
        // For the monthly period the pair entries start at x = 1 to match the month axis and the
        // daily-record entries; for the other periods they start at 0.
        int i = mTimeType == 12 ? 1 : 0;
        for (EstimatedValue v : values) {
            data.add(new CandleEntry(i++, v.mValue, v.mValue2, 0f, 200f));
            if (v.mValue != 0 && v.mValue2 != 0) {
                sp += v.mValue;
                dp += v.mValue2;
                ++count;
            }
        }
        ArrayList<Entry> valuesSp = new ArrayList<>(data.size());
        ArrayList<Entry> valuesDp = new ArrayList<>(data.size());
        ArrayList<Entry> valuesHr;
        ArrayList<Entry> valuesZero = new ArrayList<>(data.size());
        for (CandleEntry entry : data) {
            Entry e = new Entry();
            e.setX(entry.getX());
            e.setY(0);
            valuesZero.add(e);
            if (entry.getLow() > 10 || entry.getHigh() > 10) {
                Entry sp_entry = new Entry();
                sp_entry.setX(entry.getX());
                sp_entry.setY(entry.getHigh());
                Entry dp_entry = new Entry();
                dp_entry.setX(entry.getX());
                dp_entry.setY(entry.getLow());
                valuesSp.add(sp_entry);
                valuesDp.add(dp_entry);
            }
        }

        // Only positive daily-record entries are kept, which drops the -1 and 0 placeholders while
        // keeping each entry's x, so the line joins the nearest points that have readings.
        valuesHr = new ArrayList<>();
        for (Entry e : hrEntries) {
            Log.d("HRData", "updateChart: " + e);
            // The daily-record average covers the same positive entries that are plotted, so a
            // week with readings of 70 and 80 and five empty days gives 75.
            if (e.getY() > 0) {
                hr += e.getY();
                ++hrc;
                valuesHr.add(e);
            }
        }

        LineDataSet setComp1 = new LineDataSet(valuesSp, "SP");
        setComp1.setDrawCircleHole(false);
        setComp1.setDrawCircles(true);
        setComp1.setCircleColor(getResources().getColor(R.color.bar_sp_color));
        setComp1.setDrawValues(false);
        setComp1.setVisible(valuesSp.size() > 0);
        setComp1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp1.setColor(getResources().getColor(R.color.bar_sp_color, null));
        setComp1.setLineWidth(2);

        LineDataSet setComp2 = new LineDataSet(valuesDp, "DP");
        setComp2.setDrawCircleHole(false);
        setComp2.setDrawCircles(true);
        setComp2.setDrawValues(false);
        setComp2.setCircleColor(getResources().getColor(R.color.bar_dp_color));
        setComp2.setVisible(valuesDp.size() > 0);
        setComp2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp2.setColor(getResources().getColor(R.color.bar_dp_color, null));
        setComp2.setLineWidth(2);

        // The daily-record line is styled like the other two in its own colour and is hidden when
        // no entry is positive.
        LineDataSet setComp3 = new LineDataSet(valuesHr, "HR");
        setComp3.setDrawCircleHole(false);
        setComp3.setDrawCircles(true);
        setComp3.setDrawValues(false);
        setComp3.setCircleColor(getResources().getColor(R.color.bar_color));
        setComp3.setVisible(valuesHr.size() > 0);
        setComp3.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp3.setColor(getResources().getColor(R.color.bar_color, null));
        setComp3.setLineWidth(2);
        setComp2.setColor(getResources().getColor(R.color.bar_dp_color, null));
        setComp2.setLineWidth(2);
        // invisible zero line keeps every x position on the chart
        LineDataSet setComp = new LineDataSet(valuesZero, "Zero");
        setComp.setDrawCircleHole(false);
        setComp.setDrawCircles(false);
        setComp.setDrawValues(false);
        setComp.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp.setVisible(false);

        // The order gives high, low, daily-record and the invisible zero set, all sharing the one
        // x axis.
        LineData chartData = new LineData(setComp1, setComp2, setComp3, setComp);
        chartData.setHighlightEnabled(false);
        mChart.setData(chartData);
        mChart.forceLayout();
        mNumberView.setText(String.valueOf(count == 0 ? 0 : String.format(Locale.ENGLISH, "%d", (int) sp / count)));
        mNumberView2.setText(String.valueOf(count == 0 ? 0 : String.format(Locale.ENGLISH, "%d", (int) dp / count)));
        // The float total is cut to an int before the integer division, so 215.5 over 3 entries
        // shows 71; with no entries it shows 0.
        mNumberView3.setText(String.valueOf(hrc == 0 ? 0 : String.format(Locale.ENGLISH, "%d", (int) hr / hrc)));
        mChartArea.invalidate();
    }

    /**
     * An inner class so it can reach mChart; it only switches highlighting and markers on and off
     * and leaves all other gestures alone.
     */
    public class CustomGesture implements OnChartGestureListener {

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
                lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // Any gesture ending turns highlighting and markers off again, so the marker shows
            // only while a long press lasts.
            mChart.getLineData().setHighlightEnabled(false);
            mChart.setDrawMarkers(false); // disable EntryMarker
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            // A long press is the only gesture that turns highlighting and markers on.
            mChart.getLineData().setHighlightEnabled(true);
            mChart.setDrawMarkers(true);
        }

        /**
         * The remaining callbacks do nothing here, so those gestures keep the chart's own
         * behaviour and never change the marker state.
         */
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
