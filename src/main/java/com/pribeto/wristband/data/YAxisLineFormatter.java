/*
 * Formats y-axis values for line charts with the DecimalFormat from Tool, built from a pattern
 * that groups digits and shows no fraction. Non-zero values get a space and displayUnity appended.
 * Since displayUnity stays empty in this class, they end with a trailing space. The device
 * argument is not used.
 */
package com.pribeto.wristband.data;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribeto.wristband.utility.Tool;

import java.text.DecimalFormat;

public class YAxisLineFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private String displayUnity = "";

    public YAxisLineFormatter(int device) {
        mFormat = Tool.getDecimalFormat("###,###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Zero skips the space and the unit, so it prints only the number.
        if (value == 0) {
            return mFormat.format(value);
        }
        return mFormat.format(value) + " " + displayUnity;
    }
}
