/*
 * Holds one daily health figure: a type stored as a float, a date in milliseconds used as the
 * primary key, and up to two values mapped to the value_ and value_2 columns.
 */
package com.pribeto.wristband.data;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HealthDailyData {
    private float type;
    @PrimaryKey
    private long date;
    @ColumnInfo(name = "value_")
    private float value;
    @ColumnInfo(name = "value_2")
    private float value2;

    public float getType() {
        return type;
    }

    public void setType(float type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue2() {
        return value2;
    }

    public void setValue2(float value2) {
        this.value2 = value2;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public HealthDailyData() {
    }

    /**
     * The three-argument constructor leaves value2 at 0.
     */
    public HealthDailyData(float type, long date, float value) {
        this.type = type;
        this.date = date;
        this.value = value;
    }

    public HealthDailyData(float type, long date, float value, float value2) {
        this.type = type;
        this.date = date;
        this.value = value;
        this.value2 = value2;
    }

    @Override
    public String toString() {
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        cal.setTimeInMillis(date);

        // The date appears twice, once formatted in the default time zone and once as raw
        // milliseconds.
        return "HealthDailyData{" +
                "date="+sdf.format(cal.getTime()) +
                ", type=" + type +
                ", value=" + value +
                ", value2=" + value2 +
                ", date=" + date +
                '}';
    }
}
