/*
 * Plain holder for one timestamped value, with an optional second value and an optional min and
 * max. Each constructor fills a subset of the fields and the others stay at 0.
 */
package com.pribeto.wristband.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EstimatedValue {
    public long mMillisecond;
    public float mValue;
    public float mValue2;
    public float max;
    public float min;

    public EstimatedValue() {
    }

    public EstimatedValue(long mMillisecond, float mValue) {
        this.mMillisecond = mMillisecond;
        this.mValue = mValue;
    }

    /**
     * The argument order is min then max, although the fields are declared max before min.
     */
    public EstimatedValue(long mMillisecond, float mValue, float min, float max) {
        this.mMillisecond = mMillisecond;
        this.mValue = mValue;
        this.max = max;
        this.min = min;
    }

    public EstimatedValue(long mMillisecond, float mValue, float mValue2) {
        this.mMillisecond = mMillisecond;
        this.mValue = mValue;
        this.mValue2 = mValue2;
    }

    public Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mMillisecond);
        return cal;
    }
    @Override
    public String toString() {
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Prints the time both formatted and as raw milliseconds; min and max are left out.
        return "EstimatedValue{" +
                "mMillisecond="+sdf.format(mMillisecond)+ "=" + mMillisecond +
                ", mValue=" + mValue +
                ", mValue2=" + mValue2 +
                '}';
    }
}
