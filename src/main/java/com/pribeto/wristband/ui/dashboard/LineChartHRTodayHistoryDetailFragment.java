/*
 * Shows one day of heart-rate readings as a line chart inside the base fragment's chart area.
 * onCreate reads the selected day from the arguments and starts fetch, which loads type-21 records
 * for that day on a worker thread into the min and max lists. initChart builds the chart with a
 * 0–200 value range and a 0–24 hour range. updateChart turns each value's timestamp into hours
 * after the given date and schedules a redraw. CustomGesture shows markers and highlighting only
 * from a long press until the gesture ends.
 */
package com.pribeto.wristband.ui.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.XAxisHourFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.ui.views.MarkViewSingle;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChartHRTodayHistoryDetailFragment extends TodayHistoryDetailBaseFragment {

  /**
   * Used as the label of the data set drawn for data types other than heart rate.
   */
  private static String TAG = LineChartHRTodayHistoryDetailFragment.class.getSimpleName();

  private LineChart mChart;
  /**
   * Start of the shown day in milliseconds, used as the lower bound of fetch's window; set from
   * the arguments in onCreate and replaced by each updateChart call.
   */
  private long selectedDate;
  /**
   * Filled by fetch's worker thread and created there on first use, so a second fetch appends to
   * the same lists instead of replacing them.
   */
  private List<EstimatedValue> hrMin;
  private List<EstimatedValue> hrMax;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // Must be set before fetch starts, because the worker thread reads selectedDate to build its
    // query window.
    selectedDate = bundle.getLong("selected_date");
    fetch();
  }

  @Override
  public void initChart() {
    FragmentActivity activity = getActivity();
    boolean showChartDetail = getArguments().getBoolean("show_chart_detail");
    mChart = new LineChart(activity);

    // Applied first so the axis settings below override anything it sets on the same properties.
    UiTool.customTodayDetailLineChart(activity, mChart);

    YAxis leftAxis = mChart.getAxisLeft();
    leftAxis.setValueFormatter(new YAxisLineFormatter(mPresenter.getTabInfo().dataType));
    // A fixed 0–200 range with five forced labels puts ticks at 0, 50, 100, 150 and 200.
    leftAxis.setAxisMaximum(200);
    leftAxis.setAxisMinimum(0);
    leftAxis.setLabelCount(5, true);

    XAxis xAxis = mChart.getXAxis();
    // X values are hours after selectedDate, so 0–24 spans one day; three forced labels land at 0,
    // 12 and 24.
    xAxis.setAxisMaximum(24);
    xAxis.setAxisMinimum(0f);
    xAxis.setValueFormatter(new XAxisHourFormatter());
    xAxis.setLabelCount(3, true);

    mChart.setOnChartGestureListener(new CustomGesture());
    // Markers start enabled; CustomGesture switches them off at the end of any gesture and back on
    // with a long press.
    mChart.setDrawMarkers(true);
    MarkViewSingle mv = new MarkViewSingle(activity, R.layout.view_marker_with_title);
    mv.setChartView(mChart); // For bounds control
    mv.setStrings(ResourceTool.getString(activity, mContractView.getPresenter().getTabInfo().unit.get()),
            ResourceTool.getString(activity, mContractView.getPresenter().getTabInfo().markerviewTodayTitle));
    mChart.setMarker(mv);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    mChartArea.addView(mChart, params);
  }

  @Override
  public void updateChart(long date, List<EstimatedValue> xList) {
    List<Entry> entries = new ArrayList<Entry>();
    selectedDate = date;
    for (EstimatedValue l : xList) {
      // The offset is computed in float; for example, a reading 9 h 30 min after date is
      // 34,200,000 ms, which becomes an X value of 9.5.
      float millisecond = l.mMillisecond - date;
      float hour = millisecond / 3600000f;
      Entry e = new Entry();
      e.setX(hour);
      e.setY(l.mValue);
      // Values of zero or below are not plotted, so an all-zero day leaves an empty data set.
      if (l.mValue > 0) {
        entries.add(e);
      }
    }
    // 21: heart rate
    if (mPresenter.getTabInfo().dataType == 21) {
      ArrayList<ILineDataSet> dataSets = new ArrayList<>(3);

      ArrayList<Entry> rateMaxEntries = new ArrayList<>(entries.size());
      ArrayList<Entry> rateMinEntries = new ArrayList<>(entries.size());
      LineDataSet hr;
      hr = new LineDataSet(entries, "HR");
      hr.setDrawCircleHole(false);
      // Circles are drawn only for a single point, because a lone point has no line segment to
      // show it.
      hr.setDrawCircles((entries.size() == 1));
      hr.setDrawValues(false);
      hr.setCircleColor(getResources().getColor(R.color.bar_color, null));
      hr.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
      hr.setColor(getResources().getColor(R.color.bar_color, null));
      hr.setLineWidth(2);
      dataSets.add(hr);
      LineData data = new LineData(dataSets);
      // Highlighting starts off; a long press turns it on through CustomGesture.
      data.setHighlightEnabled(false);
      mChart.setData(data);
      YAxis leftAxis = mChart.getAxisLeft();
      leftAxis.setValueFormatter(new YAxisLineFormatter(mPresenter.getTabInfo().dataType));
      // Asks for about three labels here, in place of the five forced labels set in initChart.
      leftAxis.setLabelCount(3);

    } else {
      // MPAndroidChart line data sets expect entries in ascending X order.
      Collections.sort(entries, new EntryXComparator());
      LineDataSet lineDataSet = new LineDataSet(entries, TAG);
      lineDataSet.setDrawCircleHole(false);
      lineDataSet.setDrawCircles((entries.size() == 1));
      lineDataSet.setCircleColor(getResources().getColor(R.color.bar_color, null));
      lineDataSet.setDrawValues(false);
      lineDataSet.setHighLightColor(Color.WHITE);
      lineDataSet.setDrawHorizontalHighlightIndicator(false);
      lineDataSet.setColor(getResources().getColor(R.color.bar_color, null));
      lineDataSet.setLineWidth(2);

      LineData data = new LineData(lineDataSet);
      mChart.setData(data);
    }

    // The no-argument Handler binds to the calling thread's Looper, so updateChart must run on a
    // thread that has one; the redraw and progress-bar hide happen 500 ms later on that thread.
    new android.os.Handler().postDelayed(
            new Runnable() {
              @Override
              public void run() {
                mChartArea.invalidate();
                mChart.invalidate();
                hideProgressBar();
              }
            }, 500);

  }


  /**
   * Keeps the marker visible only while a long press lasts: a long press enables it, and the end
   * of a gesture disables it again.
   */
  public class CustomGesture implements OnChartGestureListener {

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
      return;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
      // getData returns the data set by updateChart, so gestures are expected only after data has
      // been set.
      LineData d = mChart.getData();
      d.setHighlightEnabled(false);
      mChart.setDrawMarkers(false);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
      LineData d = mChart.getData();
      d.setHighlightEnabled(true);
      mChart.setDrawMarkers(true);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
      return;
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
   * Runs the database query on a new thread so onCreate returns at once; results are kept in hrMin
   * and hrMax.
   */
  private void fetch() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        DbManager dbManager = DbManager.getInstance();
        // Loads type 21 records from selectedDate through the following 24 hours.
        List<HealthData> list = dbManager.getAllDataByTypeAndTime(21, selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS);
        Collections.sort(list, new Comparator<HealthData>() {
          @Override
          public int compare(HealthData lhs, HealthData rhs) {
            // For records inside the one-day window the difference is at most 86,400,000 ms, which
            // fits in an int.
            return (int) (lhs.getTimestamp() - rhs.getTimestamp());
          }
        });
        if (hrMin == null) {
          hrMin = new ArrayList<>();
        }
        if (hrMax == null) {
          hrMax = new ArrayList<>();
        }
        for (HealthData data : list) {
          // Both ends of the window are inclusive, so a record stamped exactly one day after
          // selectedDate is kept.
          if (data.getTimestamp() < selectedDate || data.getTimestamp() > selectedDate + DateUtils.DAY_IN_MILLIS) {
            continue;
          }
          // Each record yields a minimum and a maximum entry with the same timestamp, so both
          // lists stay index-aligned.
          EstimatedValue estimatedValue = new EstimatedValue();
          estimatedValue.mMillisecond = data.getTimestamp();
          estimatedValue.mValue = data.getMin_val();
          hrMin.add(estimatedValue);

          estimatedValue = new EstimatedValue();
          estimatedValue.mMillisecond = data.getTimestamp();
          estimatedValue.mValue = data.getMax_val();
          hrMax.add(estimatedValue);
        }
      }
    });
    t.start();
  }
}
