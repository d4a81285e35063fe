/*
 * Stand-in for com.lifesense.plugin.ble.data.IDeviceData of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data;

/**
 * A reading a device reports.
 */
public interface IDeviceData {
}
