/*
 * Stand-in for com.lifesense.plugin.ble.data.LSDeviceSyncSetting of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data;

/**
 * A setting pushed to a paired device with LSBluetoothManager.pushSyncSetting.
 */
public abstract class LSDeviceSyncSetting {
}
