/*
 * Static shortcuts that read a string, a colour or a string array from the given context's
 * resources.
 */
package com.pribeto.wristband.utility;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResourceTool {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * ContextCompat resolves the colour against the context's theme on API levels that support
     * themed colours.
     */
    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static String[] getArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
