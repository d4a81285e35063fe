// Stand-in for Play Core in-app update (com.google.android.play.core), which no registry serves here.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * No Play store here, so there is never an update: the info task succeeds with
 * UPDATE_NOT_AVAILABLE, no update flow starts and no install state changes.
 */
class NoUpdateManager implements AppUpdateManager {
    private final String mPackageName;
    private final List<InstallStateUpdatedListener> mListeners = new ArrayList<>();

    NoUpdateManager(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return DoneTask.<AppUpdateInfo>success(new AppUpdateInfo() {
            @Override
            public int updateAvailability() {
                return UpdateAvailability.UPDATE_NOT_AVAILABLE;
            }

            @Override
            public boolean isUpdateTypeAllowed(int appUpdateType) {
                return false;
            }

            @Override
            public int installStatus() {
                return InstallStatus.UNKNOWN;
            }

            @Override
            public String packageName() {
                return mPackageName;
            }

            @Override
            public int availableVersionCode() {
                return 0;
            }

            @Override
            public int updatePriority() {
                return 0;
            }
        });
    }

    /** No update is available, so no flow starts. */
    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) {
        return false;
    }

    @Override
    public Task<Void> completeUpdate() {
        return DoneTask.failure(new IllegalStateException("No downloaded update to install"));
    }
}
