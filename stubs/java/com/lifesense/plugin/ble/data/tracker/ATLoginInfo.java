/*
 * Stand-in for com.lifesense.plugin.ble.data.tracker.ATLoginInfo of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data.tracker;

import com.lifesense.plugin.ble.utils.ByteUtils2;

/**
 * What a tracker sends when it logs in.
 */
public class ATLoginInfo {
    private final byte[] data;

    public ATLoginInfo(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ATLoginInfo{data=" + ByteUtils2.toHex(data) + '}';
    }
}
