/*
 * Treats an axis value as a count of whole weeks after beginTime and labels it with the name of
 * the month that instant falls in. Tool turns the instant into a month and the month into a string
 * resource id, which the stored context resolves.
 */
package com.pribeto.wristband.data;

import android.content.Context;
import android.text.format.DateUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribeto.wristband.utility.Tool;

public class XAxisSeasonFormatter implements IAxisValueFormatter {
	private long beginTime = 0;
    private Context context;

	public XAxisSeasonFormatter(Context context, long beginTime) {
        this.context = context;
		this.beginTime = beginTime;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// The fraction is dropped, so 5.9 counts as week 5.
		int week = (int) value;
        // 604800000 ms = one week
        int month = Tool.getMonth(beginTime + week * DateUtils.WEEK_IN_MILLIS);
        return context.getResources().getString(Tool.getMonthResourceId(month));
	}
}
