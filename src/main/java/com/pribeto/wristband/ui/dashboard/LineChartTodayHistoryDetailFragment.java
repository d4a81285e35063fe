/*
 * Shows one day's values as a touchable line chart spanning hours 0 to 24. initChart builds the
 * chart, fixes the left-axis range by the tab's data type, attaches a marker view and a gesture
 * listener, and adds the chart to mChartArea. updateChart turns each EstimatedValue into an hour
 * offset from the given date and drops values that are not positive. It then sorts the points and
 * sets them as the chart data, and 500 ms later it redraws and hides the progress bar. initChart
 * must run before updateChart, which uses mChart. Highlights and markers show during a long press
 * and are turned off when the gesture ends.
 */
package com.pribeto.wristband.ui.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.ui.views.MarkViewSingle;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartTodayHistoryDetailFragment extends TodayHistoryDetailBaseFragment {
    private static String TAG = LineChartTodayHistoryDetailFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Created in initChart; updateChart and the gesture listener both require it to be set.
     */
    private LineChart mChart;


    @Override
    public void initChart() {
        FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();

        // getArguments() must not be null here; a missing key reads as false, which leaves the
        // detail area at its layout visibility.
        boolean showDetail = bundle.getBoolean("show_chart_detail");

        if (showDetail == true) {
            mRoot.findViewById(R.id.chart_hr_detail_area).setVisibility(View.VISIBLE);
        }

        mChart = new LineChart(activity);
        UiTool.customTodayDetailLineChart(activity, mChart);

        YAxis yAxis = mChart.getAxisLeft();
        YAxisLineFormatter yAxisLineFormatter = new YAxisLineFormatter(mPresenter.getTabInfo().dataType);
        yAxis.setValueFormatter(yAxisLineFormatter);

        // Unlike the week chart, type 40967 here also forces five labels; unlisted types keep an
        // auto-scaled axis.
        switch (mPresenter.getTabInfo().dataType) {
            case 21:
            case 40977:
                yAxis.setAxisMinimum(0);
                yAxis.setAxisMaximum(200);
                yAxis.setLabelCount(5, true);
                break;
            case 40967:
                yAxis.setAxisMaximum(100);
                yAxis.setAxisMinimum(50);
                yAxis.setLabelCount(5, true);
                break;
            case 40983:
                yAxis.setAxisMaximum(120);
                yAxis.setAxisMinimum(80);
                yAxis.setLabelCount(5, true);
                break;
            case 40969:
                yAxis.setAxisMinimum(0);
                yAxis.setAxisMaximum(200);
                yAxis.setLabelCount(5, true);
                break;
        }

        XAxis xAxis = mChart.getXAxis();
        // The fixed 0 to 24 range matches the hour offsets built in updateChart; three forced
        // labels fall at 0, 12 and 24.
        xAxis.setAxisMaximum(24);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new XAxisHourFormatter());
        xAxis.setLabelCount(3, true);

        mChart.setOnChartGestureListener(new CustomGesture());


        // Markers start on; CustomGesture switches them off after the first gesture ends and back
        // on with a long press.
        mChart.setDrawMarkers(true);

        MarkViewSingle markViewSingle = new MarkViewSingle(activity, R.layout.view_marker_with_title);
        markViewSingle.setChartView(mChart); // For bounds control

        // The marker's unit and title strings come from the tab info's resource ids, read through
        // the contract view's presenter.
        markViewSingle.setStrings(ResourceTool.getString(activity, mContractView.getPresenter().getTabInfo().unit.get()),
                ResourceTool.getString(activity, mContractView.getPresenter().getTabInfo().markerviewTodayTitle));
        mChart.setMarker(markViewSingle);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mChartArea.addView(mChart, layoutParams);
    }

    @Override
    public void updateChart(long theDate, List<EstimatedValue> estimatedData) {
        List<Entry> fitValues = new ArrayList<Entry>();
        for (EstimatedValue entry : estimatedData) {
            // The float divisor makes this fractional: a point 5,400,000 ms after theDate gives
            // 5,400,000 / 3,600,000 = 1.5 hours.
            long deltaOfTimestamp = entry.mMillisecond - theDate;
            Entry e = new Entry();
            e.setX(deltaOfTimestamp / (3600 * 1000.0f));
            e.setY(entry.mValue);

            // Non-positive values are not plotted, so the line joins the remaining points directly
            // across any gap.
            if (entry.mValue > 0) {
                fitValues.add(e);
            }
        }

        // Line data sets expect entries in ascending x order, because the chart searches them by
        // x.
        Collections.sort(fitValues, new EntryXComparator());

        LineDataSet set = new LineDataSet(fitValues, TAG);
        set.setDrawCircleHole(false);
        // A single point has no line segment to draw, so its circle is the only thing that makes
        // it visible.
        set.setDrawCircles(fitValues.size() == 1);
        set.setCircleColor(getResources().getColor(R.color.bar_color, null));

        set.setDrawValues(false);
        // The highlight is white and only vertical, since the horizontal indicator is turned off.
        set.setHighLightColor(Color.WHITE);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setColor(getResources().getColor(R.color.bar_color, null));
        set.setLineWidth(2.0f);

        // Type 40969 always draws white circles, whatever the number of points.
        if (mPresenter.getTabInfo().dataType == 40969) {
            set.setCircleColor(Color.WHITE);

            set.setDrawCircles(true);
        }
        LineData lineData = new LineData(set);
        mChart.setData(lineData);

        // new Handler() binds to the calling thread's Looper, so updateChart must be called on a
        // thread that has one. The redraw and hiding the progress bar both wait 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mChartArea.invalidate();
                mChart.invalidate();
                hideProgressBar();


            }
        }, 500);
    }

    private List<Entry> getDataSet() {
        return this.mContractView.getPresenter().getDataSet(0, 96, 0);

    }

    /**
     * Ties highlights and markers to press-and-hold: a long press enables them and the end of any
     * gesture disables them. Both handlers read mChart's data and so need updateChart to have run.
     */
    public class CustomGesture implements OnChartGestureListener {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            LineData lineData = mChart.getData();
            lineData.setHighlightEnabled(false);
            mChart.setDrawMarkers(false);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            LineData lineData = mChart.getData();
            lineData.setHighlightEnabled(true);
            mChart.setDrawMarkers(true);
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
