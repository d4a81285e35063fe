/*
 * writeLog forwards text to WistbandApplication.appendLog as "rebootLog" only while
 * ALLOW_TO_WRITE_LOG is true.
 */
package com.pribeto.wristband;

public class Global {
    public static boolean ALLOW_TO_WRITE_LOG = false;

    public static void writeLog(String text) {
        if(ALLOW_TO_WRITE_LOG) {
            WistbandApplication.appendLog(text, "rebootLog");
        }
    }
}
