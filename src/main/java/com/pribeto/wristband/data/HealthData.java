/*
 * Holds one timestamped health reading with a numeric type, up to two values and an optional min
 * and max, and converts itself into the network SensorData form. Room stores it with the timestamp
 * as primary key, while isSynced is marked @Ignore and lives only in memory. The constructors
 * differ only in which of value2, min_val and max_val they set; the unset ones stay 0.
 */
package com.pribeto.wristband.data;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import com.pribeto.wristband.network.SensorData;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HealthData {

    @ColumnInfo(name="type")
    private int type;
    @androidx.room.PrimaryKey
    private long timestamp;
    @ColumnInfo(name = "value_")
    private float value;
    @ColumnInfo(name = "value_2")
    private float value2;
    @ColumnInfo(name = "max_val")
    private float max_val;
    @ColumnInfo(name = "min_val")
    private float min_val;
    @Ignore
    private boolean isSynced;

    public float getMin_val() {
        return min_val;
    }

    public void setMin_val(float min_val) {
        this.min_val = min_val;
    }

    public float getMax_val() {
        return max_val;
    }

    public void setMax_val(float max_val) {
        this.max_val = max_val;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public float getFloatValue() {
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

    /**
     * Truncates to whole seconds, so 1234567 ms is returned as 1234000. The stored field keeps
     * full precision, and toSensorData and toString use the field rather than this getter.
     */
    public long getTimestamp() {
        return (timestamp/1000)*1000;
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

    public HealthData() {
    }

    public HealthData(int type, long timestamp, float value, boolean isSynced) {
        this.type = type;
        this.timestamp = timestamp;
        this.value = value;
        this.isSynced = isSynced;
    }

    public HealthData(int type, long timestamp, float value, boolean isSynced, float min_val, float max_val) {
        this.type = type;
        this.timestamp = timestamp;
        this.value = value;
        this.isSynced = isSynced;
        this.min_val = min_val;
        this.max_val = max_val;
    }

    public HealthData(int type, long timestamp, float value, float value2, boolean isSynced) {
        this.type = type;
        this.timestamp = timestamp;
        this.value = value;
        this.value2 = value2;
        this.isSynced = isSynced;
    }

    public HealthData(int type, long timestamp, float value, float value2, boolean isSynced, float min_val, float max_val) {
        this.type = type;
        this.timestamp = timestamp;
        this.value = value;
        this.value2 = value2;
        this.isSynced = isSynced;
        this.min_val = min_val;
        this.max_val = max_val;
    }

    /**
     * The type code decides which fields fill the SensorData value slots. Types 40968 and 40976
     * send value and value2; 40972 sends 0 followed by value twice; every other type sends
     * max_val, min_val and value. The remaining three slots are 0, and the full-precision
     * timestamp is passed.
     */
    public SensorData toSensorData(){

        if(type == 40968 || type==40976){
            // type is sent as its decimal string, so 40968 becomes 40968 as text.
            return new SensorData(Integer.valueOf("21"),type+"",value,value2,0,0,0,timestamp);
        }else if (type==40972){
            return new SensorData(Integer.valueOf("21"),type+"",0,value,value,0,0,timestamp);
        }
        return new SensorData(Integer.valueOf("21"),type+"",max_val,min_val,value,0,0,timestamp);
    }
    @Override
    public String toString() {
        Calendar cal= Calendar.getInstance();
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Formatted with the device's default time zone.
        cal.setTimeInMillis(timestamp);

        return "HealthData{" +
                "time="+sdf.format(cal.getTime())+
                ", type=" + type +
                ", value=" + value +
                ", value2=" + value2 +
                ", timestamp=" + timestamp +
                ", isSynced=" + isSynced +
                '}';
    }
}
