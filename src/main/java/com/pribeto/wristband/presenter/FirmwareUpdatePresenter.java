/*
 * Backs the firmware update screen. A firmware check always reports to the view that the firmware
 * is already the latest. The current version is read from shared preferences, with 1.1 as the
 * fallback.
 */
package com.pribeto.wristband.presenter;

import android.content.SharedPreferences;

import com.pribeto.wristband.managers.SharePreferenceManager;

public class FirmwareUpdatePresenter implements FirmwareUpdateContract.Presenter {
    public static final String UPDATE_DETAIL = "update_detail";
    public static final String NEW_VERSION = "new_version";

    private FirmwareUpdateContract.View mView;

    public FirmwareUpdatePresenter(FirmwareUpdateContract.View view) {

        mView = view;

        mView.setPresenter(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void checkFirmware() {
        mView.alreadyLatest();
    }

    @Override
    public String getCurrentVersion() {
        // The value put here is saved only by the next apply or commit on the shared editor
        SharedPreferences.Editor ed = SharePreferenceManager.getInstance().getEditor();
        ed.putString("current_version", "1.1");
        SharedPreferences sp = SharePreferenceManager.getInstance().getSharePreference();
        // Returns whatever was last saved under current_version, or 1.1 when nothing has been
        // saved.
        return sp.getString("current_version", "1.1");
    }
}
