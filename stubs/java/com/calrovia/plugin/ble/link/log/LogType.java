/*
 * Stand-in for com.calrovia.plugin.ble.link.log.LogType of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.link.log;

public enum LogType {
    Warning_Message
}
