package com.pribeto.wristband.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.DDEventData;
import com.pribeto.wristband.data.EventData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.MeasureData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.PendingEventData;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.data.WB200ECGDetailData;
import com.pribeto.wristband.data.WB200ECGMasterData;
import com.pribeto.wristband.data.WritableData;
import com.pribeto.wristband.data.WritableStandardBP;
import com.pribeto.wristband.data.WritableStaticHR;
import com.pribeto.wristband.glucose.SettingInfoManager;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Event;
import com.pribeto.wristband.network.EventObject;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.utility.ByteUtils;
import com.pribeto.wristband.utility.Tool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Foreground service that owns the GATT link to the band, and the alert-event uploads.
 * <p>
 * Link: connect, discover, import the band service's characteristics into BcmGattAttributes, turn
 * on every indication and notification, read firmware and battery. Then the band state is
 * "Service_Discovered", CONNECTION_COMPLETE is broadcast, and either the setup writes
 * (WistbandApplication.isWriteUserInfo) or a sync start.
 * GATT runs one operation at a time, so reads, writes and descriptor writes wait in a queue, and
 * readCharacteristic/writeCharacteristic only report whether the operation was queued.
 * <p>
 * Sync: BleManager.doDataSync reads CURRENT_TIME; that read starts a job that reads each measurement
 * characteristic of the band type again and again, one stored record per read, until a record
 * carries the end-of-list flag or no record is left (time 0). Then BleManager.syncCallback runs.
 * Indications and notifications deliver live records the same way.
 * <p>
 * Events: uploadEvent/storeEvent keep the event as EventData (MAIN /api/store, field "event" =
 * the EventObject JSON) and as DDEventData (DD /store); a failed MAIN upload moves it to
 * PendingEventData, which TrackingService retries.
 */
public class BleService extends Service {
    private static final String TAG = "BleService";

    public static BleService instance;

    /**
     * Last known network state; refreshed when the service starts and with each event.
     */
    public static boolean isInternetAvailable = true;

    private static BluetoothGatt mBluetoothGatt;

    /**
     * Database work of events and ECG, kept off the main thread and in order.
     */
    private static final ExecutorService sDbExecutor = Executors.newSingleThreadExecutor();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private boolean mServicesDiscovered;
    private final LinkedList<BleManager.SyncJob.SyncItem> mQueue = new LinkedList<>();
    private BleManager.SyncJob.SyncItem mCurrentItem;
    private BleManager.SyncJob mJob;
    private boolean mStarting;
    private long mEcgTime;

    @Override
    public void onCreate() {
        super.onCreate();
        WistbandApplication.showNotificationForService(this);
        instance = this;
        initialize();
        startSDKDeviceSync();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WistbandApplication.showNotificationForService(this);
        isInternetAvailable = Tool.isNetworkAvailable(this);
        // BleManager started the service and waits for it to be handed on.
        if (intent != null && intent.getBooleanExtra("startFromBack", false)) {
            if (WistbandApplication.mBleManager == null) {
                BleManager.getInstance(getApplicationContext());
            } else {
                WistbandApplication.mBleManager.setBleService();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        disconnectAndRemove();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public synchronized boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        WistbandApplication.appendLog("BleService connect() " + address, "connection");
        WistbandApplication.isConnecting = true;
        Tool.changeBandState("Connecting");
        setConnectionState(BleManager.ConnectionState.CONNECTING);
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        try {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mBluetoothGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "connect: " + e);
            mBluetoothGatt = null;
        }
        mBluetoothDeviceAddress = address;
        if (mBluetoothGatt == null) {
            onDisconnected(BluetoothGatt.GATT_FAILURE);
            return false;
        }
        return true;
    }

    /**
     * The link goes down through onConnectionStateChange.
     */
    public void disconnect() {
        WistbandApplication.appendLog("BleService disconnect()", "connection");
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Drops the link at once: no callback follows a close, so the disconnected state is set here.
     */
    public synchronized void disconnectAndRemove() {
        WistbandApplication.appendLog("BleService disconnectAndRemove()", "connection");
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            gatt.disconnect();
            onDisconnected(BluetoothGatt.GATT_SUCCESS);
        }
        mBluetoothDeviceAddress = null;
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null || characteristic == null) {
            return false;
        }
        enqueue(new BleManager.SyncJob.SyncItem(BleManager.Action.READ, characteristic.getUuid().toString()));
        return true;
    }

