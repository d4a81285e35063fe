/*
 * Draws a history line chart for a week, month, season or year. initChart builds the chart, sets
 * the value range from the tab's data type and configures the X axis for mTimeType. It then
 * subscribes to the presenter's loader on the io scheduler and delivers the result on the main
 * thread to updateChart. updateChart plots the positive values, keeps every value in a hidden
 * second set, and writes the average of the nonzero values into mNumberView. CustomGesture shows
 * highlighting and markers only from a long press until the gesture ends.
 */
package com.pribeto.wristband.ui.dashboard;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.XAxisDAYFormatter;
import com.pribeto.wristband.data.XAxisMonthFormatter;
import com.pribeto.wristband.data.XAxisSeasonFormatter;
import com.pribeto.wristband.data.XAxisYearFormatter;
import com.pribeto.wristband.data.YAxisLineFormatter;
import com.pribeto.wristband.ui.views.MarkViewSingle;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LineChartHistoryFragment extends HistoryBaseFragment {

  /**
   * Class-name tag; not used by the methods here.
   */
  private static String TAG = LineChartHistoryFragment.class.getSimpleName();

  private LineChart mLineChart;
  private TextView mNumberView;

  @Override
  public void initChart() {
    // mRoot must already hold the inflated layout with the chart and number views before initChart
    // runs.
    mChartArea = mRoot.findViewById(R.id.chart);
    /* Create Line Chart */
    mLineChart = new LineChart(mActivity);
    mNumberView = mRoot.findViewById(R.id.number);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    mChartArea.addView(mLineChart, params);

    // Shared styling goes first so the per-type axis settings below override it.
    UiTool.customLineChart(mActivity, mLineChart);
    YAxis leftAxis = mLineChart.getAxisLeft();
    leftAxis.setValueFormatter(new YAxisLineFormatter(mActivity.getTabInfo().dataType));

    mLineChart.setOnChartGestureListener(new CustomGesture());
    MarkViewSingle mv = new MarkViewSingle(mActivity, R.layout.view_marker_with_title);
    mv.setChartView(mLineChart); // For bounds control
    mv.setStrings(ResourceTool.getString(mActivity, mActivity.getTabInfo().unit.get()),
            ResourceTool.getString(mActivity, mActivity.getTabInfo().markerviewAllHistoryTitle));
    mLineChart.setMarker(mv);

    // Only these data type codes get a fixed value range; any other type keeps the range set by
    // customLineChart. Type 40967 gets a 50–100 range without forced labels.
    switch (mActivity.getTabInfo().dataType) {
      case 21:
      case 40977: {
        leftAxis.setAxisMaximum(200);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        break;
      }
      case 40967: {
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(50);
        break;
      }
      case 40969: {
        leftAxis.setAxisMaximum(200);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        break;
      }
      case 40983: {
        leftAxis.setAxisMaximum(120);
        leftAxis.setAxisMinimum(80);
        leftAxis.setLabelCount(5, true);
        break;
      }
    }

    // Time types: 11 weekly, 12 monthly, 13 season, 14 yearly
    if (mTimeType == 11) {
      // The weekly range sets only a formatter and leaves the X extent to the plotted data.
      mLineChart.getXAxis().setValueFormatter(new XAxisDAYFormatter(mActivity));
      // Each range follows the same pattern: load on the io scheduler, deliver to updateChart on
      // the main thread with mStartTime, pass errors to IGNORE_LOAD_ERROR, and store the
      // subscription in mSubscription.
      mSubscription = mActivity.getPresenter().loadWeeklyData(mStartTime).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EstimatedValue>>() {

        @Override
        public void call(List<EstimatedValue> data) {
          updateChart(mStartTime, data);
        }
      }, IGNORE_LOAD_ERROR);
    } else if (mTimeType == 12) {
      // The monthly X axis runs from day 1 to the month's length, matching updateChart, which
      // numbers monthly entries from 1; for a 30-day month the range is 1–30.
      mLineChart.getXAxis().setAxisMinimum(1f);
      mLineChart.getXAxis().setAxisMaximum((float) Tool.getMonthDays(mStartTime));
      mLineChart.getXAxis().setLabelCount(4, true);
      mLineChart.getXAxis().setAvoidFirstLastClipping(true);
      mLineChart.getXAxis().setValueFormatter(new XAxisMonthFormatter(Tool.getMonth(mStartTime)));
      mSubscription = mActivity.getPresenter().loadMonthlyData(mStartTime).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EstimatedValue>>() {

        @Override
        public void call(List<EstimatedValue> data) {
          updateChart(mStartTime, data);
        }
      }, IGNORE_LOAD_ERROR);
    } else if (mTimeType == 13) {
      // The season range fixes only the minimum; the maximum follows the data.
      mLineChart.getXAxis().setAxisMinimum(0f);
      mLineChart.getXAxis().setLabelCount(3, true);
      mLineChart.getXAxis().setAvoidFirstLastClipping(true);
      mLineChart.getXAxis().setValueFormatter(new XAxisSeasonFormatter(getActivity(), mStartTime));
      mSubscription = mActivity.getPresenter().loadSeasonData(mStartTime).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EstimatedValue>>() {

        @Override
        public void call(List<EstimatedValue> data) {
          updateChart(mStartTime, data);
        }
      }, IGNORE_LOAD_ERROR);
    } else if (mTimeType == 14) {
      mLineChart.getXAxis().setAxisMinimum(0f);
      // The yearly range is fixed at 0–12.
      mLineChart.getXAxis().setAxisMaximum(12f);
      mLineChart.getXAxis().setLabelCount(3, true);
      mLineChart.getXAxis().setAvoidFirstLastClipping(true);
      mLineChart.getXAxis().setValueFormatter(new XAxisYearFormatter(getActivity()));
      mSubscription = mActivity.getPresenter().loadYearData(mStartTime).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EstimatedValue>>() {

        @Override
        public void call(List<EstimatedValue> data) {
          updateChart(mStartTime, data);
        }
      }, IGNORE_LOAD_ERROR);
    }

    // Heart rate uses its own average title; other types take theirs from the tab info.
    TextView averageTitle = mRoot.findViewById(R.id.average_title);
    if (mActivity.getTabInfo().dataType == 21) {
      averageTitle.setText(R.string.non_ac_hr_avg);
    } else {
      averageTitle.setText(mActivity.getTabInfo().numberLevelSubTitle.get());
    }
  }

  /**
   * Unused overload in this subclass; all loaders call the two-argument version.
   */
  @Override
  void updateChart(long startTime, List<EstimatedValue> xList, ArrayList<Entry> yList) {
    // Do nothing
  }

  @Override
  public void updateChart(long startTime, List<EstimatedValue> xList) {
    // lastyList gets an entry for every input value, including zeros. yList and notZeroYList get
    // only the positive ones.
    ArrayList<Entry> lastyList = new ArrayList<>();
    final ArrayList<Entry> yList = new ArrayList<>(xList.size());
    final ArrayList<Entry> notZeroYList = new ArrayList<>(xList.size());
    double total = 0.0;
    // i is the X position, starting at 1 for the monthly range and 0 otherwise. j counts nonzero
    // values and is the divisor for the average.
    int i = mTimeType == 12 ? 1 : 0, j = 0;
    for (EstimatedValue data : xList) {
      // X is the position in xList (counted from 1 for the monthly range), not a time.
      Entry e = new Entry(i++, data.mValue);
      if (mActivity.getPresenter().getTabInfo().dataType == 40969) {
        float value = data.mValue;
        e.setY(value);
      }
      lastyList.add(e);
      // Only positive values are plotted and summed, while j counts any nonzero value. For
      // example, inputs 0, 60, 80 give points at X 1 and 2, a total of 140, and j = 2.
      if (e.getY() > 0) {
        notZeroYList.add(e);
        yList.add(e);
        total += data.mValue;
      }

      if (data.mValue != 0) {
        j++;
      }
    }

    LineDataSet dataSetNotZero = new LineDataSet(yList, "NonZero");
    dataSetNotZero.setDrawCircleHole(false);
    dataSetNotZero.setDrawCircles(true);
    dataSetNotZero.setDrawValues(false);
    dataSetNotZero.setCircleColor(getResources().getColor(R.color.bar_color));
    // Hidden when no value is positive.
    dataSetNotZero.setVisible(notZeroYList.size() > 0);
    dataSetNotZero.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    dataSetNotZero.setColor(getResources().getColor(R.color.bar_color, null));
    dataSetNotZero.setLineWidth(2);
    // Holds every position, including zeros, and is never drawn.
    LineDataSet dataSet = new LineDataSet(lastyList, "Zero");
    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    dataSet.setVisible(false);
    LineData lineData = new LineData(dataSetNotZero, dataSet);
    // Sets the circle color again, replacing the bar color set above with white.
    dataSetNotZero.setDrawCircles(true);
    dataSetNotZero.setCircleColor(Color.WHITE);

    lineData.setHighlightEnabled(true);
    mLineChart.setData(lineData);
    mLineChart.forceLayout();
    if (mActivity.getPresenter().getTabInfo().dataType == 40969) {
      // Type 40969 shows two decimals, for example 140 / 3 gives "46.67". Other types cast total
      // to int and use integer division, which gives "46". When j is 0 the text is "0.0" or "0".
      mNumberView.setText(j == 0 ? "0.0" : String.format(Locale.ENGLISH, "%.2f", (total / (double) j)));
    } else {
      mNumberView.setText(String.valueOf(j == 0 ? 0 : (String.format(Locale.ENGLISH, "%d", (int) total / j))));
    }
    mChartArea.invalidate();

  }


  /**
   * Same toggling as in the detail chart: a long press enables highlight and markers, and the end
   * of any gesture disables them.
   */
  public class CustomGesture implements OnChartGestureListener {

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
      return;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
      // Relies on updateChart having set data before any gesture arrives.
      LineData d = mLineChart.getData();
      d.setHighlightEnabled(false);
      mLineChart.setDrawMarkers(false);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
      LineData d = mLineChart.getData();
      d.setHighlightEnabled(true);
      mLineChart.setDrawMarkers(true);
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
}
