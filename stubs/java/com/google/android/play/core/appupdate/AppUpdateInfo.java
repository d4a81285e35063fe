// Stand-in for Play Core in-app update (com.google.android.play.core), which no registry serves here.
package com.google.android.play.core.appupdate;

/** What Play knows about an update of the app. */
public abstract class AppUpdateInfo {

    public abstract int updateAvailability();

    public abstract boolean isUpdateTypeAllowed(int appUpdateType);

    public abstract int installStatus();

    public abstract String packageName();

    public abstract int availableVersionCode();

    public abstract int updatePriority();
}
