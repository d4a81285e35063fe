/*
 * Stand-in for com.lifesense.plugin.ble.data.tracker.ATDeviceData of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data.tracker;

import com.lifesense.plugin.ble.data.IDeviceData;
import com.lifesense.plugin.ble.utils.ByteUtils2;

/**
 * A record an activity tracker sends: its command code and the bytes that came with it.
 */
public class ATDeviceData implements IDeviceData {
    private final int type;
    private final byte[] data;

    public ATDeviceData(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ATDeviceData{type=" + type + ", data=" + ByteUtils2.toHex(data) + '}';
    }
}
