/*
 * Formats y-axis values for bar charts with the DecimalFormat from Tool, built from a pattern that
 * groups digits and shows no fraction. Non-zero values get displayUnity appended. It is empty and
 * this class never changes it, so both branches give the same text. The constructor does not use
 * device or context.
 */
package com.pribeto.wristband.data;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribeto.wristband.utility.Tool;

import java.text.DecimalFormat;

public class YAxisBarFormatter implements IAxisValueFormatter {

    /**
     * Created once and reused for every label.
     */
    private DecimalFormat mFormat;
    private String displayUnity = "";

    public YAxisBarFormatter(int device, Context context) {
        mFormat = Tool.getDecimalFormat("###,###,###,##0");
    }
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Zero returns only the number, without the unit suffix.
        if (value == 0) {
            return mFormat.format(value);
        }
        return mFormat.format(value) + displayUnity;
    }
}
