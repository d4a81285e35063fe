/*
 * Labels x-axis positions with month names: the value truncated to an int is passed to
 * Tool.getMonthResourceId, and the returned string resource is looked up through the context saved
 * at construction.
 */
package com.pribeto.wristband.data;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribeto.wristband.utility.Tool;

public class XAxisYearFormatter implements IAxisValueFormatter {
    private Context context;

    public XAxisYearFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The fraction is dropped before the lookup, so 4.8 and 4.0 get the same label.
        return context.getResources().getString(Tool.getMonthResourceId((int)value));
    }
}
