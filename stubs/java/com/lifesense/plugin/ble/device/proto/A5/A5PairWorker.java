/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.A5PairWorker of the LifeSense BLE device
 * SDK: pairs a new A5 device.
 */
package com.lifesense.plugin.ble.device.proto.A5;

import android.util.Log;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.OnPairingListener;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.LSDevicePairSetting;
import com.lifesense.plugin.ble.data.tracker.ATLoginInfo;
import com.lifesense.plugin.ble.link.gatt.DisconnectReason;
import com.lifesense.plugin.ble.link.log.Logger;

/**
 * The device's login, handled by PairHandler, raises a pair request. The request is granted: the
 * device joins the manager's paired devices, gets the accepting login answer, the pairing
 * connection ends and the pairing listener (if the app asked to pair) is told.
 */
public class A5PairWorker extends A5Worker {
    ATLoginInfo loginInfo;
    private final OnPairingListener listener;

    public A5PairWorker(LSBluetoothManager manager, LSDeviceInfo device, OnPairingListener listener) {
        super(manager, device);
        this.listener = listener;
        handler = new PairHandler(this);
    }

    void callbackDeviceData(LSDevicePairSetting pairSetting) {
        Logger.log(this, "pair request " + pairSetting, Log.DEBUG);
        manager.addMeasureDevice(device);
        manager.deliverData(device.getMacAddress(), device);
        writeLoginResponse();
        cancelDeviceConnected(DisconnectReason.Cancel);
        if (listener != null) {
            listener.onPairResults(device, 0);
        }
    }
}
