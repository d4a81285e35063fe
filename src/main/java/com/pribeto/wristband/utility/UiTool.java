/*
 * Turns epoch-millisecond times into display strings and applies fixed styling to UI widgets.
 * Shared date formats feed getTimeTitle, which gives either a single year or a start–end span,
 * picked by a range code. The picker helpers set bounds and hide the divider. The four chart
 * setups all end in customXY for axis styling, and they differ in zoom rules, renderer, right
 * offset and whether they call invalidate first. getBatteryLevelIcon maps a level to one of four
 * drawable ids.
 */
package com.pribeto.wristband.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.views.CustomBarRender;
import com.pribeto.wristband.ui.views.CustomLineChartRenderer;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class UiTool {

    public static SimpleDateFormat detailDateFormatDash = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static SimpleDateFormat detailDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    public static SimpleDateFormat dailyDateFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
    public static SimpleDateFormat rawDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Same pattern as dailyDateFormat; getTimeTitle uses this one for both ends of every span.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
    /**
     * getTimeTitle uses it only for range 14, giving just the four-digit year.
     */
    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);

    static {
        // Sets these three formats to the default zone as read when the class loads.
        dailyDateFormat.setTimeZone(TimeZone.getDefault());
        rawDateFormat.setTimeZone(TimeZone.getDefault());
        detailDateFormat.setTimeZone(TimeZone.getDefault());
    }

    // range: 11 week, 12 month, 13 season, 14 year
    public static String getTimeTitle(int range, long originTime) {
        // Each span case formats the start and an end time taken from Tool with the same MM/dd
        // pattern, so range 11 gives two month/day pairs joined by " - ". Range 14 gives only the
        // year, and any other code leaves the builder empty.
        StringBuilder stringBuilder = new StringBuilder();
        switch (range) {
            case 14:
                stringBuilder.append(yearFormat.format(originTime));
                break;
            case 12:
                stringBuilder.append(timeFormat.format(originTime));
                stringBuilder.append(" - ");
                stringBuilder.append(timeFormat.format(Tool.getMonthEndTime(originTime)));
                break;
            case 11:
                stringBuilder.append(timeFormat.format(originTime));
                stringBuilder.append(" - ");
                stringBuilder.append(timeFormat.format(Tool.getWeekEndTime(originTime)));
                break;
            case 13:
                stringBuilder.append(timeFormat.format(originTime));
                stringBuilder.append(" - ");
                stringBuilder.append(timeFormat.format(Tool.getSeasonEndTime(originTime)));
                break;
            default:
                break;

        }
        return stringBuilder.toString();
    }

    /**
     * Replaces the picker's private selection-divider drawable with a solid ColorDrawable through
     * reflection. The field is found by its name mSelectionDivider, so if NumberPicker has no such
     * field the loop matches nothing and the picker is left unchanged.
     */
    public static void setDividerColor(NumberPicker picker, int color) {

        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // The field is private, so access checks must be lifted before set can write it.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    // Failures are only printed, and the picker keeps its original divider.
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stop after the one match, since field names are unique within a class.
                break;
            }
        }
    }

    /**
     * setValue follows setMinValue and setMaxValue, so the value is checked against the new bounds
     * rather than the old ones.
     */
    public static void customPicker(NumberPicker picker, int minValue, int maxValue, int displayValue) {
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(displayValue);
        // Blocks focus on the picker's inner children, so its text field cannot take focus and
        // bring up the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Colour 0 is fully transparent ARGB, which hides the divider lines.
        setDividerColor(picker, 0);
    }

    public static void customBarChart(Context context, BarChart chart) {
        // Marks the chart for redraw before it is reconfigured; the detail variants skip this
        // call.
        chart.invalidate();
        chart.setDescription(null);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);
        // Replaces the library's default renderer, passing the chart's own animator and viewport
        // handler so the custom one shares its animation and layout state.
        chart.setRenderer(new CustomBarRender(chart, chart.getAnimator(), chart.getViewPortHandler()));
        // Extra room below for the bottom x labels and at the right edge; the line chart versions
        // use 25 and 30 on the right instead.
        chart.setExtraBottomOffset(10);
        chart.setExtraRightOffset(20);
        customXY(context, chart.getXAxis(), chart.getAxisLeft(), chart.getAxisRight());
    }

    /**
     * Axis styling shared by all four chart setups. X labels sit at the bottom with no vertical
     * grid lines. The left axis keeps its grid lines in the separator colour but hides its own
     * axis line and zero line. The right y axis is switched off, so only the left scale is drawn.
     */
    public static void customXY(Context context, XAxis xAxis, YAxis yAxisLeft, YAxis yAxisRight) {
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置字体颜色
        xAxis.setTextColor(ResourceTool.getColor(context, R.color.chart_font_color));
        //设置轴线的颜色
        xAxis.setAxisLineColor(ResourceTool.getColor(context, R.color.chart_font_color));
        //设置是否绘制轴线
        xAxis.setDrawAxisLine(true);
        //设置轴线的宽度
        xAxis.setAxisLineWidth(1f);
        // 设置字体大小
        xAxis.setTextSize(12f);
        xAxis.setDrawLabels(true);

        //Y轴坐标颜色
        yAxisLeft.setTextColor(ResourceTool.getColor(context, R.color.chart_font_color));
        //设置Y轴坐标字体大小
        yAxisLeft.setTextSize(12f);
        //设置背景格网颜色
        yAxisLeft.setGridColor(ResourceTool.getColor(context, R.color.green_seperate_line));
        yAxisLeft.setAxisLineColor(Color.TRANSPARENT);
        //不绘制Y轴0线
        yAxisLeft.setDrawZeroLine(false);
        //设置Y轴0时的画线颜色
        yAxisLeft.setZeroLineColor(Color.TRANSPARENT);
        //设置Y轴0时的画线宽
        yAxisLeft.setZeroLineWidth(0f);
        yAxisRight.setEnabled(false);
    }

    /**
     * Detail variant that lets the user stretch the x axis but not the y axis; unlike
     * customBarChart it neither disables pinch zoom nor calls invalidate.
     */
    public static void customTodayDetailBarChart(Context context, BarChart chart) {
        chart.setDescription(null);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getLegend().setEnabled(false);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setRenderer(new CustomBarRender(chart, chart.getAnimator(), chart.getViewPortHandler()));
        chart.setExtraBottomOffset(10);
        chart.setExtraRightOffset(20);
        XAxis xAxis = chart.getXAxis();
        // Granularity 1 keeps zoomed-in x labels at whole steps instead of at fractional
        // positions.
        xAxis.setGranularity(1f);
        customXY(context, xAxis, chart.getAxisLeft(), chart.getAxisRight());
    }

    /**
     * Line chart counterpart of customBarChart; it differs only in CustomLineChartRenderer and a
     * right offset of 25.
     */
    public static void customLineChart(Context context, LineChart chart) {
        chart.invalidate();
        chart.setDescription(null);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setRenderer(new CustomLineChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        chart.setExtraBottomOffset(10);
        chart.setExtraRightOffset(25);
        customXY(context, chart.getXAxis(), chart.getAxisLeft(), chart.getAxisRight());
    }

    /**
     * Line chart counterpart of customTodayDetailBarChart, with x-only scaling, a right offset of
     * 30 and no x granularity setting.
     */
    public static void customTodayDetailLineChart(Context context, LineChart chart) {
        chart.setDescription(null);

        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getLegend().setEnabled(false);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setRenderer(new CustomLineChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        chart.setExtraBottomOffset(10);
        chart.setExtraRightOffset(30);
        customXY(context, chart.getXAxis(), chart.getAxisLeft(), chart.getAxisRight());
    }

    /**
     * Thresholds are strict: 80 gives icon 04, exactly 75 falls to 03, 50 to 02, and 25 or
     * anything lower, negatives included, to 01.
     */
    public static int getBatteryLevelIcon(int data) {
        if (data > 75) {
            return R.drawable.icon_battery04;
        } else if (data > 50) {
            return R.drawable.icon_battery03;
        } else if (data > 25) {
            return R.drawable.icon_battery02;
        } else {
            return R.drawable.icon_battery01;
        }
    }


}
