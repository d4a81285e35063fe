/*
 * Drives the device detail screen. checkDevices asks the BleManager singleton for the stored
 * device and shows either its info or a no-device message. The removal dialog's positive callback
 * removes the device and then tells the view. The manager is fetched only in checkDevices, so
 * removal reaches it only after that call has run. Parceling writes and reads nothing.
 */
package com.pribeto.wristband.presenter;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.ui.views.NormalDialog;

/**
 * @see DeviceDetailContract
 */
public class DeviceDetailPresenter
        implements DeviceDetailContract.Presenter, Parcelable, NormalDialog.Callback {
    private Activity mActivity;
    private DeviceDetailContract.View mView;
    private BleManager mBleManager;

    public static final Creator<DeviceDetailPresenter> CREATOR =
            new Creator<DeviceDetailPresenter>() {
        @Override
        public DeviceDetailPresenter createFromParcel(Parcel in) {
            return new DeviceDetailPresenter(in);
        }

        @Override
        public DeviceDetailPresenter[] newArray(int size) {
            return new DeviceDetailPresenter[size];
        }
    };

    /**
     * @param view   {@link DeviceDetailContract.View}
     */
    public DeviceDetailPresenter(DeviceDetailContract.View view) {
        mView = view;
        // The view must be a Fragment, or this cast throws. The activity is taken once here and
        // later supplies the application context and the check for an added device.
        mActivity = ((Fragment)view).getActivity();
        view.setPresenter(this);
    }


    /**
     * Nothing is read, so a presenter rebuilt from a parcel has no view, activity or manager.
     */
    protected DeviceDetailPresenter(Parcel in) {
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPositiveClick(String deviceName, NormalDialog dialog) {
        WistbandApplication.appendLog("Remove device by user",
                "connection");
        if(WistbandApplication.isWB100DeviceAdded(mActivity)) {
            if(mBleManager != null) {
                mBleManager.removeDevice();
            }
        }
        mView.onPositiveClick(deviceName);
    }

    @Override
    public void checkDevices() {
        mBleManager = BleManager.getInstance(mActivity.getApplicationContext());
        BleDevice device = mBleManager.getDevice();
        if(device != null) {
            mView.showDeviceInfo(device);
        } else {
            mView.showNoDevice();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
