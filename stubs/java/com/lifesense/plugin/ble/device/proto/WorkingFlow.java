/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.WorkingFlow of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto;

/**
 * The steps of a connection, in order: notifications on, then the answer to the device's login.
 */
public enum WorkingFlow {
    ENABLE_CHARACTERISTIC,
    WRITE_AUTH_RESPONSE
}
