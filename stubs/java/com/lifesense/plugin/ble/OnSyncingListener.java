/*
 * Stand-in for com.lifesense.plugin.ble.OnSyncingListener of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble;

import com.lifesense.plugin.ble.data.IDeviceData;
import com.lifesense.plugin.ble.data.LSConnectState;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.data.bgm.BGDataSummary;
import com.lifesense.plugin.ble.data.bpm.LSBloodPressure;
import com.lifesense.plugin.ble.data.scale.LSScaleWeight;
import com.lifesense.plugin.ble.data.tracker.ATDeviceData;

/**
 * Gets what devices report while LSBluetoothManager syncs, each with the device's address.
 */
public abstract class OnSyncingListener {
    public abstract void onStateChanged(String macAddress, LSConnectState state);

    public abstract void onDeviceInformationUpdate(String macAddress, LSDeviceInfo deviceInfo);

    public abstract void onScaleWeightDataUpdate(String macAddress, LSScaleWeight weight);

    public abstract void onBloodPressureDataUpdate(String macAddress, LSBloodPressure bloodPressure);

    /** Any other reading. */
    public abstract void onNotificationDataUpdate(String macAddress, IDeviceData data);

    public abstract void onBloodGlucoseDataUpdate(String macAddress, BGDataSummary summary);

    public abstract void onActivityTrackerDataUpdate(String macAddress, int type, ATDeviceData data);
}
