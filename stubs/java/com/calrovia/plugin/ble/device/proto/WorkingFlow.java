/*
 * Stand-in for com.calrovia.plugin.ble.device.proto.WorkingFlow of the Calrovia BLE device SDK.
 */
package com.calrovia.plugin.ble.device.proto;

/**
 * The steps of a connection, in order: notifications on, then the answer to the device's login.
 */
public enum WorkingFlow {
    ENABLE_CHARACTERISTIC,
    WRITE_AUTH_RESPONSE
}
