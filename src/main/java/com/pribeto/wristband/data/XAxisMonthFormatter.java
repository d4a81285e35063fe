/*
 * Labels x-axis positions as the month number given at construction, a slash, then the axis value
 * truncated to an int.
 */
package com.pribeto.wristband.data;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public class XAxisMonthFormatter implements IAxisValueFormatter {
    private String month = "";

    public XAxisMonthFormatter(int month) {
        this.month = String.valueOf(month);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // A month of 3 and a value of 14.6 give "3/14"; the fixed locale keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%s/%d", month, (int)value);
    }
}
