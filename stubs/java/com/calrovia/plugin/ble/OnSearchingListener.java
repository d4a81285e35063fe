/*
 * Stand-in for com.calrovia.plugin.ble.OnSearchingListener of the Calrovia BLE device SDK.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * Gets each device that LSBluetoothManager.searchDevice finds.
 */
public abstract class OnSearchingListener {
    public abstract void onSearchResults(LSDeviceInfo device);
}
