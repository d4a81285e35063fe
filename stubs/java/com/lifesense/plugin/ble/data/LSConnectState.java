/*
 * Stand-in for com.lifesense.plugin.ble.data.LSConnectState of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data;

public enum LSConnectState {
    ConnectedSuccess,
    Disconnect
}
