/*
 * Holds one ECG record: an index, the ECG samples as a single string, and a timestamp, with plain
 * getters and setters.
 */
package com.pribeto.wristband.data;

public class WB200ECGDetailData {
    private long uid;
    private int data_index;
    private String ecgValues;
    private long timestamp;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getData_index() {
        return data_index;
    }

    public void setData_index(int data_index) {
        this.data_index = data_index;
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

    /**
     * uid is not a parameter, so it stays 0 until setUid is called; toString also leaves it out.
     */
    public WB200ECGDetailData(int data_index, String ecgValues, long timestamp) {
        this.data_index = data_index;
        this.ecgValues = ecgValues;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "WB200ECGDetailData{" +
                "data_index=" + data_index +
                ", ecgValues='" + ecgValues + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
