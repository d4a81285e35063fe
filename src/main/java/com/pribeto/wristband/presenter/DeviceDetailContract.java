package com.pribeto.wristband.presenter;

import com.pribeto.wristband.data.BleDevice;

/**
 * @see BaseView
 * @see DeviceDetailPresenter
 */
public interface DeviceDetailContract {
    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    interface View extends com.pribeto.wristband.presenter.BaseView<Presenter> {
        /**
         * Callback when the 'Remove' button in {@link NormalDialog} is clicked.
         * @param deviceName the name of device
         */
        void onPositiveClick(String deviceName);

        /**
         * Show the information of connected device.
         * @param device this device info
         */
        void showDeviceInfo(BleDevice device);

        /**
         * Show the message of no device
         */
        void showNoDevice();
    }

    /**
     * <p>
     * Presenter for the device detail screen.
     * </p>
     */
    interface Presenter extends BasePresenter {
        /**
         * Check any device connected, then send results to View
         */
        void checkDevices();
    }
}
