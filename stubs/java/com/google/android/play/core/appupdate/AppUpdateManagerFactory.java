// Stand-in for Play Core in-app update (com.google.android.play.core), which no registry serves here.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new NoUpdateManager(context.getPackageName());
    }
}
