/*
 * Stand-in for com.lifesense.plugin.ble.data.LSDeviceInfo of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data;

/**
 * A device: the id it broadcasts under and its Bluetooth address.
 */
public class LSDeviceInfo {
    private String broadcastID;
    private String macAddress;

    public LSDeviceInfo(String broadcastID, String macAddress) {
        this.broadcastID = broadcastID;
        this.macAddress = macAddress;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String toString() {
        return "LSDeviceInfo{broadcastID=" + broadcastID + ", macAddress=" + macAddress + '}';
    }
}
