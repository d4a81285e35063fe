/*
 * Stand-in for com.lifesense.plugin.ble.link.log.Logger of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.link.log;

import android.util.Log;

public class Logger {
    /**
     * Writes msg to the Android log under "LS-BLE" at the android.util.Log priority given.
     */
    public static void log(Object source, String msg, int priority) {
        Log.println(priority, "LS-BLE", source.getClass().getSimpleName() + " " + msg);
    }
}
