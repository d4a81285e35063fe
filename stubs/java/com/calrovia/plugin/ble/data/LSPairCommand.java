/*
 * Stand-in for com.calrovia.plugin.ble.data.LSPairCommand of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data;

public enum LSPairCommand {
    PairRequest
}
