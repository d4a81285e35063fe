/*
 * Stand-in for com.lifesense.plugin.ble.OnSettingListener of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble;

/**
 * Told how a setting pushed to a device ended. Subclasses override what they need.
 */
public abstract class OnSettingListener {
    /** The device at macAddress took the setting. */
    public void onSuccess(String macAddress) {
    }

    /** The setting failed; see LSBluetoothManager's ERROR_ codes. */
    public void onFailure(int errorCode) {
    }
}
