/*
 * Stand-in for com.calrovia.plugin.ble.link.gatt.DisconnectReason of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.link.gatt;

public enum DisconnectReason {
    Cancel
}
