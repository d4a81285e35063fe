/*
 * Stand-in for com.calrovia.plugin.ble.data.IDeviceData of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data;

/**
 * A reading a device reports.
 */
public interface IDeviceData {
}
