/*
 * Stand-in for com.lifesense.plugin.ble.link.gatt.DisconnectReason of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.link.gatt;

public enum DisconnectReason {
    Cancel
}
