/*
 * Stand-in for com.lifesense.plugin.ble.link.log.LogType of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.link.log;

public enum LogType {
    Warning_Message
}
