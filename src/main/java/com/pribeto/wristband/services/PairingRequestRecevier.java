/*
 * Handles Bluetooth pairing broadcasts in one of two ways, decided by whether a WB100 band is
 * registered. With a band added, it declines the system pairing confirmation through reflection,
 * logs the step, and aborts the broadcast so lower-priority receivers of the ordered broadcast do
 * not get it. Otherwise it only logs a pairing request's key and variant. A nested receiver logs
 * bond-state changes.
 */
package com.pribeto.wristband.services;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pribeto.wristband.WistbandApplication;

import java.lang.reflect.Method;

public class PairingRequestRecevier extends BroadcastReceiver {

    private String TAG = "PairingRequestReceiver";

    public void onReceive(Context context, Intent intent) {
        // The band branch does not check the intent action, so any broadcast delivered here while
        // a band is added is aborted.
        if(WistbandApplication.isWB100DeviceAdded(context)){
            WistbandApplication.appendLog("onReceive: "+ intent.getAction(),"connection");
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            try {
                // Reject the system pairing confirmation for the band
                Method deviceMethod = device.getClass().getMethod("setPairingConfirmation", boolean.class);
                deviceMethod.invoke(device, false);
            } catch (Exception e) {
                // A reflection failure is only printed; the broadcast is still aborted below.
                e.printStackTrace();
            }
            abortBroadcast();
            WistbandApplication.appendLog("intent aborted "+ intent.getAction(),"confirmPin");
        } else {
            WistbandApplication.appendLog("intent pairingRequestReceiver received ","confirmPin");
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction()))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing key extra logs as 0 and a missing variant as Integer.MIN_VALUE.
                WistbandApplication.appendLog("Pin:" + intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0) + ", Type : " + intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE) + " --" + device.getName(), "confirmPin");
            }
        }
    }

    private final BroadcastReceiver mBondServiceBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "bondServiceBroadcast received");
            // A missing bond-state extra defaults to BluetoothDevice.ERROR, which reaches the
            // default branch and logs the raw value.
            final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            switch (state) {
                case BluetoothDevice.BOND_BONDED:
                    Log.d(TAG, " Bond status: Bonded");
                    break;
                case BluetoothDevice.BOND_BONDING:
                    Log.d(TAG, " Bond status: Bonding...");
                    break;
                // Losing the bond is not logged.
                case BluetoothDevice.BOND_NONE:
                    break;
                default:
                    Log.d("Bondind Status:","default: "+state);
                    break;
            }
        }
    };
}
