/*
 * Stand-in for com.calrovia.plugin.ble.data.tracker.ATLoginInfo of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils2;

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
