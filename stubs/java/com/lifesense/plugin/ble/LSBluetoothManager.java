/*
 * Stand-in for com.lifesense.plugin.ble.LSBluetoothManager of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble;

import android.content.Context;

import com.lifesense.plugin.ble.data.IDeviceData;
import com.lifesense.plugin.ble.data.LSConnectState;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.LSDeviceSyncSetting;
import com.lifesense.plugin.ble.data.LSDeviceType;
import com.lifesense.plugin.ble.data.bgm.BGDataSummary;
import com.lifesense.plugin.ble.data.bpm.LSBloodPressure;
import com.lifesense.plugin.ble.data.scale.LSScaleWeight;
import com.lifesense.plugin.ble.data.tracker.ATDeviceData;
import com.lifesense.plugin.ble.device.proto.A5.A5PairWorker;
import com.lifesense.plugin.ble.device.proto.A5.A5SyncWorker;
import com.lifesense.plugin.ble.device.proto.A5.A5Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the paired devices and, while a sync runs, hands what they report to the app's
 * OnSyncingListener. There is no radio: a run makes a device advertise with advertise (a search
 * for its type finds it, pairDevice connects to it), gives the manager a device's readings with
 * deliverData, or the raw frames an A5 device sends with receivePacket (an unpaired device is
 * paired by its login, a paired one synced).
 */
public class LSBluetoothManager {
    /** pushSyncSetting: the device is not paired. */
    public static final int ERROR_NOT_PAIRED = 1;
    /** pairDevice: no pair request of the device was granted. */
    public static final int ERROR_PAIR_REFUSED = 2;

    private static LSBluetoothManager sInstance;

    private Context mContext;
    private OnSyncingListener mSyncingListener;
    /** Paired devices by Bluetooth address. */
    private final Map<String, LSDeviceInfo> mDevices = new HashMap<>();
    /** Open connections by Bluetooth address. */
    private final Map<String, A5Worker> mWorkers = new HashMap<>();
    /** The frames each device that advertised sends once connected, by Bluetooth address. */
    private final Map<String, byte[][]> mAdvertised = new HashMap<>();
    private List<LSDeviceType> mSearchTypes;
    private OnSearchingListener mSearchingListener;

    public static synchronized LSBluetoothManager getInstance() {
        if (sInstance == null) {
            sInstance = new LSBluetoothManager();
        }
        return sInstance;
    }

    public synchronized void initManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Starts handing the paired devices' reports to listener. False before initManager.
     */
    public synchronized boolean startDeviceSync(OnSyncingListener listener) {
        if (mContext == null) {
            return false;
        }
        mSyncingListener = listener;
        return true;
    }

    /** Ends the open connections, then stops handing on reports. */
    public void stopDeviceSync() {
        List<A5Worker> workers;
        synchronized (this) {
            workers = new ArrayList<>(mWorkers.values());
            mWorkers.clear();
        }
        for (A5Worker worker : workers) {
            worker.disconnect();
        }
        synchronized (this) {
            mSyncingListener = null;
        }
    }

    /** Until stopSearch, each device of one of types that advertises goes to listener. */
    public synchronized void searchDevice(List<LSDeviceType> types, OnSearchingListener listener) {
        mSearchTypes = types;
        mSearchingListener = listener;
    }

    public synchronized void stopSearch() {
        mSearchingListener = null;
    }

    /**
     * A device of type advertises once (a run gives it): a running search for its type finds it.
     * Once connected, it sends frames.
     */
    public void advertise(LSDeviceType type, LSDeviceInfo device, byte[]... frames) {
        OnSearchingListener listener;
        synchronized (this) {
            mAdvertised.put(device.getMacAddress(), frames);
            listener = mSearchingListener != null && mSearchTypes.contains(type) ? mSearchingListener : null;
        }
        if (listener != null) {
            listener.onSearchResults(device);
        }
    }

    /**
     * Connects to an advertised device and hands the frames it sends to an A5PairWorker, which tells
     * listener when it grants the device's pair request. Without one, the connection ends and
     * listener gets ERROR_PAIR_REFUSED.
     */
    public void pairDevice(LSDeviceInfo device, OnPairingListener listener) {
        A5Worker worker = new A5PairWorker(this, device, listener);
        byte[][] frames;
        synchronized (this) {
            frames = mAdvertised.get(device.getMacAddress());
        }
        for (byte[] frame : frames) {
            worker.receive(frame);
        }
        if (!worker.isClosed()) {
            worker.disconnect();
            listener.onPairResults(device, ERROR_PAIR_REFUSED);
        }
    }

    public synchronized void addMeasureDevice(LSDeviceInfo device) {
        mDevices.put(device.getMacAddress(), device);
    }

    /**
     * Sends setting to the paired device at macAddress and tells listener how it went. The device
     * keeps no readings here (they are handed on as they come), so a BGRemoveSetting has nothing
     * left to delete.
     */
    public void pushSyncSetting(String macAddress, LSDeviceSyncSetting setting, OnSettingListener listener) {
        boolean paired;
        synchronized (this) {
            paired = mDevices.containsKey(macAddress);
        }
        if (paired) {
            listener.onSuccess(macAddress);
        } else {
            listener.onFailure(ERROR_NOT_PAIRED);
        }
    }

    /**
     * Takes a frame the A5 device sent, opening a connection to it first if none is open.
     */
    public void receivePacket(LSDeviceInfo device, byte[] frame) {
        String mac = device.getMacAddress();
        A5Worker worker;
        boolean opened = false;
        synchronized (this) {
            worker = mWorkers.get(mac);
            if (worker == null || worker.isClosed()) {
                worker = mDevices.containsKey(mac) ? new A5SyncWorker(this, device) : new A5PairWorker(this, device, null);
                mWorkers.put(mac, worker);
                opened = true;
            }
        }
        if (opened) {
            deliverData(mac, LSConnectState.ConnectedSuccess);
        }
        worker.receive(frame);
    }

    /**
     * Hands what the device at macAddress reports to the sync listener: a connection state, its
     * device information, or a reading (readings only from paired devices). Returns whether it
     * was handed on.
     */
    public boolean deliverData(String macAddress, Object data) {
        OnSyncingListener listener;
        boolean paired;
        synchronized (this) {
            listener = mSyncingListener;
            paired = mDevices.containsKey(macAddress);
        }
        if (listener == null) {
            return false;
        }
        if (data instanceof LSConnectState) {
            listener.onStateChanged(macAddress, (LSConnectState) data);
        } else if (data instanceof LSDeviceInfo) {
            listener.onDeviceInformationUpdate(macAddress, (LSDeviceInfo) data);
        } else if (!(data instanceof IDeviceData)) {
            throw new IllegalArgumentException("Not a device report: " + data);
        } else if (!paired) {
            return false;
        } else if (data instanceof LSBloodPressure) {
            listener.onBloodPressureDataUpdate(macAddress, (LSBloodPressure) data);
        } else if (data instanceof BGDataSummary) {
            listener.onBloodGlucoseDataUpdate(macAddress, (BGDataSummary) data);
        } else if (data instanceof LSScaleWeight) {
            listener.onScaleWeightDataUpdate(macAddress, (LSScaleWeight) data);
        } else if (data instanceof ATDeviceData) {
            listener.onActivityTrackerDataUpdate(macAddress, ((ATDeviceData) data).getType(), (ATDeviceData) data);
        } else {
            listener.onNotificationDataUpdate(macAddress, (IDeviceData) data);
        }
        return true;
    }
}
