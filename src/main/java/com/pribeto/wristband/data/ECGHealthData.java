/*
 * Holds one ECG reading: a numeric type, a timestamp that serves as the Room primary key, and the
 * readings as a single string in the ecg_value column. isSynced is marked @Ignore, so it lives
 * only in memory and is not stored.
 */
package com.pribeto.wristband.data;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ECGHealthData {
    @ColumnInfo(name="type")
    private int type;
    @PrimaryKey
    private long timestamp;
    @ColumnInfo(name = "ecg_value")
    private String ecgValues;
    @Ignore
    private boolean isSynced;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEcgValues() {
        return ecgValues;
    }

    public void setEcgValues(String ecgValues) {
        this.ecgValues = ecgValues;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(boolean synced) {
        isSynced = synced;
    }

    public ECGHealthData() {
    }

    /**
     * isSynced is not a parameter, so objects built here start with isSynced false.
     */
    public ECGHealthData(int type, long timestamp, String ecgValues) {
        this.type = type;
        this.timestamp = timestamp;
        this.ecgValues = ecgValues;
        this.isSynced = isSynced;
    }

    @Override
    public String toString() {
        // The timestamp is rendered with the device's default locale and time zone, so the same
        // object can print differently on different devices.
        Calendar cal= Calendar.getInstance();
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        cal.setTimeInMillis(timestamp);

        return "ECGHealthData{" +
                "time="+sdf.format(cal.getTime())+
                ", type=" + type +
                ", value=" + ecgValues +
                ", timestamp=" + timestamp +
                ", isSynced=" + isSynced +
                '}';
    }
}
