/*
 * Stand-in for com.calrovia.plugin.ble.data.LSDeviceType of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data;

public enum LSDeviceType {
    BloodPressureMeter,
    BloodGlucoseMeter
}