    /**
     * Queued while the link exists, so a write made during connecting goes out after discovery.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, WritableData data) {
        if (mBluetoothGatt == null || characteristic == null || data == null) {
            return false;
        }
        enqueue(new BleManager.SyncJob.SyncItem(BleManager.Action.WRITE, characteristic.getUuid().toString(), data));
        return true;
    }

    /**
     * Starts BleManager's write chain (user info, gesture, vibration, calibration, schedules, HR
     * thresholds); with loadDefault the user info goes out with default data only.
     */
    public void writeValues(boolean loadDefault) {
        BleManager bleManager = BleManager.getInstance(getApplicationContext());
        if (bleManager.getDevice() == null) {
            return;
        }
        if (loadDefault) {
            bleManager.syncUserInfoWithLoadDefault();
        } else {
            bleManager.syncUserInfo();
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            WistbandApplication.appendLog("onConnectionStateChange status=" + status + " newState=" + newState, "connection");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatt = gatt;
                WistbandApplication.isConnected = true;
                Tool.changeBandState("Connected");
                setConnectionState(BleManager.ConnectionState.CONNECTED);
                storeConnection(true);
                Tool.changeBandState("Service_Discovering");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                onDisconnected(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(BcmGattAttributes.BCM_SERVICE));
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                WistbandApplication.appendLog("onServicesDiscovered: no band service, status=" + status, "connection");
                disconnect();
                return;
            }
            BcmGattAttributes.importCharacteristics(service.getCharacteristics());
            List<BleManager.SyncJob.SyncItem> items = new ArrayList<>();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString();
                if (BcmGattAttributes.getNotifyType(uuid) != BcmGattAttributes.NotifyType.NONE) {
                    items.add(new BleManager.SyncJob.SyncItem(BleManager.Action.SET_NOTIFY, uuid, true));
                }
            }
            items.add(new BleManager.SyncJob.SyncItem(BleManager.Action.READ, BcmGattAttributes.FIRMWARE_VERSION));
            items.add(new BleManager.SyncJob.SyncItem(BleManager.Action.READ, BcmGattAttributes.BATTERY));
            synchronized (BleService.this) {
                mServicesDiscovered = true;
            }
            startJob(new BleManager.SyncJob(items, mLinkReadyCallback));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleManager.SyncJob.SyncItem item = takeCurrentItem();
            String uuid = characteristic.getUuid().toString();
            boolean more = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    more = onValueRead(uuid, characteristic);
                } catch (RuntimeException e) {
                    // A short or malformed packet: the read counts as done.
                    WistbandApplication.appendLog("Read " + Tool.getCharacteristicName(uuid) + " failed: " + e, "synchronization");
                }
            } else if (BcmGattAttributes.CURRENT_TIME.equals(uuid) && isSyncStarting()) {
                BleManager.getInstance(getApplicationContext()).syncCallback.onError(status);
            }
            finishItem(item, more);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            characteristic.setValue(value);
            onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleManager.SyncJob.SyncItem item = takeCurrentItem();
            WistbandApplication.appendLog("Write " + Tool.getCharacteristicName(characteristic.getUuid().toString()) + " status=" + status, "synchronization");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onValueWritten(characteristic.getUuid().toString());
            }
            finishItem(item, false);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finishItem(takeCurrentItem(), false);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            try {
                onRecord(MeasureData.fromCharacteristic(characteristic), false);
            } catch (RuntimeException e) {
                WistbandApplication.appendLog("Record of " + Tool.getCharacteristicName(characteristic.getUuid().toString()) + " failed: " + e, "synchronization");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }
    };

    /**
     * Runs when the link setup job is done.
     */
    private final BleManager.SyncJob.SyncCallback mLinkReadyCallback = new BleManager.SyncJob.SyncCallback() {
        @Override
        public void onComplete() {
            WistbandApplication.isConnecting = false;
            Tool.changeBandState("Service_Discovered");
            sendBroadcast(new Intent(BleManager.CONNECTION_COMPLETE));
            if (WistbandApplication.isWriteUserInfo) {
                writeValues(false);
            } else if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false)) {
                sendBroadcast(new Intent("com.trkd.auto_sync_started"));
                BleManager.getInstance(getApplicationContext()).doDataSync(WistbandApplication.isAutoSync);
            }
        }

        @Override
        public void onError(int errorCode) {
            WistbandApplication.isConnecting = false;
        }
    };

    private void onDisconnected(int status) {
        BleManager.SyncJob job;
        synchronized (this) {
            WistbandApplication.isConnected = false;
            WistbandApplication.isConnecting = false;
            Tool.changeBandState("DISCONNECTED");
            setConnectionState(BleManager.ConnectionState.DISCONNECTED);
            mQueue.clear();
            mCurrentItem = null;
            mServicesDiscovered = false;
            job = mJob;
            mJob = null;
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
        storeConnection(false);
        if (job != null) {
            job.callback.onError(status);
        }
        // The setup screen waits for a result of its writes.
        if (WistbandApplication.isWriteUserInfo) {
            sendBroadcast(new Intent("com.trkd.write_operation").putExtra("result", "false"));
        }
    }

    private void setConnectionState(BleManager.ConnectionState state) {
        if (WistbandApplication.mBleManager != null && WistbandApplication.mBleManager.getDevice() != null) {
            WistbandApplication.mBleManager.getDevice().connectionState.set(state);
        }
    }

    /**
     * Connection log for the DD server (AppJobService action 20).
     */
    private void storeConnection(boolean isConnected) {
        Intent intent = new Intent(getApplicationContext(), AppJobService.class);
        intent.putExtra(IService.ACTION, IService.STORE_CONNECTION_DATA);
        intent.putExtra(IService.IS_CONNECTED, isConnected);
        WistbandApplication.startAppJobService(getApplicationContext(), intent);
    }

    // ---- operation queue ----

    private void enqueue(BleManager.SyncJob.SyncItem item) {
        synchronized (this) {
            mQueue.add(item);
        }
        nextItem();
    }

    private void startJob(BleManager.SyncJob job) {
        synchronized (this) {
            mJob = job;
            mQueue.addAll(job.syncItems);
        }
        nextItem();
    }

    private synchronized BleManager.SyncJob.SyncItem takeCurrentItem() {
        BleManager.SyncJob.SyncItem item = mCurrentItem;
        mCurrentItem = null;
        return item;
    }

    /**
     * Starts queued operations until one is in flight; an operation that cannot start counts as
     * done. A callback that arrives inside startItem (or on another thread) while this loop runs
     * leaves the next start to the loop.
     */
    private void nextItem() {
        synchronized (this) {
            if (mStarting) {
                return;
            }
            mStarting = true;
        }
        try {
            while (true) {
                BleManager.SyncJob.SyncItem item;
                synchronized (this) {
                    if (mCurrentItem != null || !mServicesDiscovered || mQueue.isEmpty()) {
                        mStarting = false;
                        return;
                    }
                    item = mQueue.poll();
                    mCurrentItem = item;
                }
                if (!startItem(item)) {
                    Log.w(TAG, "could not start " + item.action + " " + Tool.getCharacteristicName(item.characteristicUUID));
                    synchronized (this) {
                        if (mCurrentItem == item) {
                            mCurrentItem = null;
                        }
                    }
                    completeItem(item, false);
                }
            }
        } catch (RuntimeException e) {
            synchronized (this) {
                mStarting = false;
            }
            throw e;
        }
    }

    @SuppressWarnings("deprecation")
    private boolean startItem(BleManager.SyncJob.SyncItem item) {
        BluetoothGattCharacteristic characteristic = BcmGattAttributes.get(item.characteristicUUID);
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null) {
            return false;
        }
        switch (item.action) {
            case READ:
                return gatt.readCharacteristic(characteristic);
            case WRITE:
                characteristic.setValue(item.data.toByteArray());
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                return gatt.writeCharacteristic(characteristic);
            default:
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BcmGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                if (!gatt.setCharacteristicNotification(characteristic, item.enable) || descriptor == null) {
                    return false;
                }
                if (!item.enable) {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                } else if (BcmGattAttributes.getNotifyType(item.characteristicUUID) == BcmGattAttributes.NotifyType.INDICATION) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                return gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * A job's read that has more records is queued again in front; otherwise the item leaves its
     * job, and the job's callback runs when none are left. Then the next operation starts.
     */
    private void finishItem(BleManager.SyncJob.SyncItem item, boolean more) {
        completeItem(item, more);
        nextItem();
    }

    private void completeItem(BleManager.SyncJob.SyncItem item, boolean more) {
        BleManager.SyncJob done = null;
        synchronized (this) {
            BleManager.SyncJob job = mJob;
            if (item != null && job != null && job.syncItems.contains(item)) {
                if (more) {
                    mQueue.addFirst(item);
                } else if (job.setAndCheckCompleted(item.characteristicUUID)) {
                    mJob = null;
                    done = job;
                }
            }
        }
        if (done != null) {
            done.callback.onComplete();
        }
    }

    // ---- values from the band ----

    private static boolean isSyncStarting() {
        BleManager bleManager = WistbandApplication.mBleManager;
        return bleManager != null && bleManager.isSyncing && !bleManager.isTimeReadBeforeSync;
    }

    /**
     * Handles a read value; returns true when a measurement characteristic has more records.
     */
    private boolean onValueRead(String uuid, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (BcmGattAttributes.CURRENT_TIME.equals(uuid)) {
            if (isSyncStarting()) {
                startSync();
            }
        } else if (BcmGattAttributes.FIRMWARE_VERSION.equals(uuid)) {
            String version = MeasureData.fromCharacteristic(characteristic).getStringValue();
            BleManager bleManager = WistbandApplication.mBleManager;
            if (version != null && bleManager != null && bleManager.getDevice() != null) {
                version = version.replace("\u0000", "").trim();
                bleManager.getDevice().firmwareVersion.set(version);
                bleManager.preferences.edit().putString(BleManager.KEY_DEVICE_FIRMWARE_VERSION, version).apply();
                SharePreferenceManager.getInstance().getEditor().putString("DEVICE_FIRMWARE_VERSION", version).commit();
            }
        } else if (BcmGattAttributes.STATIC_HR.equals(uuid)) {
            new WritableStaticHR(value).storeReadValues();
        } else if (BcmGattAttributes.STANDARD_BP.equals(uuid)) {
            new WritableStandardBP(value).storeReadValues();
            // Both read-backs are stored (threshold first, see BleManager): send them.
            Intent intent = new Intent(getApplicationContext(), AppJobService.class);
            intent.putExtra(IService.ACTION, IService.SEND_READ_CALIBRATION_THRESHOLD);
            WistbandApplication.startAppJobService(getApplicationContext(), intent);
        } else if (BcmGattAttributes.getNotifyType(uuid) != BcmGattAttributes.NotifyType.NONE) {
            return onRecord(MeasureData.fromCharacteristic(characteristic), true);
        } else {
            WistbandApplication.appendLog("Read " + Tool.getCharacteristicName(uuid) + " 0x" + ByteUtils.bytesToHexString(value), "synchronization");
        }
        return false;
    }

    /**
     * A sync reads every measurement characteristic of the band type until its records end.
     */
    private void startSync() {
        BleManager bleManager = BleManager.getInstance(getApplicationContext());
        bleManager.isTimeReadBeforeSync = true;
        String type = bleManager.getDevice() == null ? "" : bleManager.getDevice().type.get();
        String[] titles = "WB200".equalsIgnoreCase(type)
                ? new String[]{"STEP", "HR", "SPO2", "SPO2_WRIST", "BP", "SDNN", "ACTIVE_MINUTE", "TEMP", "ECG"}
                : new String[]{"STEP", "HR", "SPO2", "BP", "SDNN", "ACTIVE_MINUTE"};
        List<BleManager.SyncJob.SyncItem> items = new ArrayList<>();
        for (String title : titles) {
            BluetoothGattCharacteristic characteristic = Tool.getCharacteristics(title, type);
            if (characteristic != null) {
                items.add(new BleManager.SyncJob.SyncItem(BleManager.Action.READ, characteristic.getUuid().toString()));
            }
        }
        WistbandApplication.appendLog("Synchronization reads " + items.size() + " characteristics", "synchronization");
        if (items.isEmpty()) {
            bleManager.syncCallback.onComplete();
        } else {
            startJob(new BleManager.SyncJob(items, bleManager.syncCallback));
        }
    }

    /**
     * Stores one record; returns true when the band has more records after it.
     */
    private boolean onRecord(MeasureData m, boolean isRead) {
        if (m.type == null) {
            return false;
        }
        long now = Calendar.getInstance().getTimeInMillis();
        long when = m.time > 0 ? m.time : now;
        SharedPreferences sp = SharePreferenceManager.getInstance().getSharePreference();
        switch (m.type) {
            case STEPS:
                // Without a time it is the live count of a notification; a read without one has
                // no record.
                if (m.time == 0 && !isRead) {
                    RealtimeMeasures.setMeasure(m);
                    sp.edit().putInt(BleManager.KEY_REALTIME_STEPS, m.getIntValue()).apply();
                    sendBroadcast(new Intent("com.trkd.new_record_available").putExtra("type", 19).putExtra("value", m.getIntValue()));
                } else if (m.time > 0) {
                    store(new HealthData(19, m.time, m.getFloatValue(), false));
                }
                break;
            case HR_AVE:
            case HR_EX:
                store(new HealthData(21, m.time, m.getFloatValue(), false, m.min, m.max));
                break;
            case SPO2:
                store(new HealthData(40967, m.time, m.getFloatValue(), false));
                break;
            case BP:
                int sys = m.getIntValue(MeasureData.ValueType.BP_SYSTOLIC);
                int dia = m.getIntValue(MeasureData.ValueType.BP_DIASTOLIC);
                if (store(new HealthData(40968, m.time, sys, dia, false))) {
                    checkForPTTAlert(sys, dia, m.time, "band");
                }
                break;
            case SDNN:
            case HRV:
                store(new HealthData(40969, m.time, m.getFloatValue(), false));
                break;
            case CALORIES:
                store(new HealthData(40971, m.time, m.getFloatValue(), false));
                break;
            case ACTIVE_MINUTES:
                store(new HealthData(40972, m.time, m.getFloatValue(), m.getFloatValue(MeasureData.ValueType.VALUE_2), false));
                break;
            case TEMP:
                store(new HealthData(40983, m.time, m.getFloatValue(MeasureData.ValueType.TEMP), false));
                break;
            case BATTERY:
                int level = m.getIntValue();
                BleManager bleManager = WistbandApplication.mBleManager;
                if (bleManager != null && bleManager.getDevice() != null) {
                    bleManager.getDevice().batteryLevel.set(level);
                    bleManager.preferences.edit().putInt(BleManager.KEY_DEVICE_LAST_BATTERY_LEVEL, level).apply();
                }
                sp.edit().putLong("key_band_battery_time", now).apply();
                return false;
            case WEARED:
                sp.edit().putInt("key_wear_state", m.getIntValue()).putLong("key_wear_time", now).apply();
                return false;
            case FALL_ALARM:
                if (sp.getBoolean("fall_detection", false)) {
                    String fallMessage = getString(R.string.notify_fall_detection);
                    String text = sp.getBoolean("is_emergency_contact_on", false) ? String.format(fallMessage, sp.getString("EContact1", "")) : fallMessage.replace("%s", "");
                    alarm(WebAPIManager.TYPE_ID_FALL_DETECTION, when, "", "", new NotificationData(0, text, when, NotificationData.FALL_DETECTION));
                }
                break;
            case SOS:
                alarm(WebAPIManager.TYPE_ID_SOS, when, "", "", null);
                break;
            case HIGHER_HR:
                String high = sp.getString("HIGHHR", "");
                alarm(WebAPIManager.TYPE_ID_HIGHER_HR, when, "" + m.getIntValue(), high,
                        new NotificationData(0, String.format(getString(R.string.higerhr_msg), "" + m.getIntValue()), when, NotificationData.HIGHER_HR));
                break;
            case LOWER_HR:
                String low = sp.getString("LOWHR", "");
                alarm(WebAPIManager.TYPE_ID_LOWER_HR, when, "" + m.getIntValue(), low,
                        new NotificationData(0, String.format(getString(R.string.lowerhr_msg), "" + m.getIntValue()), when, NotificationData.LOWER_HR));
                break;
            case START_SYNC:
                BleManager.getInstance(getApplicationContext()).doDataSync(false);
                break;
            case ECG:
                storeEcg(m);
                return isRead && !m.eolTag && (m.ecgType == 1 || (m.ecgType == 0 && m.time > 0));
            default:
                WistbandApplication.appendLog("Record not stored: " + m, "synchronization");
                break;
        }
        return isRead && !m.eolTag && m.time > 0;
    }

    /**
     * Readings from the band's reset window (time 0) are dropped.
     */
    private boolean store(HealthData healthData) {
        if (healthData.getTimestamp() <= 0) {
            return false;
        }
        Cache.getInstance().addData(healthData);
        return true;
    }

    private void alarm(int type, long time, String value, String threshold, NotificationData notification) {
        if (notification != null) {
            Cache.getInstance().addNewNotification(notification);
        }
        uploadEvent(type, time, value, Calendar.getInstance().getTimeInMillis(), threshold);
        WistbandApplication.sendAlertSMS(this, WistbandApplication.getAlertSMS("" + type));
    }

    /**
     * A header frame opens a recording, sample frames add blocks of it.
     */
    private void storeEcg(final MeasureData m) {
        if (m.ecgType == 0 && m.time > 0) {
            mEcgTime = m.time;
            final WB200ECGMasterData master = new WB200ECGMasterData(m.length, m.time);
            sDbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DbManager.getInstance().addWB200EcgMaster(master);
                }
            });
        } else if (m.ecgType == 1 && mEcgTime > 0) {
            final WB200ECGDetailData detail = new WB200ECGDetailData(m.ecgDataIndex, new JSONArray(m.ecgData).toString(), mEcgTime);
            sDbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DbManager.getInstance().addWB200EcgData(detail);
                }
            });
        }
    }

    /**
     * Marks the settings a successful write has delivered, which ends BleManager's write loops.
     */
    private void onValueWritten(String uuid) {
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        if (BcmGattAttributes.USER_INFO.equals(uuid)) {
            editor.putBoolean("Write_User_Info", true);
        } else if (BcmGattAttributes.SCHEDULE_SDNN.equals(uuid)) {
            editor.putBoolean("Write_HRV_scheduler", false);
        } else if (BcmGattAttributes.SCHEDULE_SPO2.equals(uuid)) {
            editor.putBoolean("Write_SpO2_scheduler", false);
        } else if (BcmGattAttributes.SCHEDULE_BP.equals(uuid)) {
            editor.putBoolean("Write_BP_scheduler", false);
        } else if (BcmGattAttributes.SCHEDULE_ECG.equals(uuid)) {
            editor.putBoolean("Write_ECG_scheduler", false);
        } else if (BcmGattAttributes.DISPLAY_INFO.equals(uuid)) {
            editor.putBoolean("key_clock_info_result", true);
        } else {
            return;
        }
        editor.commit();
    }

    // ---- events ----

    public static void uploadEvent(int type, long alarmTime, String value, long time, String threshold) {
        Event event = new Event(AppState.sLastLocation, type, 0, 1, alarmTime, time, threshold);
        event.value = value;
        storeEvent(event);
    }

    /**
     * Stores the event for both servers and sends it to MAIN at once when online.
     */
    public static void storeEvent(final Event event) {
        sDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventObject eventObject = new EventObject();
                    eventObject.addEvent(event);
                    String json = new ObjectMapper().writeValueAsString(eventObject);
                    WistbandApplication.appendLog("storeEvent " + json, "api");
                    EventData eventData = new EventData(json, event.timestamp, event.eventTypeId, event.currentTime);
                    DbManager.getInstance().addEventData(eventData);
                    DbManager.getInstance().addDDEventData(new DDEventData(json));
                    isInternetAvailable = AppState.sContext != null && Tool.isNetworkAvailable(AppState.sContext);
                    if (isInternetAvailable) {
                        callUploadEventAPI(Collections.singletonList(eventData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each event leaves EventData: deleted once MAIN accepts it, moved to PendingEventData when not.
     */
    public static void callUploadEventAPI(List<EventData> events) {
        for (final EventData eventData : events) {
            upload(eventData.getEvent_json(), false, new UploadResult() {
                @Override
                public void onResult(boolean ok) {
                    if (!ok) {
                        DbManager.getInstance().addData(new PendingEventData(eventData.getEvent_json()));
                    }
                    DbManager.getInstance().deleteEvent(eventData.getTimestamp(), eventData.getType());
                }
            });
        }
    }

    public static void uploadPendingEvents(List<PendingEventData> events) {
        for (final PendingEventData pendingEventData : events) {
            upload(pendingEventData.getEvent_json(), false, new UploadResult() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        DbManager.getInstance().deletePendingEvent("" + pendingEventData.getUid());
                    } else {
                        pendingEventData.setNo_of_try(pendingEventData.getNo_of_try() + 1);
                        DbManager.getInstance().updatePendingEvent(pendingEventData);
                    }
                }
            });
        }
    }

    public static void uploadDDEvents(List<DDEventData> events) {
        for (final DDEventData ddEventData : events) {
            upload(ddEventData.getEvent_json(), true, new UploadResult() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        ddEventData.setIs_sync(true);
                    } else {
                        ddEventData.setNo_of_try(ddEventData.getNo_of_try() + 1);
                    }
                    DbManager.getInstance().updateDDEvent(ddEventData);
                }
            });
        }
    }

    private interface UploadResult {
        void onResult(boolean ok);
    }

    /**
     * MAIN answers /api/store with a JSON array of status objects, the DD server with
     * {"result":"true"}. The result runs on the network thread.
     */
    private static void upload(String eventJson, final boolean toDoctorServer, final UploadResult result) {
        String key = SharePreferenceManager.getInstance().getSharePreference().getString("user_key", "");
        final HashMap<String, String> params = new HashMap<>();
        params.put(toDoctorServer ? "patient_key" : WebAPIManager.KEY, key);
        params.put(WebAPIManager.EVENT, eventJson);
        Subscriber<ResponseBody> subscriber = new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                WistbandApplication.appendLog("Event upload failed " + e, "api");
                apiErrorLog(AppState.sContext, toDoctorServer ? "store" : "api/store", params.toString(), "" + e.getMessage());
                result.onResult(false);
            }

            @Override
            public void onNext(ResponseBody body) {
                boolean ok = false;
                try {
                    String reply = body.string().replace(" ", "").toLowerCase();
                    WistbandApplication.appendLog("Event upload response " + reply, "api");
                    ok = reply.contains("\"status\":\"ok\"") || reply.contains("\"result\":\"true\"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isInternetAvailable = true;
                result.onResult(ok);
            }
        };
        if (toDoctorServer) {
            WebAPIManager.uploadDDEvent(subscriber, params);
        } else {
            WebAPIManager.uploadEvent(subscriber, params);
        }
    }

    /**
     * Band blood pressure against the stored thresholds; the simulator gets 145/85 and 115/75
     * where none are stored, as the cuff check does.
     */
    public static void checkForPTTAlert(int sys, int dia, long time, String source) {
        SharedPreferences sp = SharePreferenceManager.getInstance().getSharePreference();
        int highSys = sp.getInt("SystolicThreshold", 0);
        int highDia = sp.getInt("DiastolicThreshold", 0);
        int lowSys = sp.getInt("LowSystolicThreshold", 0);
        int lowDia = sp.getInt("LowDiastolicThreshold", 0);
        if ("simulator".equalsIgnoreCase(source)) {
            highSys = highSys == 0 ? 145 : highSys;
            highDia = highDia == 0 ? 85 : highDia;
            lowSys = lowSys == 0 ? 115 : lowSys;
            lowDia = lowDia == 0 ? 75 : lowDia;
        }
        WistbandApplication.appendLog("checkForPTTAlert(" + sys + "," + dia + "," + time + "," + source + ") high " + highSys + "/" + highDia + " low " + lowSys + "/" + lowDia, "connection");
        long now = Calendar.getInstance().getTimeInMillis();
        if ((highSys != 0 && sys >= highSys) || (highDia != 0 && dia >= highDia)) {
            uploadEvent(WebAPIManager.TYPE_ID_HIGHER_PTT, time, sys + "/" + dia, now, highSys + "/" + highDia);
        }
        if ((lowSys != 0 && sys <= lowSys) || (lowDia != 0 && dia <= lowDia)) {
            uploadEvent(WebAPIManager.TYPE_ID_LOW_PTT, time, sys + "/" + dia, now, lowSys + "/" + lowDia);
        }
    }

    /**
     * One entry of the API error log, which LogFileUploadService sends on.
     */
    public static void apiErrorLog(Context context, String url, String params, String error) {
        try {
            JSONObject model = new JSONObject();
            model.put("url", url);
            model.put("params", params);
            model.put("error", error);
            model.put("time", Calendar.getInstance().getTimeInMillis());
            model.put("email", SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""));
            WistbandApplication.appendAPIErrorLog(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * (Re)starts the SDK sync of the paired BP cuffs and glucose meters; readings arrive at
     * TrackingService.mDataCallback.
     */
    public static void startSDKDeviceSync() {
        if (AppState.sContext == null) {
            return;
        }
        List<LSDeviceInfo> devices = new ArrayList<>();
        List<LSDeviceInfo> cuffs = SettingInfoManager.getPairedDeviceInfo(AppState.sContext, Constants.KEY_BPCUFF);
        if (cuffs != null) {
            devices.addAll(cuffs);
        }
        List<LSDeviceInfo> meters = SettingInfoManager.getPairedDeviceInfo(AppState.sContext, "Glucose");
        if (meters != null) {
            devices.addAll(meters);
        }
        WistbandApplication.appendLog("startSDKDeviceSync() devices=" + devices.size(), "BPCuff");
        LSBluetoothManager.getInstance().stopDeviceSync();
        if (!devices.isEmpty()) {
            for (LSDeviceInfo device : devices) LSBluetoothManager.getInstance().addMeasureDevice(device);
            LSBluetoothManager.getInstance().startDeviceSync(TrackingService.mDataCallback);
        }
    }
}
