/*
 * Holds an ECG record count and timestamp, plus a sample queue that callers fill.
 */
package com.pribeto.wristband.data;

import java.util.ArrayList;
import java.util.List;

public class WB200ECGMasterData {
    /**
     * Starts empty, is public and mutable, and is never read or written by this class or shown by
     * toString.
     */
    public List<Integer> queueEcg = new ArrayList<>();
    private int data_count;
    private long timestamp;

    public WB200ECGMasterData(int data_count, long timestamp) {
        this.data_count = data_count;
        this.timestamp = timestamp;
    }

    public int getData_count() {
        return data_count;
    }

    public void setData_count(int data_count) {
        this.data_count = data_count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "WB200ECGMasterData{" +
                "data_count=" + data_count +
                ", timestamp=" + timestamp +
                '}';
    }
}
