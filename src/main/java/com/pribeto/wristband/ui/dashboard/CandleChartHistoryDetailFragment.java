/*
 * Plots paired readings from EstimatedValue lists (mValue as the high line, mValue2 as the low
 * line) against hours elapsed since a start time. An optional third line shows heart rate, and a
 * text view shows a daily count. The base fragment's onCreateView supplies mRoot, and initChart
 * builds mChart and adds it to mChartArea. Either updateChart overload then replaces the chart
 * data, so initChart has to run before them because they dereference mChart. The gesture listener
 * keeps highlighting and the two-column marker switched off except after a long press.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.ui.views.MarkViewTwoColumns;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CandleChartHistoryDetailFragment extends TodayHistoryDetailBaseFragment  {
    private static String TAG = CandleChartHistoryDetailFragment.class.getSimpleName();
    private LineChart mChart;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView runs before mRoot is read here, and its return value is discarded
        // in favour of mRoot.
        super.onCreateView(inflater, container, savedInstanceState);
        mRoot.findViewById(R.id.number_area).setVisibility(View.GONE);
        mRoot.findViewById(R.id.bp_number_area).setVisibility(View.VISIBLE);
        return mRoot;
    }

    @Override
    public void initChart() {

        // mContractView is cast to Context, so whatever implements the contract view must also be
        // a Context or this throws ClassCastException.
        Context context = (Context) mContractView;
        mChart = new LineChart(context);
        UiTool.customLineChart(context, mChart);
        mChart.setOnChartGestureListener(new CustomGesture());
        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setValueFormatter(new YAxisLineFormatter(mPresenter.getTabInfo().dataType));
        yAxis.setLabelCount(5);
        // The y range is fixed at 0 to 200 rather than fitted to the data, so readings outside
        // that band are drawn off the plot area.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(200f);


        XAxis xAxis = mChart.getXAxis();

        // The x range 0 to 24 matches the hour offsets computed in updateChart, and the forced
        // count of 3 puts labels at 0, 12 and 24.
        xAxis.setAxisMaximum(24);
        xAxis.setAxisMinimum(0);

        xAxis.setValueFormatter(new XAxisHourFormatter());
        xAxis.setLabelCount(3,true);

        // Markers start enabled, but updateChart turns highlighting off, so no marker appears
        // until CustomGesture reacts to a long press.
        mChart.setDrawMarkers(true);
        MarkViewTwoColumns mv = new MarkViewTwoColumns(context, R.layout.view_marker_two_columns);
        mv.setChartView(mChart); // For bounds control
        mv.setStrings(mContractView.getPresenter().getTabInfo().unit.get(),
                R.string.sbp, R.string.dbp);
        mChart.setMarker(mv); // Set the marker to the chart

        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mChartArea.addView(mChart, params);
    }

    @Override
    public void updateChart(long start, List<EstimatedValue> data) {
        List<CandleEntry> newData =  new ArrayList<>();
        for(EstimatedValue raw : data){
            // The millisecond offset from start becomes fractional hours; for example, 5,400,000
            // ms after start gives 5,400,000 / 3,600,000 = 1.5.
            float hour = raw.mMillisecond - start;
            hour /= 3600000;
            // CandleEntry only carries x, high (mValue) and low (mValue2) so they can be sorted
            // together; the open and close values 0 and 200 are never read afterwards.
            CandleEntry ce = new CandleEntry(hour,raw.mValue,raw.mValue2,0,200);
            newData.add(ce);
        }

        // The line data sets expect entries in ascending x order, so readings that arrive out of
        // time order are sorted before the two lines are split apart.
        Collections.sort(newData, new EntryXComparator());

        List<ILineDataSet> sets = new ArrayList<ILineDataSet>(2);
        List<Entry> highEntries = new ArrayList<Entry>(newData.size());
        List<Entry> lowEntries = new ArrayList<Entry>(newData.size());
        // Each sorted entry yields one point on the high line and one on the low line at the same
        // x, so both lists have equal length and matching x values.
        for(CandleEntry ce : newData){
            Entry hE = new Entry();
            hE.setX(ce.getX());
            hE.setY(ce.getHigh());
            Entry lE = new Entry();
            lE.setX(ce.getX());
            lE.setY(ce.getLow());
            highEntries.add(hE);
            lowEntries.add(lE);
        }
        LineDataSet highSet = new LineDataSet(highEntries, "SP");
        highSet.setDrawCircleHole(false);
        highSet.setDrawCircles(true);
        highSet.setDrawValues(false);
        highSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        highSet.setCircleColor(getResources().getColor(R.color.bar_sp_color,null));
        highSet.setColor(getResources().getColor(R.color.bar_sp_color,null));
        highSet.setLineWidth(2);

        LineDataSet lowSet = new LineDataSet(lowEntries, "DP");
        lowSet.setDrawCircleHole(false);
        lowSet.setDrawCircles(true);
        lowSet.setDrawValues(false);
        lowSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lowSet.setCircleColor(getResources().getColor(R.color.bar_dp_color,null));
        lowSet.setColor(getResources().getColor(R.color.bar_dp_color,null));
        lowSet.setLineWidth(2);

        sets.add(highSet);
        sets.add(lowSet);
        LineData st = new LineData(sets);
        // Highlighting stays off after every data update, so a marker left over from a previous
        // long press disappears.
        st.setHighlightEnabled(false);
        mChart.setData(st);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; both views are redrawn two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mChartArea.invalidate();
                mChart.invalidate();
            }
        }, 2000);
    }

    /**
     * Also fills the count text and adds a heart-rate line; unlike the other overload, it hides
     * the progress bar once the delayed redraw runs. data and heartRateData are iterated without a
     * null check, whereas countData may be null.
     */
    public void updateChart(long start, List<EstimatedValue> data, ArrayList<EstimatedValue> heartRateData,
                            List<HealthDailyData> countData) {


        List<CandleEntry> newData =  new ArrayList<>();
        // Only the first HealthDailyData is shown; a null or empty list leaves the text view
        // unchanged.
        if(countData != null && !countData.isEmpty()){
            HealthDailyData dailyData  =  countData.get(0);
            TextView tv = mRoot.findViewById(R.id.counthr);
            // The cast truncates, so a value of 72.9 is shown as "72"; Locale.ENGLISH keeps the
            // digits ASCII regardless of the device locale.
            tv.setText(String.format(Locale.ENGLISH,"%d",(int)dailyData.getValue()));
        }
        for(EstimatedValue raw : data){
            float hour = raw.mMillisecond - start;
            hour /= 3600000;
            CandleEntry ce = new CandleEntry(hour,raw.mValue,raw.mValue2,0,200);
            newData.add(ce);
        }

        Collections.sort(newData, new EntryXComparator());


        List<ILineDataSet> sets = new ArrayList<ILineDataSet>( 3);
        List<Entry> highEntries = new ArrayList<Entry>(newData.size());
        List<Entry> lowEntries = new ArrayList<Entry>(newData.size());
        List<Entry> heartRateEntries = new ArrayList<Entry>();
        for(CandleEntry ce : newData){
            Entry hE = new Entry();
            hE.setX(ce.getX());
            hE.setY(ce.getHigh());
            Entry lE = new Entry();
            lE.setX(ce.getX());
            lE.setY(ce.getLow());
            highEntries.add(hE);
            lowEntries.add(lE);
        }
        // Heart-rate points use the same hour conversion but are added in the order given, without
        // the sort applied to the paired readings.
        for(EstimatedValue raw : heartRateData){
            float hour = raw.mMillisecond - start;
            hour /= 3600000;
            Entry heart= new Entry();
            heart.setX(hour);
            heart.setY(raw.mValue);
            // Zero or negative values are dropped, so the line joins its neighbouring points
            // instead of dipping to the axis.
            if(raw.mValue > 0){
                heartRateEntries.add(heart);
            }

        }
        LineDataSet highSet = new LineDataSet(highEntries, "SP");
        highSet.setDrawCircleHole(false);
        highSet.setDrawCircles(true);
        highSet.setDrawValues(false);
        highSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        highSet.setCircleColor(getResources().getColor(R.color.bar_sp_color,null));
        highSet.setColor(getResources().getColor(R.color.bar_sp_color,null));
        highSet.setLineWidth(2);

        LineDataSet lowSet = new LineDataSet(lowEntries, "DP");
        lowSet.setDrawCircleHole(false);
        lowSet.setDrawCircles(true);
        lowSet.setDrawValues(false);
        lowSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lowSet.setCircleColor(getResources().getColor(R.color.bar_dp_color,null));
        lowSet.setColor(getResources().getColor(R.color.bar_dp_color,null));
        lowSet.setLineWidth(2);

        LineDataSet heartSet = new LineDataSet(heartRateEntries, "HR");
        heartSet.setDrawCircleHole(false);
        // A line with a single point has no segment to draw, so a circle is drawn only in that
        // case to keep the point visible.
        heartSet.setDrawCircles(heartRateEntries.size() == 1);
        heartSet.setDrawValues(false);
        // With no heart-rate points the data set is still added to the chart but hidden.
        heartSet.setVisible(heartRateEntries.size() > 0);
        heartSet.setCircleColor(getResources().getColor(R.color.bar_color,null));
        heartSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        heartSet.setColor(getResources().getColor(R.color.bar_color,null));
        heartSet.setLineWidth(2);

        sets.add(highSet);
        sets.add(lowSet);
        sets.add(heartSet);
        LineData st = new LineData(sets);
        st.setHighlightEnabled(false);
        mChart.setData(st);
        // After half a second the views are redrawn and the progress bar is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mChartArea.invalidate();
                mChart.invalidate();
                hideProgressBar();
            }
        }, 500);

    }

    /**
     * An inner class so that it can reach mChart. A long press turns highlighting and markers on,
     * and the end of a touch gesture turns both off again, so a marker shows only after a long
     * press until the gesture ends.
     */
    public class CustomGesture implements OnChartGestureListener
    {

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
                lastPerformedGesture) { }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
                lastPerformedGesture) {
            // The chart data is read without a null check, so this relies on updateChart having
            // already set it.
            LineData data = mChart.getData();
            data.setHighlightEnabled(false);
            mChart.setDrawMarkers(false);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            LineData data = mChart.getData();
            data.setHighlightEnabled(true);
            mChart.setDrawMarkers(true);
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) { }

        @Override
        public void onChartSingleTapped(MotionEvent me) { }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float
                velocityY) { }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) { }

    }

}
