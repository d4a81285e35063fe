/*
 * Small helpers: error logging under the "Utils" tag, and a check of whether the app currently
 * holds a runtime permission.
 */
package com.pribeto.wristband.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class Utils {
    private static final String TAG = "Utils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * True only when the permission is granted right now. A denied permission and one never
     * requested both give false.
     */
    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
