/*
 * Stand-in for com.calrovia.plugin.ble.OnPairingListener of the Calrovia BLE device SDK.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * Told how LSBluetoothManager.pairDevice ended: status 0 paired, else one of the manager's ERROR_
 * codes.
 */
public abstract class OnPairingListener {
    public abstract void onPairResults(LSDeviceInfo device, int status);
}
