package com.pribeto.wristband.presenter;

import android.os.Bundle;

/**
 * The interface for firmware update.
 * Should implement this.
 */
public interface FirmwareUpdatingContract {
    /**
     * The interface for view
     */
    interface View extends com.pribeto.wristband.presenter.BaseView<Presenter> {
        /**
         * Will be invoked when the update procedure is in progress.
         */
        void updateProcess();

        /**
         * Will be invoked when the updating failed.
         * @see Presenter#startUpdate()
         */
        void updateFail();

        /**
         * Will be invoked when the updating is done.
         * @see Presenter#startUpdate()
         * @param updateResults The results of updating.
         */
        void doneUpdate(Bundle updateResults);
    }

    /**
     * The interface for Presenter
     */
    interface Presenter extends BasePresenter {
        /**
         * This method should start updating the firmware.
         */
        void startUpdate();
    }
}
