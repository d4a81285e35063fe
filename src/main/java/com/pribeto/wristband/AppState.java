/*
 * Process-wide static fields that any code reads and overwrites directly, with no synchronization.
 * onDestroy blanks the API key and wipes the preference file named after the application info.
 */
package com.pribeto.wristband;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class AppState {

    public static String sApiKey = "";
    public static String sEmail = "";
    public static Context sContext;
    public static Activity sActivity;
    public static ComponentName sServiceComponent;
    public static Location sLastLocation;


    public static String sNotificationType = "";

    /**
     * The key is blanked first. The preference file is touched only when a context was stored.
     * commit writes synchronously, so the wipe is done on return.
     */
    public static void onDestroy() {
        sApiKey = "";
        if (AppState.sContext != null) {
            Context context = AppState.sContext;
            SharedPreferences pref = context.getSharedPreferences(AppState.sContext.getApplicationInfo().name, Context.MODE_PRIVATE);
            pref.edit().clear().commit();
        }
    }
}
