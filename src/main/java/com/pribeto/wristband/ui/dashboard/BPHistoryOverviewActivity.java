/*
 * Shows a blood pressure history screen for one of two data types taken from the launching intent:
 * a week line chart on top and a list of daily values below. setPresenter is the only place that
 * assigns mPresenter, and onCreate reads it right after it creates AllHistoryPresenter. initChart
 * loads the week's candles off the main thread and builds SP and DP lines from them. A worker
 * thread then adds a daily line from the database and sends message 101, so the handler attaches
 * the chart on the main thread. loadCacheDone fills the list, and each row then fetches that day's
 * minimum and maximum on its own thread. Row clicks and the all-history button hand the presenter,
 * as a Parcelable, to the next screen.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.data.XAxisDAYFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.databinding.ActivityHistoryOverviewTwoColumnsBinding;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.presenter.AllHistoryContract;
import com.pribeto.wristband.presenter.AllHistoryPresenter;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the view side of AllHistoryContract. onDestroy sets mPresenter to null, and the chart
 * and list callbacks check for null before they use it.
 */
public class BPHistoryOverviewActivity extends Activity implements AllHistoryContract.View {
    public static final float BAR_WIDTH = 0.35f;
    /**
     * The subscriber in initChart creates the chart and its data. Its worker thread completes the
     * data, and the handler reads both only after message 101 arrives.
     */
    private LineChart chart;
    private LineData lineData;

