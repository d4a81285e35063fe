/*
 * Static helpers that configure two chart libraries and shape sampled waveform data for them. The
 * two init methods fix a hellocharts viewport and its scroll and zoom modes. The setEPGData
 * overloads load entries into an MPAndroidChart LineChart, and the first one also sets up an x
 * axis of 30 × 256 samples labelled in seconds. getEcgLineChartData and getPpgLineChartData build
 * hellocharts LineChartData with fixed second labels over a background bitmap. getPPgData is a
 * stateful second-order IIR filter whose history lives in static arrays shared by every caller, so
 * samples of one stream must be fed one at a time in order.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.pribeto.wristband.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;

public class ChartDataUtil {

	private static final String TAG = "ChartDataUtil";

	/**
	 * Writes the given bounds into the chart's current viewport object, then uses it as both the
	 * maximum and the current viewport, so the visible window starts at the full range; scrolling
	 * and zooming are horizontal only.
	 */
	public static void initDataChartView(AbstractChartView chartView, float left, float top,
                                         float right, float bottom) {
		Viewport maxViewPort = chartView.getCurrentViewport();
		maxViewPort.top = top;
		maxViewPort.bottom = bottom;
		maxViewPort.left = left;
		maxViewPort.right = right;
		chartView.setScrollEnabled(true);
		chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		// Viewport calculation is turned off so that these bounds are kept instead of being
		// recomputed to fit the data.
		chartView.setViewportCalculationEnabled(false);
		chartView.setMaximumViewport(maxViewPort);
		chartView.setZoomType(ZoomType.HORIZONTAL);
		chartView.setCurrentViewport(maxViewPort, false);
	}

	/**
	 * Same as initDataChartView, except that container scrolling is set for a chart inside a
	 * ScrollView and zoom works on both axes.
	 */
	public static void initDataChartHistoryView(AbstractChartView chartView, float left, float top,
                                         float right, float bottom) {
		Viewport maxViewPort = chartView.getCurrentViewport();
		maxViewPort.top = top;
		maxViewPort.bottom = bottom;
		maxViewPort.left = left;
		maxViewPort.right = right;
		chartView.setScrollEnabled(true);
		chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL_IN_ScrollView);
		chartView.setViewportCalculationEnabled(false);
		chartView.setMaximumViewport(maxViewPort);
		chartView.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		chartView.setCurrentViewport(maxViewPort, false);
	}

	/**
	 * Each non-null value becomes a point at x equal to its list index, scaled by 1/1000 (1500
	 * becomes 1.5); a null is skipped but its index is still consumed, so it leaves a gap in x.
	 */
	public static void setEPGData(List<Integer> listValue, LineChart chart) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		for (int i = 0; i < listValue.size(); i++) {
			Integer item = listValue.get(i);
			if (item == null) {
				continue;
			}

			entries.add(new Entry(i, item / 1000f));
		}

		LineDataSet set1 = new LineDataSet(entries, "DataSet 1");
		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setColor(Color.rgb(244, 0, 0));
		set1.setValueTextColor(ColorTemplate.getHoloBlue());
		set1.setLineWidth(1.5f);
		set1.setDrawCircles(false);
		set1.setDrawValues(false);
		set1.setFillColor(Color.rgb(244, 0, 0));
		set1.setDrawCircleHole(false);

		// create a data object with the datasets
		LineData data = new LineData(set1);
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);
		data.setDrawValues(false);

		// set data
		chart.setData(data);

		XAxis xAxis = chart.getXAxis();
		xAxis.setTextColor(Color.DKGRAY);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setAxisMinimum(0f);
		// The axis spans 30 × 256 = 7680 samples, which the formatter below shows as 0 to 30
		// seconds at 256 samples per second.
		xAxis.setAxisMaximum(30 * 256);

		// Thirty forced labels are spaced 7680 / 29 ≈ 264.8 apart, so after truncation they read
		// 0s, 1s, 2s … 30s without sitting exactly on whole seconds.
		xAxis.setLabelCount(30, true);
		xAxis.setGranularityEnabled(true);
		xAxis.setGranularity(0.1f);

		xAxis.setValueFormatter(new IAxisValueFormatter() {
			private ArrayList<Integer> arrayList = new ArrayList<Integer>();

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The cast applies before the division, so this is integer division: 600.5 becomes
				// 600 / 256 = 2, shown as "2s".
				return (int) value / 256 + "s";
			}
		});

		// Half a second later the chart is zoomed 15× horizontally about pixel (0, 0), which shows
		// about 7680 / 15 = 512 samples, or roughly 2 seconds.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				chart.zoom(15f, 1f, 0, 0);
				chart.postInvalidate();
				chart.invalidate();
			}
		}, 500);
	}

	/**
	 * Loads prepared entries with the same line styling, but leaves the x axis and zoom as they
	 * are.
	 */
	public static void setEPGData(ArrayList<Entry> entries, LineChart chart) {
		LineDataSet set1 = new LineDataSet(entries, "DataSet 1");
		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setColor(Color.rgb(244, 0, 0));
		set1.setValueTextColor(ColorTemplate.getHoloBlue());
		set1.setLineWidth(1.5f);
		set1.setDrawCircles(false);
		set1.setDrawValues(false);
		set1.setFillAlpha(65);
		set1.setFillColor(Color.rgb(244, 0, 0));
		set1.setDrawCircleHole(false);

		// create a data object with the datasets
		LineData data = new LineData(set1);
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);
		// set data
		chart.setData(data);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				chart.invalidate();
			}
		}, 500);
	}

	public static LineChartData getEcgLineChartData(Context context, List<Integer> listValue, int color) {
		LineChartData lineChartData = new LineChartData();

		List<Line> lines = new ArrayList<Line>();
		Line line = new Line();
		List<PointValue> values = new ArrayList<PointValue>();

		List<AxisValue> valuesAxis = new ArrayList<AxisValue>();
		Axis axis = new Axis();
		// Thirty labels are placed at 256 × j, from "0s" at x 0 to "29s" at x 7424.
		for (int j = 0; j < 30; j++) {
			AxisValue value = new AxisValue(256 * j);
			value.setLabel((j + "s").toCharArray());
			valuesAxis.add(value);
		}
		axis.setValues(valuesAxis);

		for (int i = 0; i < listValue.size(); i++) {
			try {
				// Dividing by 1000 turns 1234 into 1.234; a null element throws during unboxing
				// and is caught below, but its index still counts, so later points keep their
				// positions.
				float lable = (float) listValue.get(i) / 1000;
				PointValue item = new PointValue();
				item.set(i, lable);
				values.add(item);
			} catch (Exception e) {
				// samples that cannot be read are skipped
			}
		}

		line.setValues(values);
		line.setColor(color);
		line.setCubic(true);
		line.setStrokeWidth(2);
		line.setHasPoints(false);
		lines.add(line);

		lineChartData.setLines(lines);
		// The background bitmap is decoded again from resources on every call.
		lineChartData.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_ecg_h));
		lineChartData.setAxisXBottom(axis.setHasAxisLines(false));
		return lineChartData;
	}

	public static LineChartData getPpgLineChartData(Context context, List<Float> listValue, int color) {
		LineChartData lineChartData = new LineChartData();

		List<Line> lines = new ArrayList<Line>();
		Line line = new Line();
		List<PointValue> values = new ArrayList<PointValue>();

		List<AxisValue> valuesAxis = new ArrayList<AxisValue>();
		Axis axis = new Axis();
		// Seven labels are placed at 200 × j, so this axis assumes 200 samples per second, running
		// from "0s" at x 0 to "6s" at x 1200.
		for (int j = 0; j < 7; j++) {
			AxisValue value = new AxisValue(200 * j);
			value.setLabel((j + "s").toCharArray());
			valuesAxis.add(value);
		}
		axis.setValues(valuesAxis);

		for (int i = 0; i < listValue.size(); i++) {
			// There is no catch here, so a null element's unboxing throws out of the method.
			float lable = listValue.get(i);
			PointValue item = new PointValue();
			item.set(i, lable);
			values.add(item);
		}

		line.setValues(values);
		line.setColor(color);
		line.setCubic(true);
		line.setStrokeWidth(1);
		line.setHasPoints(false);
		lines.add(line);

		lineChartData.setLines(lines);
		lineChartData.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_ecg_h));
		lineChartData.setAxisXBottom(axis.setHasAxisLines(false));
		return lineChartData;
	}

	// IIR filter state (input and output history) and coefficients for the PPG signal
	static double tmp_x[] = new double[5], tmp_y[] = new double[5];

	/**
	 * Numerator coefficients sum to 0.0268 + 0 − 0.0268 = 0, so the filter's gain for a constant
	 * input is zero and a steady offset decays away.
	 */
	static double[] IIR8_B = { 0.02680, 0.0, -0.02680 };
	static double[] IIR8_A = { 1.00000, -1.9447, 0.9465 };

	/**
	 * Treats the raw value as a signed 16-bit sample, runs it through the IIR filter
	 * and clamps the result to the range -199..199.
	 */
	public static float getPPgData(int PPG_val) {
		int IIR_in = PPG_val;
		// Reads values 0 to 65535 as signed 16-bit numbers: 65535 becomes −1 and 32768 becomes
		// −32768, while values below 32768 pass through unchanged.
		if (IIR_in >= 32768) IIR_in -= 65536;

		int i;

		// Shifts the history one step (index 1 to 2, then index 0 to 1) before the new sample goes
		// into index 0; the order matters so that nothing is overwritten before it is copied.
		for (i = 2; i > 0; i--) {
			tmp_x[i] = tmp_x[i - 1];
			tmp_y[i] = tmp_y[i - 1];
		}

		tmp_x[0] = IIR_in;

		// Difference equation y[n] = b0·x[n] + b1·x[n−1] + b2·x[n−2] − a1·y[n−1] − a2·y[n−2]. From
		// zero state, an input of 1000 gives 26.8, and a second 1000 gives 26.8 + 1.9447 × 26.8 ≈
		// 78.9.
		tmp_y[0] = IIR8_B[0] * tmp_x[0] + IIR8_B[1] * tmp_x[1] + IIR8_B[2] * tmp_x[2] - IIR8_A[1] * tmp_y[1]
				- IIR8_A[2] * tmp_y[2];

		// The clamped value is stored back into the history, so it is the value that feeds back
		// into the next call's output.
		if (tmp_y[0] > 199) tmp_y[0] = 199;
		if (tmp_y[0] < -199) tmp_y[0] = -199;

		return (float) tmp_y[0];
	}
}
