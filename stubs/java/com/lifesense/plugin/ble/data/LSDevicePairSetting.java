/*
 * Stand-in for com.lifesense.plugin.ble.data.LSDevicePairSetting of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data;

/**
 * What a device asks for while pairing, with the data that came with the request.
 */
public class LSDevicePairSetting {
    private final String broadcastId;
    private Object obj;
    private LSPairCommand pairCmd;

    public LSDevicePairSetting(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setPairCmd(LSPairCommand pairCmd) {
        this.pairCmd = pairCmd;
    }

    @Override
    public String toString() {
        return "LSDevicePairSetting{broadcastId=" + broadcastId + ", pairCmd=" + pairCmd + ", obj=" + obj + '}';
    }
}
