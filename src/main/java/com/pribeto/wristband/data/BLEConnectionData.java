/*
 * Holds one connection state at a timestamp together with a sync flag. The only constructor
 * requires all three values; setters can change them afterwards, and toString prints them for
 * logging.
 */
package com.pribeto.wristband.data;

public class BLEConnectionData {

    private boolean isConnected;

    private long timestamp;

    private boolean is_synced;

    public BLEConnectionData(boolean isConnected, long timestamp, boolean is_synced) {
        this.isConnected = isConnected;
        this.timestamp = timestamp;
        this.is_synced = is_synced;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Pairs with isConnected() and writes the isConnected field.
     */
    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isIs_synced() {
        return is_synced;
    }

    public void setIs_synced(boolean is_synced) {
        this.is_synced = is_synced;
    }

    @Override
    public String toString() {
        return "BLEConnectionData{" +
                "isConnected=" + isConnected +
                ", timestamp=" + timestamp +
                ", is_synced=" + is_synced +
                '}';
    }
}
