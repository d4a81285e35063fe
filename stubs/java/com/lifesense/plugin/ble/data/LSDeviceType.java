/*
 * Stand-in for com.lifesense.plugin.ble.data.LSDeviceType of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data;

public enum LSDeviceType {
    BloodPressureMeter,
    BloodGlucoseMeter
}
