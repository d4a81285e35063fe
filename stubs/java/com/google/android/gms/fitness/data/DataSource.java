// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.data;

/** Where data came from: the package of the app that wrote it. */
public class DataSource {
    private final String mAppPackageName;

    public DataSource(String appPackageName) {
        mAppPackageName = appPackageName;
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }
}
