/*
 * Labels chart x-axis positions with names from the days string array, which is loaded once in the
 * constructor. The axis value, truncated to an int, is used directly as the array index.
 */
package com.pribeto.wristband.data;

import android.content.Context;
import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribeto.wristband.R;
import com.pribeto.wristband.utility.ResourceTool;

public class XAxisDAYFormatter implements IAxisValueFormatter {

    private String[] mDays;

    public XAxisDAYFormatter(Context context) {
        mDays =  ResourceTool.getArray(context, R.array.days);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Log.d("TAG", "getFormattedValue: " + value);
        // Truncation maps 2.7 to index 2; a value outside the array's range throws.
        return mDays[(int) value];
    }
}
