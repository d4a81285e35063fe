/*
 * Stand-in for com.calrovia.plugin.ble.data.LSConnectState of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data;

public enum LSConnectState {
    ConnectedSuccess,
    Disconnect
}
