/*
 * Stand-in for com.calrovia.plugin.ble.data.LSDeviceSyncSetting of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data;

/**
 * A setting pushed to a paired device with LSBluetoothManager.pushSyncSetting.
 */
public abstract class LSDeviceSyncSetting {
}
