/*
 * Public-field record of a timestamped reading with a value and two more integers, sp and dp.
 * toString prints only the value and the timestamp, plus that timestamp as a local date.
 */
package com.pribeto.wristband.data;

import java.text.SimpleDateFormat;

public class BPRecords {
    /**
     * timestamp
     */
    public long timestamp;

    /**
     * value
     */
    public int value;

    public int sp;

    public int dp;

    @Override
    public String toString() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return "MinRecords={value=" + value + ", timestamp=" + timestamp + ", date=" + formatter.format(timestamp) + "}";
    }
}