    // Attaches the week chart once all of its data sets are ready.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only initChart's worker sends message 101, and only after it has appended the heart
            // line. The presenter check stops the chart from being attached once onDestroy has
            // run.
            if (msg.what == 101 && mPresenter != null) {
                LinearLayout weekGraphic = (LinearLayout) findViewById(R.id.week_graphic);

                lineData.setHighlightEnabled(false);
                chart.setData(lineData);

                // The left axis is fixed to 0..200 with five labels, so it does not rescale to the
                // week's values. The labels are formatted by the tab's data type.
                YAxis mYAxis = chart.getAxisLeft();
                mYAxis.setValueFormatter(new YAxisLineFormatter(mPresenter.getTabInfo().dataType));
                mYAxis.setLabelCount(5);
                mYAxis.setAxisMinimum(0f);
                mYAxis.setAxisMaximum(200f);

                // A value of -1 is MATCH_PARENT for both width and height, so the chart fills the
                // week_graphic container.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                weekGraphic.addView(chart, params);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        ActivityHistoryOverviewTwoColumnsBinding binding = DataBindingUtil
                .setContentView(this, R.layout.activity_history_overview_two_columns);
        // 40968 is used when the intent has no data_type. It and 40976 are the only two types that
        // the branches below set up.
        int dataType = getIntent().getIntExtra("data_type", 40968);
        new AllHistoryPresenter(this, dataType);

        Log.i("dataType", dataType +"");

        findViewById(R.id.actionbar).setBackground(null);

        // initChart needs mPresenter to be set already. If it is null, initChart only logs.
        initChart();
        mRecyclerView = (RecyclerView) findViewById(R.id.listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list. Rows appear only when loadCacheDone replaces it.
        mRecyclerView.setAdapter(new HistoryBaseAdapter());

        // Fills the shared TabInfo with titles and units. The same object later travels with the
        // parcelled presenter to the next screens.
        TabInfo tabInfo = mPresenter.getTabInfo();
        tabInfo.preUnitSubTitle.set(R.string.average);
        tabInfo.numberLevelSubTitle.set(R.string.average);
        tabInfo.unit.set(R.string.unit_bp);
        tabInfo.markerviewTodayTitle = R.string.empty;
        tabInfo.markerviewAllHistoryTitle = R.string.empty;
        tabInfo.number2.set(80f);

        if (dataType == 40968) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.data_type_bp);
            tabInfo.displayDataTypeRId.set(R.string.data_type_bp);
            tabInfo.leftTitle.set(R.string.average_sbp);
            tabInfo.rightTitle.set(R.string.average_dbp);
            // Hides the screen-level no-measurement layout and shows the counters. Heart rate
            // comes from RealtimeMeasures, and the SP and DP text comes straight from the intent
            // extras, so a missing extra leaves that view with no text.
            findViewById(R.id.layNoMeasurement).setVisibility(View.GONE);
            findViewById(R.id.countLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.counthr)).setText("" + String.valueOf(RealtimeMeasures.heartRate.get()));
            ((TextView) findViewById(R.id.countr)).setText(getIntent().getStringExtra("DP"));
            ((TextView) findViewById(R.id.countl)).setText(getIntent().getStringExtra("SP"));

        }else  if (dataType == 40976) {
            // Uses the same layout as the first branch, with real SP/DP titles. A negative omronHR
            // reading is shown as 0. Any other dataType matches neither branch and keeps the
            // layout's defaults.
            tabInfo.displayDataTypeRId.set(R.string.real_sp_dp);
            tabInfo.leftTitle.set(R.string.real_sp_average);
            tabInfo.rightTitle.set(R.string.real_dp_average);
            ((TextView) findViewById(R.id.history_title_l)).setText(getString(R.string.real_sp_average));
            ((TextView) findViewById(R.id.history_title_r)).setText(getString(R.string.real_dp_average));
            findViewById(R.id.layNoMeasurement).setVisibility(View.GONE);
            findViewById(R.id.countLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.counthr)).setText(RealtimeMeasures.omronHR.get().intValue() <0 ? "0" : ""+String.valueOf(RealtimeMeasures.omronHR.get()));
            ((TextView) findViewById(R.id.countr)).setText(getIntent().getStringExtra("DP"));
            ((TextView) findViewById(R.id.countl)).setText(getIntent().getStringExtra("SP"));
            ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.real_sp_dp));

        }
    }

    /**
     * Builds the week chart in two stages. The candle stream gives SP and DP lines on the main
     * thread, then a worker thread adds the daily line from the database. The chart appears only
     * when the handler gets message 101.
     */
    public void initChart() {
        if (mPresenter != null) {
            mPresenter.loadWeekCandleEntries(0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<CandleEntry>>() {
                @Override
                public void call(List<CandleEntry> candleEntries) {
                    // Checks again because the activity may have been destroyed while the io load
                    // was running.
                    if (mPresenter == null) return;
                    chart = new LineChart(BPHistoryOverviewActivity.this);
                    UiTool.customLineChart(BPHistoryOverviewActivity.this, chart);
                    chart.setTouchEnabled(false);
                    chart.getXAxis().setValueFormatter(new XAxisDAYFormatter(BPHistoryOverviewActivity.this));
                    // Forces exactly one x label per candle entry.
                    chart.getXAxis().setLabelCount(candleEntries.size(), true);
                    ArrayList<Entry> mdatas = new ArrayList<>(candleEntries.size());
                    ArrayList<Entry> mdatas2 = new ArrayList<>(candleEntries.size());
                    ArrayList<Entry> mdatas3 = new ArrayList<>(candleEntries.size());
                    // Every candle adds a Zero point, but a candle adds SP and DP points only if
                    // its low or high is positive. For example, candles at x 0..2 with (low, high)
                    // of (70, 120), (0, 0) and (80, 130) give SP and DP points at x 0 and 2 and
                    // Zero points at x 0, 1 and 2.
                    for (CandleEntry candleEntry: candleEntries){
                        Entry entry3 = new Entry();
                        entry3.setX(candleEntry.getX());
                        entry3.setY(0);
                        mdatas3.add(entry3);
                        if( candleEntry.getLow() > 0 || candleEntry.getHigh() > 0){
                            Entry entry = new Entry();
                            entry.setX(candleEntry.getX());
                            // The candle's high feeds the SP line and its low feeds the DP line.
                            entry.setY(candleEntry.getHigh());
                            Entry entry2 = new Entry();
                            entry2.setX(candleEntry.getX());
                            entry2.setY(candleEntry.getLow());
                            mdatas.add(entry);
                            mdatas2.add(entry2);
                        }

                    }
                    LineDataSet lineDataSet1_sp = new LineDataSet(mdatas, "SP");
                    lineDataSet1_sp.setDrawCircleHole(false);
                    lineDataSet1_sp.setDrawCircles(true);
                    lineDataSet1_sp.setCircleColor(getResources().getColor(R.color.bar_sp_color));
                    lineDataSet1_sp.setDrawValues(false);
                    // Hides the line when the week has no positive readings.
                    lineDataSet1_sp.setVisible(mdatas.size() > 0);
                    lineDataSet1_sp.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER );
                    lineDataSet1_sp.setColor(getResources().getColor(R.color.bar_sp_color,null));
                    lineDataSet1_sp.setLineWidth(2f);

                    // Holds a y of 0 at every candle's x and is never drawn, so the data still
                    // spans every day when SP and DP skip one.
                    LineDataSet lineDataSet3_zero = new LineDataSet(mdatas3, "Zero");
                    lineDataSet3_zero.setDrawCircleHole(false);
                    lineDataSet3_zero.setDrawCircles(false);
                    lineDataSet3_zero.setDrawValues(false);
                    lineDataSet3_zero.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER );
                    lineDataSet3_zero.setVisible(false);
                    lineDataSet3_zero.setColor(getResources().getColor(R.color.bar_zero_color,null));
                    lineDataSet3_zero.setLineWidth(2f);

                    LineDataSet lineDataSet2_dp = new LineDataSet(mdatas2, "DP");
                    lineDataSet2_dp.setDrawCircleHole(false);
                    lineDataSet2_dp.setDrawCircles(true);
                    lineDataSet2_dp.setCircleColor(getResources().getColor(R.color.bar_dp_color));
                    lineDataSet2_dp.setDrawValues(false);
                    lineDataSet2_dp.setVisible(mdatas2.size() > 0);
                    lineDataSet2_dp.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER );
                    lineDataSet2_dp.setColor(getResources().getColor(R.color.bar_dp_color,null));
                    lineDataSet2_dp.setLineWidth(2f);
                    // The data sets are ordered SP, DP, Zero. The worker thread appends the daily
                    // line as a fourth set.
                    lineData = new LineData(lineDataSet1_sp, lineDataSet2_dp,lineDataSet3_zero);
                    // The daily line uses stored type 40977 for the 40976 screen and type 21
                    // otherwise, not the screen's own data type.
                    final int type = mPresenter.getTabInfo().dataType == 40976 ? 40977 : 21;
                    // Runs the database query and day matching off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The window runs from the start of the current week, based on the
                            // time now, to that week's end.
                            long mMillisecond = Tool.getWeekBeginTime(new Date().getTime());

                            long endDate = Tool.getWeekDaysEndTime(mMillisecond);
                            List<HealthDailyData> dailyData
                                    = DbManager.getInstance().getDailyDataByTypeAndTime(type,mMillisecond, endDate);

                            // Sort by date so the data can be matched to the week days in order.
                            Collections.sort(dailyData, new Comparator<HealthDailyData>() {
                                @Override
                                public int compare(HealthDailyData el1, HealthDailyData el2) {
                                    return (int)(el1.getDate() - el2.getDate());
                                }
                            });
                            String timeFormat = "dd-MM-yyyy";
                            Iterator<HealthDailyData> iterator = dailyData.iterator();
                            // Acts as a cursor over the sorted rows and is null when the week has
                            // no rows.
                            HealthDailyData dailyDatum = iterator.hasNext() ? iterator.next() : null;

                            ArrayList<Entry> mdatas = new ArrayList<>();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
                            Entry entry;
                            // Fills x positions 0..6, one per day, starting from the week's first
                            // day.
                            for(int j = 0; j <= 6; ++j) {
                                entry = new Entry();
                                entry.setX(j);
                                // Matches by dd-MM-yyyy strings, so the time of day is ignored.
                                // The cursor moves only on a match, so each row fills at most one
                                // day. For example, rows on days 0 and 2 give y values of [v0, -5,
                                // v2, -5, -5, -5, -5].
                                if (dailyDatum != null &&
                                        simpleDateFormat.format(mMillisecond).equals(simpleDateFormat.format(dailyDatum.getDate()))) {
                                    entry.setY(dailyDatum.getValue());
                                    if (iterator.hasNext()) {
                                        dailyDatum = iterator.next();
                                    }
                                } else {
                                    // -5 marks a day with no matching row. The filter below
                                    // removes it along with any value that is zero or less.
                                    entry.setY(-5);
                                }
                                mdatas.add(entry);
                                // Advances one calendar day, 86,400,000 ms except across a clock
                                // change. For example, a week start of 1,000,000,000 ms gives
                                // 1,086,400,000 ms for the next day.
                                mMillisecond = Tool.getNextDayTime(mMillisecond);

                            }
                            // Keeps only positive days, so in the example above the heart line
                            // gets points at x 0 and 2 only.
                            ArrayList<Entry> mdatas3 = new ArrayList<>();
                            for (Entry entry3 : mdatas){
                                if( entry3.getY() > 0){
                                    mdatas3.add(entry3);
                                }
                            }
                            LineDataSet lineDataSet1 = new LineDataSet(mdatas3,"HR");
                            lineDataSet1.setDrawCircleHole(false);
                            lineDataSet1.setDrawCircles(true);
                            lineDataSet1.setDrawValues(false);
                            lineDataSet1.setVisible(mdatas3.size() > 0);
                            lineDataSet1.setCircleColor(getResources().getColor(R.color.bar_color));
                            lineDataSet1.setVisible(mdatas3.size() > 0);
                            lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER );
                            lineDataSet1.setColor(getResources().getColor(R.color.bar_color,null));
                            lineDataSet1.setLineWidth(2f);
                            // Adds the line to the LineData that the subscriber already built. The
                            // message after it lets the handler call setData on the main thread.
                            lineData.addDataSet(lineDataSet1);
                            handler.obtainMessage(101).sendToTarget();
                        }
                    }).start();
                }
            });
        } else {
            // Without a presenter the chart is never built, and week_graphic stays empty.
            Log.e("Cache", "loadCacheDone : mPresenter is null");
        }
    }

    /**
     * Opens the all-history screen and passes the presenter as a Parcelable inside a bundle stored
     * under the key "presenter".
     */
    public void onWatchAllHistoryClick(View view) {
        Intent intent = new Intent(this, AllHistoryMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("presenter", mPresenter);
        intent.putExtra("presenter", bundle);
        startActivity(intent);
    }

    /**
     * Closes this screen.
     */
    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts the presenter down, then sets it to null. The null checks in the handler and the
        // subscribers rely on this to skip late results.
        mPresenter.onDestory();
        mPresenter = null;
    }

    /**
     * Assigned only through setPresenter and read throughout, including from the row click
     * listener.
     */
    protected AllHistoryContract.Presenter mPresenter;

    @Override
    public AllHistoryContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void loadCacheDone() {
        if (mPresenter != null) {
            // Loads the daily values on the io scheduler. On the main thread it then swaps in the
            // whole list and redraws every row.
            mPresenter.loadDailyData(0L,0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<EstimatedValue>>() {
                @Override
                public void call(ArrayList<EstimatedValue> estimatedValues) {
                    ((HistoryBaseAdapter)mRecyclerView.getAdapter()).mData = estimatedValues;
                    // Every rebind that follows starts new range queries for the visible rows.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        } else {
            Log.e("Cache", "loadCacheDone : mPresenter is null");
        }
    }

    @Override
    public void setPresenter(AllHistoryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    protected RecyclerView mRecyclerView;

    /**
     * Lists one row per EstimatedValue, each showing the date, SBP and DBP. For the two known
     * types, the averages are replaced by that day's min-max ranges once the background queries
     * return.
     */
    class HistoryBaseAdapter extends RecyclerView.Adapter<HistoryBaseAdapter.RViewHolder> {

        /**
         * getItemViewType always returns VIEW_TYPE_ITEM, so this adapter never inflates the header
         * layout.
         */
        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_ITEM = 2;

        private boolean mIsFirstDay = false;
        private Calendar mCalendar;
        private int mAccumulatedDay;
        private ArrayList<EstimatedValue> mData;

        public HistoryBaseAdapter() {
            mData = new ArrayList<>();
            mCalendar = Calendar.getInstance();
            // Holds Calendar.DAY_OF_WEEK when the adapter is created, a value from 1 (Sunday) to
            // 7.
            mAccumulatedDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        }

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == VIEW_TYPE_HEADER) {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_history_header_two_columns, viewGroup, false);
                return new RViewHolder(inflate);
            }

            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_history_item_two_columns, viewGroup, false);
            return new RViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RViewHolder holder, int position) {
            // Records which item the holder shows, so range results that arrive late can tell
            // whether the row has since been recycled.
            final EstimatedValue item = mData.get(position);
            holder.mBoundItem = item;

            holder.txtDate.setText(UiTool.dailyDateFormat.format(new Date(item.mMillisecond)));
            holder.txtNumberSbp.setText(Tool.formatNumber(item.mValue));
            holder.txtNumberDbp.setText(Tool.formatNumber(item.mValue2));
            Log.i("chhhhh","Pos ="+position+" date ="+UiTool.dailyDateFormat.format(new Date(item.mMillisecond)) +" mval="+item.mValue+" mval2="+item.mValue2);
            // When both values are zero the day counts as unmeasured. The counters and arrow are
            // hidden, and the click listener ignores the row.
            if( item.mValue == 0 && item.mValue2 == 0){
                holder.layNoMeasurement.setVisibility(View.VISIBLE);
                holder.layCounter.setVisibility(View.GONE);
                if(mPresenter.getTabInfo().dataType == 40976) {
                    ((TextView) holder.itemView.findViewById(R.id.sp1)).setText(R.string.real_sp);
                    ((TextView) holder.itemView.findViewById(R.id.dp1)).setText(R.string.real_dp);
                }else{
                    ((TextView) holder.itemView.findViewById(R.id.sp1)).setText(R.string.sbp_report);
                    ((TextView) holder.itemView.findViewById(R.id.dp1)).setText(R.string.dbp_report);
                }
                holder.next.setVisibility(View.INVISIBLE);
            }else{
                holder.layNoMeasurement.setVisibility(View.GONE);
                holder.layCounter.setVisibility(View.VISIBLE);
                holder.next.setVisibility(View.VISIBLE);
            }
            Log.i("chhhhh","Pos ="+position+" date ="+UiTool.dailyDateFormat.format(new Date(item.mMillisecond)) +" mval="+item.mValue+" mval2="+item.mValue2);
            final int dataType = mPresenter.getTabInfo().dataType;
            // The stored type for the range queries is the screen's own dataType, 40968 or 40976.
            if (mPresenter.getTabInfo().dataType == 40968) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each query covers a window of 86,400,000 ms (24 × 3600 × 1000) starting
                        // at the converted time. For example, a start of D covers D up to D +
                        // 86,400,000.
                        long selectedDate = Tool.convertToDailyTime(item.mMillisecond);

                        final int minimumValue = DbManager.getInstance().getMinimumValue(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);
                        final int maximumValue = DbManager.getInstance().getMaximumValue(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);

                        final int minimumValue2 = DbManager.getInstance().getMinimumValue2(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);
                        final int maximumValue2 = DbManager.getInstance().getMaximumValue2(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);

                        // View updates must happen on the main thread, so the results are handed
                        // back through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update if the holder was rebound to another item while
                                // the query was running, so a stale range never overwrites a newer
                                // row.
                                if (holder.mBoundItem != item) return;
                                // Replaces the values set above with ranges such as "110-135".
                                holder.txtNumberSbp.setText(Tool.formatNumber(minimumValue) + "-" + Tool.formatNumber(maximumValue));
                                holder.txtNumberDbp.setText(Tool.formatNumber(minimumValue2) + "-" + Tool.formatNumber(maximumValue2));
                                Log.d("TAG", "run: "+minimumValue + "-" + maximumValue +
                                        "    " + minimumValue2 + "-" + maximumValue2);
                            }
                        });
                    }
                }).start();
            }else if(mPresenter.getTabInfo().dataType == 40976){

                ((TextView)holder.itemView.findViewById(R.id.titlel)).setText(R.string.real_sp);
                ((TextView)holder.itemView.findViewById(R.id.titler)).setText(R.string.real_dp);

                // Same as the 40968 branch, after the row titles are set to real SP/DP.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long selectedDate = Tool.convertToDailyTime(item.mMillisecond);

                        final int minimumValue = DbManager.getInstance().getMinimumValue(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);
                        final int maximumValue = DbManager.getInstance().getMaximumValue(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);

                        final int minimumValue2 = DbManager.getInstance().getMinimumValue2(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);
                        final int maximumValue2 = DbManager.getInstance().getMaximumValue2(dataType,
                                selectedDate, selectedDate + 24L * 3600L * 1000L);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.mBoundItem != item) return;
                                holder.txtNumberSbp.setText(Tool.formatNumber(minimumValue) + "-" + Tool.formatNumber(maximumValue));
                                holder.txtNumberDbp.setText(Tool.formatNumber(minimumValue2) + "-" + Tool.formatNumber(maximumValue2));
                            }
                        });
                    }
                }).start();
            }

            // A new listener is created on each bind and keeps this item's values and date, so a
            // recycled row never opens the previous item.
            ClickListener listener = new ClickListener();
            listener.setNumbers(item.mValue, item.mValue2);
            listener.setDate(item.mMillisecond);
            holder.itemView.setOnClickListener(listener);

        }

        @Override
        public int getItemCount() {
            // Returns the row count, which is 0 until loadCacheDone supplies data.
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

            /**
             * Caches the row's views once, when the holder is created. The layout for the
             * no-measurement state and the counter area is switched per bind.
             */
            class RViewHolder extends RecyclerView.ViewHolder {
            private View next;
            private TextView txtNumberSbp;
            private TextView txtDate;
            private TextView txtNumberDbp;
            private View layNoMeasurement;
            private View layCounter;
            /**
             * Set on each bind and compared by reference in the range callbacks.
             */
            private EstimatedValue mBoundItem;

                public RViewHolder(View itemView) {
                    super(itemView);
                    txtDate = (TextView) itemView.findViewById(R.id.date);
                    txtNumberSbp = (TextView) itemView.findViewById(R.id.count_sbp);
                    txtNumberDbp = (TextView) itemView.findViewById(R.id.count_dbp);
                    next = itemView.findViewById(R.id.img_next);
                    layNoMeasurement = itemView.findViewById(R.id.layNoMeasurement);
                    layCounter = itemView.findViewById(R.id.count_areal);

                }
            }

        /**
         * Opens the single-day screen for a row. It writes the row's date and values into the
         * shared TabInfo before the presenter is parcelled.
         */
        class ClickListener implements View.OnClickListener {

            private float number;
            private float number2;
            private long mDate;

            public void setDate(long date){
                mDate = date;
            }

            public void setNumbers(float number, float number2) {
                this.number = number;
                this.number2 = number2;
            }

            @Override
            public void onClick(View v) {
                // Rows with no measurement do not navigate.
                if( number == 0 && number2 == 0){
                    return;
                }
                // TabInfo is written before the presenter goes into the bundle, so the next screen
                // receives this day's date and values.
                mPresenter.getTabInfo().selectedDate.set(mDate);
                mPresenter.getTabInfo().number.set(number);
                mPresenter.getTabInfo().number2.set(number2);
                Intent intent = new Intent(BPHistoryOverviewActivity.this, BPTodayHistoryOverviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("presenter", mPresenter);
                intent.putExtra("presenter", bundle);
                startActivity(intent);
                Log.i("chhhhh"," date ="+UiTool.dailyDateFormat.format(new Date(mDate)) +" mval="+number+" mval2="+number2);
            }
        }
    }
}
