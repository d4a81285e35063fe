/*
 * Handles the user screen's confirmation-dialog results and its profile request. The constructor
 * takes a view that must be a Fragment already attached to an activity, because it casts the view
 * and reads the activity's application context at once. A dialog result either deletes the stored
 * paired cuff or glucose devices and tells the view, or runs the logout sequence. Logout releases
 * or forgets the wristband, resets preference flags, notifies the view and then kills the
 * ":service" process and the current one. The profile request is passed to the job service as an
 * action extra, so no result comes back through this class.
 */
package com.pribeto.wristband.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.glucose.SettingInfoManager;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.views.NormalDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UserFragmentPresenter implements UserFragmentContract.Presenter, Parcelable, NormalDialog.Callback
{
    private Activity mActivity;
    private UserFragmentContract.View mView;
    private BleManager mBleManager;
    /**
     * Stops a second logout in the same presenter instance; nothing here ever sets it back to
     * false.
     */
    private boolean isLogout = false;

    /**
     * Reads nothing from the parcel, so an instance built this way has a null activity, view and
     * BLE manager.
     */
    protected UserFragmentPresenter(Parcel in) {
    }

    public UserFragmentPresenter(UserFragmentContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
        mActivity = ((Fragment) this.mView).getActivity();
        mBleManager = BleManager.getInstance(mActivity.getApplicationContext());
    }

    /**
     * Runs once per instance. The wristband branch depends on whether a device is stored and
     * whether the system still bonds it. The logout flags are written afterwards, then the view is
     * told, then the processes are killed.
     */
    public void doLogout() {
        WistbandApplication.appendLog("Logout by user", "connection");

        if (isLogout) {
            Log.d("append", "doLogout: isLogin is true");
        } else {
            isLogout = true;
            WistbandApplication.appendLog("Logout manually -> ", "connection");
            if (mBleManager.getDevice() != null) {
                BluetoothAdapter mBluetoothAdapter;
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // With a stored device but Bluetooth off, no reset, disconnect or preference wipe
                // happens; only the flags below are written.
                if (mBluetoothAdapter.isEnabled()) {
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    boolean pairedFound = false;
                    // Loop through paired devices
                    for (BluetoothDevice device1 : pairedDevices) {
                        // Matches by substring of the bonded address against the stored device
                        // address, and stops at the first hit.
                        if (device1.getAddress().contains(mBleManager.getDevice().address.get())) {
                            pairedFound = true;
                            break;
                        }
                    }
                    WistbandApplication.appendLog("Health Watch is " + (pairedFound ? "Paired" : "Not Paired"), "connection");
                    // An unbonded watch is forgotten entirely and both preference views are wiped.
                    // A bonded watch keeps its pairing and is only disconnected, with its last
                    // sync time reset.
                    if (!pairedFound) {
                        BleManager mmBleManager = BleManager.getInstance(mActivity);
                        mBleManager.resetDevice(mActivity);
                        mmBleManager.removeDevice();
                        SharePreferenceManager.getInstance().getEditor().clear().commit();
                        SharePreferenceManager.getInstance().getSharePreference().edit().clear().commit();
                    } else {
                        BleManager mmBleManager = BleManager.getInstance(mActivity);
                        mmBleManager.resetLastSyncTime(mActivity);
                        mmBleManager.disconnect();
                    }

                }
            } else {
                BleManager mmBleManager = BleManager.getInstance(mActivity);
                mBleManager.resetDevice(mActivity);
                mmBleManager.removeDevice();
                SharePreferenceManager.getInstance().getEditor().clear().commit();
                SharePreferenceManager.getInstance().getSharePreference().edit().clear().commit();
            }
            // Written after any clear() so these two flags survive the wipe; has_logined false
            // marks the user as logged out.
            SharePreferenceManager.getInstance().getEditor().putBoolean("has_logined", false).commit();
            SharePreferenceManager.getInstance().getEditor().putBoolean("is_upload_key", true).commit();
            Log.d("append", "doLogout: " + SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false));

            // The view is notified before any process is killed.
            mView.doneLogout();
            // Kill the ":service" process first, then this process
            ActivityManager myManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = myManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iter = runningProcesses.iterator();
            while (iter.hasNext()) {
                ActivityManager.RunningAppProcessInfo next = iter.next();
                // Only a process named exactly as the package plus ":service" is killed, and only
                // the first match.
                String pricessName = mActivity.getPackageName() + ":service";
                if (next.processName.equals(pricessName)) {
                    android.os.Process.killProcess(next.pid);
                    break;
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            AppState.onDestroy();
        }
    }

    @Override
    public void onCreate() {

    }

    /**
     * Parcelable support carries no state: describeContents returns 0 and writeToParcel writes
     * nothing.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UserFragmentPresenter> CREATOR = new Creator<UserFragmentPresenter>() {
        @Override
        public UserFragmentPresenter createFromParcel(Parcel in) {
            return new UserFragmentPresenter(in);
        }

        @Override
        public UserFragmentPresenter[] newArray(int size) {
            return new UserFragmentPresenter[size];
        }
    };

    @Override
    public void onPositiveClick(String msg, NormalDialog mDialog) {
        Log.d("TAG", "onPositiveClick: " + msg);
        if (msg.equals("REMOVE_BP_CUFF")) {
            // Cuff entries are looked up under Constants.KEY_BPCUFF and glucose entries under the
            // literal "Glucose". Each entry is deleted by its broadcast ID, and the toast and view
            // callback run even when nothing was found.
            List<LSDeviceInfo> mList = SettingInfoManager.getPairedDeviceInfo(mActivity, Constants.KEY_BPCUFF);

            if (mList != null && mList.size() > 0) {
                for (LSDeviceInfo info : mList) {
                    SettingInfoManager.deletePairedDeviceInfo(AppState.sContext, info.getBroadcastID(), Constants.KEY_BPCUFF);
                }
            }
            Toast.makeText(AppState.sContext, "Device Removed successfully", Toast.LENGTH_SHORT).show();
            mView.removeBPCuff();
        }
        else if (msg.equals("REMOVE_GLUCOSE")) {
            List<LSDeviceInfo> mList = SettingInfoManager.getPairedDeviceInfo(mActivity, "Glucose");
            if (mList != null && mList.size() > 0) {
                for (LSDeviceInfo info : mList) {
                    SettingInfoManager.deletePairedDeviceInfo(AppState.sContext, info.getBroadcastID(), "Glucose");
                }
            }
            Toast.makeText(AppState.sContext, "Device Removed successfully", Toast.LENGTH_SHORT).show();
            mView.removeGlucose();
        }
        else {
            doLogout();
        }
    }

    @Override
    public void getProfileFromSerever(){
        Intent mIntent1 = new Intent(AppState.sContext, AppJobService.class);
        mIntent1.putExtra("action", IService.GET_USER_PROFILE);
        WistbandApplication.startAppJobService(AppState.sContext,mIntent1);
    }
}
