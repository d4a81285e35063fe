package com.pribeto.wristband.data;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxisHourFormatter implements IAxisValueFormatter  {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // 0, 12 and 24 get fixed labels. Other values print the whole hour and the fraction
        // scaled to minutes, so 13.5 gives "13:30".
        if (value == 0) {
            return "12:00 AM";
        } else if (value == 12) {
            return "12:00 PM";
        } else if (value == 24) {
            return "11:59 PM";
        } else {
            int hour = (int)value;
            int minutes = (int)((value - hour) * 60);
            return hour+":"+minutes;
        }
    }
}
