/*
 * Holds one reading's timestamp and value as the min and max queries fill them; toString renders
 * the timestamp as epoch milliseconds in the device's default zone.
 */
package com.pribeto.wristband.data;

import java.text.SimpleDateFormat;

public class MinRecords {
    /**
     * timestamp
     */
    public long timestamp;

    /**
     * value
     */
    public float value;

    @Override
    public String toString() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return "MinRecords={value=" + value + ", timestamp=" + timestamp + ", date=" + formatter.format(timestamp) + "}";
    }
}
