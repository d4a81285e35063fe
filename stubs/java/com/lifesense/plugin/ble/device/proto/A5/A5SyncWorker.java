/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.A5SyncWorker of the LifeSense BLE device
 * SDK: syncs a paired A5 device.
 */
package com.lifesense.plugin.ble.device.proto.A5;

import android.os.Handler;
import android.os.Looper;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.tracker.ATDeviceData;
import com.lifesense.plugin.ble.device.proto.DataPacket;
import com.lifesense.plugin.ble.device.proto.WorkingFlow;

/**
 * After the login is answered, each valid packet SyncHandler posts (arg1 = 1) reaches the app's
 * listener on the main thread as ATDeviceData with the packet's command and payload.
 */
public class A5SyncWorker extends A5Worker {
    final Handler mWorkerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.arg1 == 1) {
                DataPacket packet = (DataPacket) msg.obj;
                manager.deliverData(device.getMacAddress(),
                        new ATDeviceData(Integer.parseInt(packet.getCommand(), 16), packet.getPayload()));
            }
            return true;
        }
    });

    public A5SyncWorker(LSBluetoothManager manager, LSDeviceInfo device) {
        super(manager, device);
        handler = new SyncHandler(this);
    }

    void writeCommandToDevice(byte[] command, boolean needResponse, int retries, Object callback) {
        writeCommandToDevice(command, retries, callback);
    }

    void handleProtocolWorkingflow(WorkingFlow flow) {
        if (flow == WorkingFlow.WRITE_AUTH_RESPONSE) {
            writeLoginResponse();
        }
    }
}
