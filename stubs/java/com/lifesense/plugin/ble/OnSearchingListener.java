/*
 * Stand-in for com.lifesense.plugin.ble.OnSearchingListener of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble;

import com.lifesense.plugin.ble.data.LSDeviceInfo;

/**
 * Gets each device that LSBluetoothManager.searchDevice finds.
 */
public abstract class OnSearchingListener {
    public abstract void onSearchResults(LSDeviceInfo device);
}
