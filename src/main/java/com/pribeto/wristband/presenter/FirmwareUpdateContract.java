package com.pribeto.wristband.presenter;

import android.os.Bundle;

/**
 * The interface for firmware update.
 * Should implement this.
 */
public interface FirmwareUpdateContract {
    /**
     * The interface for view
     */
    interface View extends com.pribeto.wristband.presenter.BaseView<Presenter> {
        /**
         * Will be invoked when there is a new version of firmware.
         * @param args The detail information of this version.
         */
        void hasNewVersion(Bundle args);

        /**
         * Will be invoked when the firmware is already in latest version.
         */
        void alreadyLatest();
    }

    /**
     * The interface for Presenter
     */
    interface Presenter extends BasePresenter {
        /**
         * This method should check the latest version, then return to View.
         */
        void checkFirmware();

        /**
         * This method should return the version of current firmware.
         * @return The name of current version.
         */
        String getCurrentVersion();
    }
}
