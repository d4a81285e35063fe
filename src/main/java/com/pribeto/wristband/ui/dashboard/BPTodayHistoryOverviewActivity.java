/*
 * Shows one day of blood pressure readings, with a matching heart rate series, as a line chart
 * over a list of readings. Two loads run independently: onCreate starts a background thread that
 * reads heart rate records from DbManager, and loadCacheDone asks the presenter for the day's
 * blood pressure values on an io scheduler. Each result is stored in a field on the main thread,
 * and whichever arrives second triggers updateChart, so the chart is drawn only once both hrData
 * and estimatedData are set. The nested adapter lists the blood pressure values, each with its
 * time and two numbers.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BPTodayHistoryOverviewActivity extends TodayHistoryOverviewBaseActivity {

    private static String TAG = "BPTodayHistoryOverviewActivity";

    LineChart chart;
    /**
     * Created while the activity is constructed on the main thread, so posts from the loader
     * thread run on the UI thread, where fields and views can be touched.
     */
    private Handler handler = new Handler();

    /**
     * Stays null until the heart rate load finishes; updateChart is only reached once this is
     * non-null.
     */
    private ArrayList<EstimatedValue> hrData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        findViewById(R.id.right_area).setVisibility(View.GONE);
        findViewById(R.id.unitArea).setVisibility(View.GONE);
        findViewById(R.id.layoutBP).setVisibility(View.VISIBLE);
        //load heart rate data


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // heart rate data type matching the blood pressure data type
                int hrType = mPresenter.getTabInfo().dataType == 40976 ? 40977 : 21;

                // The query window is the 24 hours from selectedDate, in milliseconds: 24 * 3600 *
                // 1000 = 86,400,000.
                List<HealthData> list = DbManager.getInstance().getAllDataByTypeAndTime(hrType ,selectedDate, selectedDate + 24 * 3600 * 1000L);
                Collections.sort(list, new Comparator<HealthData>() {
                    @Override
                    public int compare(HealthData o1, HealthData o2) {
                        return (int) (o1.getTimestamp() - o2.getTimestamp());
                    }
                });
                final ArrayList<EstimatedValue> hrList = new ArrayList<>();
                for (HealthData healthData : list) {
                    // Both ends of the window are inclusive, so a record stamped exactly at the
                    // next midnight is kept.
                    if (healthData.getTimestamp() >= selectedDate && healthData.getTimestamp() <= (selectedDate + 24 * 3600 * 1000L)) {
                        EstimatedValue hr = new EstimatedValue();
                        hr.mMillisecond = healthData.getTimestamp();
                        hr.mValue = healthData.getValue();
                        hrList.add(hr);
                    }
                }
                // The list is handed to the main thread before it is published. The chart is
                // redrawn here only if the blood pressure data has already arrived; otherwise
                // loadCacheDone draws it later.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hrData = hrList;
                        if (chart != null && estimatedData != null) {
                            updateChart();
                            chart.invalidate();
                        }
                    }
                });

            }
        });
        t.start();
    }

    @Override
    public void loadCacheDone() {
        if (mPresenter != null) {
            selectedDate = mPresenter.getTabInfo().selectedDate.get();
            // The same one-day window as the heart rate query. The work runs on an io thread and
            // the result is delivered on the main thread, so the views below can be changed
            // directly.
            mPresenter.loadRawData(selectedDate, selectedDate + 24 * 3600 * 1000L).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<EstimatedValue>>() {
                @Override
                public void call(ArrayList<EstimatedValue> estimatedValues) {
                    estimatedData = estimatedValues;

                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    ((TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).mData = estimatedData;
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // The chart is built before updateChart, which needs the chart field. If heart
                    // rate data is not ready yet, the post in onCreate draws the chart when it
                    // arrives.
                    initChart();
                    if (hrData != null) {
                        updateChart();
                    }
                }
            });
        } else {
            Log.e("Cache", "loadCacheDone : mPresenter is null");
        }
    }


    @Override
    void initChart() {
        chart = new LineChart(this);
        UiTool.customLineChart(this, chart);

        // Touch is turned off and highlighting is disabled in updateChart, so the chart is display
        // only.
        chart.setTouchEnabled(false);
        XAxis xAxis = chart.getXAxis();
        // The x axis is measured in hours since selectedDate, matching the x values computed in
        // updateChart.
        xAxis.setAxisMaximum(24f);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new XAxisHourFormatter());

        // With force on, exactly three labels are spaced evenly across 0–24, giving 0, 12 and 24.
        xAxis.setLabelCount(3, true);

        YAxis yl = chart.getAxisLeft();
        yl.setLabelCount(3);
        yl.setAxisMaximum(200f);
        yl.setAxisMinimum(0f);


        // -1 for both sizes is MATCH_PARENT, so the chart fills chartLayout. Each call adds
        // another chart view to that layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        chartLayout.addView(chart, layoutParams);
    }

    @Override
    void updateChart() {


        // CandleEntry is only a holder here, keeping mValue as high and mValue2 as low at one x so
        // both can be sorted together. The 0 and 200 open and close values are never read
        // afterwards.
        List<CandleEntry> candleEntries = new ArrayList<>();
        for (EstimatedValue ev : estimatedData) {
            // The x value is the offset in hours: a reading taken 5,400,000 ms after selectedDate
            // gives 5,400,000 / 3,600,000 = 1.5.
            float inteval = (float) ((ev.mMillisecond - selectedDate));
            CandleEntry ce = new CandleEntry(inteval / 3600000f, ev.mValue, ev.mValue2, 0, 200);
            candleEntries.add(ce);
        }
        // Sorting by x is needed because the line is drawn through the points in list order and
        // the presenter's order is not checked.
        Collections.sort(candleEntries, new EntryXComparator());
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>(3);
        ArrayList<Entry> values = new ArrayList<>(candleEntries.size());
        ArrayList<Entry> values2 = new ArrayList<>(candleEntries.size());
        // Each sorted entry is split into two points at the same x: high goes to the SP line and
        // low goes to the DP line.
        for (CandleEntry entry : candleEntries) {
            Entry e1 = new Entry();
            e1.setX(entry.getX());
            e1.setY(entry.getHigh());
            Entry e2 = new Entry();
            e2.setX(entry.getX());
            e2.setY(entry.getLow());
            values.add(e1);
            values2.add(e2);
        }

        ArrayList<Entry> hrValues = new ArrayList<>();
        for (EstimatedValue ev : hrData) {
            float inteval = (float) ((ev.mMillisecond - selectedDate));
            Entry e = new Entry();
            e.setX(inteval / 3600000f);
            e.setY(ev.mValue);
            // Heart rate values of zero or below are left out, so they leave no dips to zero in
            // the line.
            if (ev.mValue > 0) {
                hrValues.add(e);
            }
        }

        LineDataSet dataSet = new LineDataSet(values, "SP");
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(getResources().getColor(R.color.bar_sp_color, null));
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setColor(getResources().getColor(R.color.bar_sp_color, null));
        dataSet.setLineWidth(2);

        LineDataSet dataSet2 = new LineDataSet(values2, "DP");

        dataSet2.setDrawCircleHole(false);
        dataSet2.setDrawCircles(true);
        dataSet2.setDrawValues(false);
        dataSet2.setCircleColor(getResources().getColor(R.color.bar_dp_color, null));
        dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet2.setColor(getResources().getColor(R.color.bar_dp_color, null));
        dataSet2.setLineWidth(2);


        LineDataSet ds = new LineDataSet(hrValues, "HR");
        ds.setDrawCircleHole(false);
        // A line cannot be drawn through a single point, so circles are turned on only when there
        // is exactly one heart rate value to show.
        ds.setDrawCircles(hrValues.size() == 1);
        ds.setDrawValues(false);


        // With no heart rate values the series is hidden instead of removed, so the data set list
        // always has SP, DP and HR in that order.
        ds.setVisible(hrValues.size() > 0);

        ds.setCircleColor(getResources().getColor(R.color.bar_color, null));
        ds.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        ds.setColor(getResources().getColor(R.color.bar_color, null));
        ds.setLineWidth(2);


        dataSets.add(dataSet);
        dataSets.add(dataSet2);
        dataSets.add(ds);
        LineData lineData = new LineData(dataSets);
        lineData.setHighlightEnabled(false);
        chart.setData(lineData);
    }


    @Override
    protected void setupRecycleView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView.Adapter adapter = new TodayHistoryBaseAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    // Raw data rendered data
    class TodayHistoryBaseAdapter extends RecyclerView.Adapter<TodayHistoryBaseAdapter.RViewHolder> {
        /**
         * VIEW_TYPE_HEADER has a layout branch in onCreateViewHolder, but getItemViewType below
         * returns VIEW_TYPE_ITEM for every position.
         */
        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_ITEM = 2;


        private Calendar mCalendar;
        /**
         * Starts empty so getItemCount is 0 until loadCacheDone assigns the loaded list.
         */
        private ArrayList<EstimatedValue> mData;

        public TodayHistoryBaseAdapter() {
            mCalendar = Calendar.getInstance();
            mData = new ArrayList<EstimatedValue>();
        }


        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEADER) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_history_header, parent, false);
                TextView txtDate = (TextView) itemView.findViewById(R.id.date);

                txtDate.setText(R.string.all_record);
                return new RViewHolder(itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_history_item_two_columns, parent, false);

            // The next arrow is hidden because rows here have no click action.
            View view = itemView.findViewById(R.id.img_next);
            view.setVisibility(View.GONE);
            return new RViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(RViewHolder holder, int position) {
            // Positions map directly to list indices, since no header row is counted in
            // getItemCount.
            EstimatedValue estimatedValue = mData.get(position);

            holder.txtDate.setText(UiTool.rawDateFormat.format(new Date(estimatedValue.mMillisecond)));
            holder.numberL.setText(Tool.formatNumber(estimatedValue.mValue));
            holder.numberR.setText(Tool.formatNumber(estimatedValue.mValue2));
            // The column titles are changed only for this data type. Rows of any other type keep
            // the titles from the layout.
            if (mPresenter.getTabInfo().dataType == 40976) {
                TextView titlel = (TextView) holder.itemView.findViewById(R.id.titlel);
                titlel.setText(R.string.real_sp);

                TextView titler = (TextView) holder.itemView.findViewById(R.id.titler);
                titler.setText(R.string.real_dp);
            }
        }


        @Override
        public int getItemViewType(int position) {

            return VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class RViewHolder extends RecyclerView.ViewHolder {
            public TextView txtDate;
            public TextView numberL;
            public TextView numberR;

            public RViewHolder(View itemView) {
                super(itemView);
                txtDate = (TextView) itemView.findViewById(R.id.date);

                // numberL shows mValue, the high value, and numberR shows mValue2, the low value,
                // matching the SP and DP lines on the chart.
                numberL = (TextView) itemView.findViewById(R.id.count_sbp);
                numberR = (TextView) itemView.findViewById(R.id.count_dbp);
            }
        }


    }
}
