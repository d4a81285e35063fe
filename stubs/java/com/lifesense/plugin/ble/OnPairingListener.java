/*
 * Stand-in for com.lifesense.plugin.ble.OnPairingListener of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble;

import com.lifesense.plugin.ble.data.LSDeviceInfo;

/**
 * Told how LSBluetoothManager.pairDevice ended: status 0 paired, else one of the manager's ERROR_
 * codes.
 */
public abstract class OnPairingListener {
    public abstract void onPairResults(LSDeviceInfo device, int status);
}
