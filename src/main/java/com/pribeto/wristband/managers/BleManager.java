/*
 * Links the app to the wristband: it keeps the paired device and the last realtime measures in
 * SharedPreferences, hands GATT reads and writes to the shared BleService, and runs scanning,
 * bonding, pairing, sync and settings writes. doDataSync opens a sync with one read.
 * syncCallback.onComplete then issues follow-up reads, writes the current time and, a second
 * later, stamps the sync time and starts server uploads. Settings go through a chain of background
 * threads, from syncUserInfo through writeGesture, writeVibration, syncBPCalibration and the
 * scheduler writers to syncStaticHR, each retrying every two seconds before starting the next
 * step. The single instance lives in WistbandApplication.mBleManager.
 */
package com.pribeto.wristband.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.databinding.Observable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.EventData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.data.ScheduleData;
import com.pribeto.wristband.data.WritableCurrentTime;
import com.pribeto.wristband.data.WritableData;
import com.pribeto.wristband.data.WritableDisplayInfo;
import com.pribeto.wristband.data.WritableECGScheduler;
import com.pribeto.wristband.data.WritableEnableVibration;
import com.pribeto.wristband.data.WritableGesture;
import com.pribeto.wristband.data.WritableMessage;
import com.pribeto.wristband.data.WritableSDNNSchedule;
import com.pribeto.wristband.data.WritableStandardBP;
import com.pribeto.wristband.data.WritableStaticHR;
import com.pribeto.wristband.data.WritableUserInfo;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.services.TrackingPreference;
import com.pribeto.wristband.utility.BleUtil;
import com.pribeto.wristband.utility.JsonSerializer;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Most callers reach this class through WistbandApplication.mBleManager rather than holding their
 * own reference, and several methods here also go through that field instead of this. So the field
 * must point at the object being worked on before the sync callback or the settings chain runs.
 */
public class BleManager {

    /**
     * Keys for the PREFS_DEVICE preferences file. Some of them, such as KEY_DEVICE_LAST_SYNC_TIME,
     * KEY_REALTIME_STEPS and KEY_DEVICE_FIRMWARE_VERSION, are also read or written through
     * SharePreferenceManager's preferences, so each method's choice of file decides where the
     * value lands.
     */
    public static final String KEY_DEVICE_NAME = "DEVICE_NAME";
    public static final String KEY_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public static final String KEY_DEVICE_TYPE = "DEVICE_TYPE";
    public static final String KEY_DEVICE_FIRMWARE_VERSION = "DEVICE_FIRMWARE_VERSION";
    public static final String KEY_DEVICE_LAST_SYNC_TIME = "DEVICE_LAST_SYNC_TIME";
    public static final String KEY_DEVICE_LAST_BATTERY_LEVEL = "DEVICE_LAST_BATTERY_LEVEL";
    public static final String KEY_REALTIME_STEPS = "REALTIME_STEPS";
    public static final String KEY_REALTIME_CALORIES = "REALTIME_CALORIES";
    public static final String KEY_REALTIME_HR = "REALTIME_HR";
    public static final String KEY_REALTIME_SPO2 = "REALTIME_SPO2";
    public static final String KEY_REALTIME_SDNN = "REALTIME_SDNN";
    public static final String KEY_REALTIME_TEMP = "REALTIME_TEMP";
    public static final String KEY_REALTIME_SBP = "REALTIME_SBP";
    public static final String KEY_REALTIME_DBP = "REALTIME_DBP";
    public static final String KEY_REALTIME_AC_TIME = "REALTIME_AC_TIME";
    public static final String KEY_REALTIME_OMRON_HR = "REALTIME_OMRON_HR";
    public static final String KEY_ENABLE_GOOGLE_FIT = "IS_GOOGLE_FIT_ENABLE";
    public static final String KEY_GOOGLE_PACKAGE = "KEY_GOOGLE_PACKAGE";
    public static final String KEY_MIN_HR_TIME = "MIN_HR_TIME";
    /**
     * Public action and key names for broadcasts. ACTION_SYNC_COMPLETE is sent by both the success
     * and error paths of syncCallback.
     */
    public static final String CONNECTION_COMPLETE = "CONNECTION_COMPLETE";
    public static final String ACTION_SYNC_COMPLETE = "ACTION_SYNC_COMPLETE";
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * Static, so it is shared by every BleManager object and by the static methods. It is copied
     * from BleService.instance in setBleService and stays null until the service is running. read,
     * write, connect and doDataSync return early or try to start the service while it is null.
     */
    public static BleService mBleService;
    public SharedPreferences preferences;
    /**
     * Holds the latest measures. Every change to one of its fields is written back to preferences
     * by the callback registered in initWithPreferences.
     */
    public RealtimeMeasures realtimeMeasures;
    private static final String PREFS_DEVICE = "PREFS_DEVICE";
    private static final String TAG = "BleManager";
    private final BluetoothManager systemBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Platform handle for the stored address. It is only refreshed while the adapter is enabled,
     * and removeBond invokes the bond removal on it.
     */
    private BluetoothDevice systemBleDevice;
    private Handler mHandler;
    private Context mContext = null;
    private boolean mIsBleEnabled = false;
    /**
     * Results of the scan in progress. Paired devices and ACTION_FOUND results are added to it,
     * and each startScanDevices call clears it first.
     */
    private Set<BleDevice> scannedDevices;
    /**
     * Listeners waiting for a scan result. When the scan timer fires, every one gets the same
     * result and the list is emptied.
     */
    private List<OnScanListener> mOnScanListeners;
    /**
     * The paired band, or null when no name is stored. removeBond and removeDevice set it to null,
     * and most chain steps dereference it for its connectionState.
     */
    public BleDevice device;
    /**
     * With this value, compareDeviceName accepts names that contain WB100_, VP100_ or WB200_.
     */
    private String FILTER_DEVICE_NAME = "WB100_";
    /**
     * Guards doDataSync against overlapping syncs. It is set when a sync starts and cleared in
     * syncCallback, and disconnect() refuses to drop the link while it is true.
     */
    public boolean isSyncing = false;
    /**
     * Reset to false at the start of every sync in doDataSync.
     */
    public boolean isTimeReadBeforeSync = false;
    private final int BATCH_SCAN_PERIOD = 1000 * 5;
    /**
     * 10 000 ms. This long after startScanDevices begins, discovery is cancelled and the listeners
     * get their results.
     */
    private final int SCAN_PERIOD = 1000 * 10;

    /**
     * Static copy of the last doDataSync argument. removeDevice clears it.
     */
    private static boolean isAutoSync;


    /**
     * Order matters here. The adapter must be set before initWithPreferences, which calls
     * getRemoteDevice on it. initWithPreferences must run before setBleService, because
     * setBleService connects only when it finds a restored device. With a null receiver, a missing
     * service is started and nothing is connected yet. With a receiver, the service is never
     * started here.
     */
    private BleManager(Context context, BroadcastReceiver receiver) {
        mContext = context;
        systemBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = systemBluetoothManager.getAdapter();
        checkAndSetBleEnabled();
        initWithPreferences(context);
        if (receiver == null) {
            // No service yet, so one is started with startFromBack set. Attaching to it is left to
            // a later setBleService call.
            if (BleService.instance == null) {
                WistbandApplication.appendLog("BleService == null", "connection");
                WistbandApplication.startBleService(new Intent(context, BleService.class).putExtra("startFromBack", true));
            } else {
                WistbandApplication.appendLog("BleService != null", "connection");
                setBleService();
            }
        } else {
            if (BleService.instance != null) {
                setBleService();
            } else {
                WistbandApplication.appendLog("BleManager() BleService == null", "connection");
                // Clearing the shared field here has no lasting effect on a getInstance call:
                // getInstance assigns the new object to the same field after this constructor
                // returns.
                WistbandApplication.mBleManager = null;
            }

        }

        mOnScanListeners = new ArrayList<>();
        scannedDevices = new HashSet<>();
        // Bound to the main looper, so the stop-scan timer posted by startScanDevices runs on the
        // main thread no matter which thread started the scan.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Attaches to the running BleService and calls initialize. When a stored device exists and the
     * "has_logined" flag is set, it connects to the stored address, but only if BleService has no
     * GATT object yet. So repeated calls do not open a second connection. If no service is
     * running, it only logs.
     */
    public void setBleService() {
        mBleService = BleService.instance;
        if (mBleService == null) {
            Log.d(TAG, "setBleService: mBleService == null");
        }
        if (mBleService != null) {
            WistbandApplication.appendLog("BleManager -> setBleService() == " + mBleService, "connection");
            if (!mBleService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
            if (device != null) {
                Log.d(TAG, "onServiceConnected: Connecting");
                BluetoothGatt mBluetoothGatt = BleService.getBluetoothGatt();
                WistbandApplication.appendLog("BleService setBleService() " + mBluetoothGatt, "connection");
                if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
                    if (mBluetoothGatt == null) {
                        mBleService.connect(device.address.get());
                    }
                }
            } else {
                Log.d(TAG, "ble service connected but no stored device found.");
            }
        }
    }


    /**
     * Cached value from the last checkAndSetBleEnabled call. It does not follow later changes to
     * the Bluetooth setting; isSystemBleEnabled asks the adapter live.
     */
    public boolean isBleEnabled() {
        return mIsBleEnabled;
    }


    /**
     * False on hardware with no Bluetooth adapter as well as when Bluetooth is switched off.
     */
    public void checkAndSetBleEnabled() {
        mIsBleEnabled = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Rebuilds the in-memory state from the PREFS_DEVICE file. The device is restored only when a
     * name is stored. The realtime measures are always reloaded, with 0 for any missing key. It is
     * called from the constructor and again from removeBond after the device is dropped.
     */
    public void initWithPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);

        if (preferences.contains(KEY_DEVICE_NAME)) {
            device = new BleDevice();
            device.name.set(preferences.getString(KEY_DEVICE_NAME, null));
            device.address.set(preferences.getString(KEY_DEVICE_ADDRESS, null));
            // "0.0" is used when no firmware version was saved. It starts with neither "f" nor
            // "t", so the firmware checks elsewhere take their fallback paths.
            device.firmwareVersion.set(preferences.getString(KEY_DEVICE_FIRMWARE_VERSION, "0.0"));

            // The type comes from the stored name through BleDevice.getBLEDeviceType, not from the
            // KEY_DEVICE_TYPE value written by setDevice.
            device.type.set(BleDevice.getBLEDeviceType(device.name.get()));
            if (preferences.contains(KEY_DEVICE_LAST_SYNC_TIME)) {
                Locale current = mContext.getResources().getConfiguration().locale;
                long lastSyncTime = preferences.getLong(KEY_DEVICE_LAST_SYNC_TIME, 0);
                Date lastSyncDate = new Date(lastSyncTime);
                device.lastSyncTime.set(lastSyncTime);
                // A relative text computed once at load time. It only changes when a sync
                // completes or fails, or when resetLastSyncTime sets "--".
                device.lastSyncTimeText.set(Tool.getTimeAgo(context, lastSyncDate.getTime()));

                // The saved battery level is reused only if the last sync was less than 3 600 000
                // ms (one hour) ago. A sync 30 minutes ago restores it; a sync two hours ago
                // leaves batteryLevel at its default.
                if (preferences.contains(KEY_DEVICE_LAST_BATTERY_LEVEL) &&
                        (System.currentTimeMillis() - lastSyncTime) < 1000 * 60 * 60) {
                    device.batteryLevel.set(preferences.getInt(KEY_DEVICE_LAST_BATTERY_LEVEL, 0));
                }
            }

            // Without an enabled adapter, systemBleDevice keeps its previous value, which is null
            // on a new instance.
            if (isSystemBleEnabled()) {
                systemBleDevice = mBluetoothAdapter.getRemoteDevice(device.address.get());
            }
        }
        realtimeMeasures = new RealtimeMeasures();
        Log.d("TAG", "initWithPreferences: ");
        realtimeMeasures.steps.set(preferences.getInt(KEY_REALTIME_STEPS, 0));
        realtimeMeasures.calories.set(preferences.getInt(KEY_REALTIME_CALORIES, 0));
        realtimeMeasures.heartRate.set(preferences.getInt(KEY_REALTIME_HR, 0));
        realtimeMeasures.omronHR.set(preferences.getInt(KEY_REALTIME_OMRON_HR, 0));
        realtimeMeasures.sdnn.set(preferences.getFloat(KEY_REALTIME_SDNN, 0));
        realtimeMeasures.spo2.set(preferences.getInt(KEY_REALTIME_SPO2, 0));
        realtimeMeasures.temp.set(preferences.getFloat(KEY_REALTIME_TEMP, 0));
        realtimeMeasures.dbp.set(preferences.getInt(KEY_REALTIME_DBP, 0));
        realtimeMeasures.sbp.set(preferences.getInt(KEY_REALTIME_SBP, 0));
        realtimeMeasures.acTime.set(preferences.getInt(KEY_REALTIME_AC_TIME, 0));

        // Persists each realtime field under its own key with apply(), so the values survive a
        // restart and come back through the loads above. The sender is matched by identity against
        // each observable field. A sender not in this list is only logged.
        Observable.OnPropertyChangedCallback imageViewBindingChangedCallback =
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        if (sender == realtimeMeasures.steps) {
                            preferences.edit().putInt(KEY_REALTIME_STEPS, realtimeMeasures.steps.get()).apply();
                        } else if (sender == realtimeMeasures.calories) {
                            preferences.edit().putInt(KEY_REALTIME_CALORIES, realtimeMeasures.calories.get()).apply();
                        } else if (sender == realtimeMeasures.heartRate) {
                            preferences.edit().putInt(KEY_REALTIME_HR, realtimeMeasures.heartRate.get()).apply();
                        } else if (sender == realtimeMeasures.omronHR) {
                            preferences.edit().putInt(KEY_REALTIME_OMRON_HR, realtimeMeasures.omronHR.get()).apply();
                        } else if (sender == realtimeMeasures.sdnn) {
                            preferences.edit().putFloat(KEY_REALTIME_SDNN, realtimeMeasures.sdnn.get()).apply();
                        } else if (sender == realtimeMeasures.spo2) {
                            preferences.edit().putInt(KEY_REALTIME_SPO2, realtimeMeasures.spo2.get()).apply();
                        } else if (sender == realtimeMeasures.temp) {
                            preferences.edit().putFloat(KEY_REALTIME_TEMP, realtimeMeasures.temp.get()).apply();
                        } else if (sender == realtimeMeasures.dbp) {
                            preferences.edit().putInt(KEY_REALTIME_DBP, realtimeMeasures.dbp.get()).apply();
                        } else if (sender == realtimeMeasures.sbp) {
                            preferences.edit().putInt(KEY_REALTIME_SBP, realtimeMeasures.sbp.get()).apply();
                        } else if (sender == realtimeMeasures.acTime) {
                            preferences.edit().putInt(KEY_REALTIME_AC_TIME, realtimeMeasures.acTime.get()).apply();
                        } else {
                            Log.e(TAG, "unkonw sender " + sender);
                        }

                    }
                };
        // The same callback is registered on all ten fields. A new measure needs a key, a load, a
        // branch in the callback and a registration here, or it will not be persisted.
        realtimeMeasures.steps.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.calories.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.heartRate.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.omronHR.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.sdnn.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.spo2.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.temp.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.dbp.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.sbp.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
        realtimeMeasures.acTime.addOnPropertyChangedCallback(imageViewBindingChangedCallback);
    }

    // singleton pattern
    public static BleManager getInstance(Context context) {
        if (WistbandApplication.mBleManager == null) {
            Log.d(TAG, "getInstance: " + WistbandApplication.mBleManager);
            WistbandApplication.mBleManager = new BleManager(context, null);
        }

        return WistbandApplication.mBleManager;
    }

    /**
     * Like getInstance(Context), but passes the receiver to the constructor. Only whether it is
     * null matters there, and the receiver itself is not stored.
     */
    public static BleManager getInstance(Context context, BroadcastReceiver receiver) {
        if (WistbandApplication.mBleManager == null) {
            Log.d(TAG, "getInstance: 1 " + WistbandApplication.mBleManager);
            WistbandApplication.mBleManager = new BleManager(context, receiver);
        }

        return WistbandApplication.mBleManager;
    }

    /**
     * Goes straight to the service. It skips the device-state and isSyncing checks that the
     * instance method disconnect() applies, so it will also cut a sync in progress.
     */
    public static void disconnect(Context context) {
        WistbandApplication.appendLog("disconnect()", "connection");
        if (mBleService != null) {
            mBleService.disconnect();
        }
    }

    /**
     * A null argument is ignored. It stores name, address, type and firmware in PREFS_DEVICE
     * through the shared instance's preferences, so WistbandApplication.mBleManager must already
     * be set. The platform handle is only refreshed when Bluetooth is on.
     */
    public void setDevice(BleDevice device) {
        if (device != null) {
            this.device = device;
            if (isSystemBleEnabled()) {
                systemBleDevice = mBluetoothAdapter.getRemoteDevice(this.device.address.get());
            }
            WistbandApplication.mBleManager.preferences.edit().putString(BleManager.KEY_DEVICE_NAME, this.device.name.get())
                    .putString(BleManager.KEY_DEVICE_ADDRESS, this.device.address.get())
                    .putString(BleManager.KEY_DEVICE_TYPE, device.type.get())
                    .putString(BleManager.KEY_DEVICE_FIRMWARE_VERSION, this.device.firmwareVersion.get()).apply();
            Log.i("firmwareVersion1", "=" + device.firmwareVersion.get());
        }
    }

    /**
     * Writes 0 synchronously with commit() and shows "--". The in-memory device.lastSyncTime keeps
     * its old value. Nothing happens when no device is stored.
     */
    public void resetLastSyncTime(Context context) {
        if (device != null) {
            context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
                    .edit().putLong(KEY_DEVICE_LAST_SYNC_TIME, 0).commit();
            device.lastSyncTimeText.set("--");
        }
    }

    public BleDevice getDevice() {
        return device;
    }

    /**
     * Live query of the adapter, unlike the cached flag from checkAndSetBleEnabled.
     */
    private boolean isSystemBleEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Empties the whole PREFS_DEVICE file, realtime values included, and replaces the preferences
     * field. The device and realtimeMeasures objects in memory are left as they are.
     */
    public void resetDevice(Context context) {
        preferences = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Null names are rejected. The filter value is compared without regard to case, but the
     * prefixes must appear in the device name exactly as written, anywhere in it. "WB200_1A2B"
     * passes; "wb100_x" does not.
     */
    private boolean compareDeviceName(String deviceName) {
        if (deviceName == null) {
            return false;
        } else if (FILTER_DEVICE_NAME == null) {
            return false;
        } else if (FILTER_DEVICE_NAME.equalsIgnoreCase("Health Band") || FILTER_DEVICE_NAME.contains("WB100_")) {
            return deviceName.contains("WB100_") || deviceName.contains("VP100_") || deviceName.contains("WB200_");
        }
        return false;
    }

    /**
     * If Bluetooth is off, it returns without calling the listener at all. Otherwise it collects
     * filtered paired devices, starts classic discovery, registers bReceiver for ACTION_FOUND and
     * posts a timer that reports after SCAN_PERIOD. A second call inside that window clears the
     * shared set and adds its listener. The first timer then reports the combined state to both
     * listeners. The second timer finds no listeners, and its unregister attempt throws and is
     * caught.
     */
    public void startScanDevices(final Context context, final String wearableType, OnScanListener listener) {
        if (!isSystemBleEnabled()) {
            return;
        }
        // update listener set
        mOnScanListeners.add(listener);
        scannedDevices.clear();
        WistbandApplication.appendLog("Searching -> Health Watch Address", "connection");
        Set<BluetoothDevice> scannedDevicesBonded = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : scannedDevicesBonded) {
            WistbandApplication.appendLog("Searching-> Paired Devices " + bondedDevice.getAddress(), "connection");
            if (compareDeviceName(bondedDevice.getName())) {
                BleDevice device = new BleDevice();
                device.name.set(bondedDevice.getName());
                device.address.set(bondedDevice.getAddress());
                Log.d(TAG, "Scan for Add Health Watch onScanResult: [" + device.name.get() + "][" + device.address.get() + "] ");
                // Paired devices get an rssi of 1. Discovered ones get the absolute signal value,
                // for example -67 dBm becomes 67.
                device.rssi = 1;
                if (compareDeviceName(device.name.get())) {
                    scannedDevices.add(device);
                }
            }
        }

        // Results arrive as ACTION_FOUND broadcasts to bReceiver. The receiver is registered only
        // below, after this call.
        mBluetoothAdapter.startDiscovery();


        // set stop scan timer
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Discovery is cancelled before the receiver is removed. unregisterReceiver throws
                // if the receiver is no longer registered, for example after an overlapping scan,
                // and that exception is only printed.
                BleManager.this.mBluetoothAdapter.cancelDiscovery();


                try {
                    context.unregisterReceiver(bReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BleManager.this.stopScanDevices();
                // Each listener gets its own copy of the set as a list, or onFail(404) when
                // nothing matched.
                for (OnScanListener listener : mOnScanListeners) {
                    if (scannedDevices.size() > 0) {
                        listener.onSuccess(new ArrayList<BleDevice>(scannedDevices));
                    } else {
                        listener.onFail(404);
                    }
                }
                // Emptied so that listeners from this scan are not notified again by a later one.
                mOnScanListeners.clear();
            }
        }, SCAN_PERIOD);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Registered on the caller's context. The timer unregisters it from that same context, so
        // the context has to stay valid for the scan period.
        context.registerReceiver(bReceiver, filter);
    }


    /**
     * Only cancels discovery. It does not unregister bReceiver or notify the listeners; the scan
     * timer does that.
     */
    public void stopScanDevices() {
        if (!isSystemBleEnabled()) {
            return;
        }
        mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * Throws AlreadyBondException when the platform already reports BOND_BONDED, and returns
     * quietly when Bluetooth is off. It calls createBond first through reflection and, if that
     * returns false, calls the public createBond directly. Both only start bonding: a true result
     * means the request was started, and the outcome comes later through system broadcasts.
     * Exceptions are logged and not passed to the caller.
     */
    public void createBond(BleDevice device) throws AlreadyBondException {
        Log.d(TAG, "createBond: " + device.address);
        WistbandApplication.appendLog("createBound " + device.address.get() + " " + device.name.get(), "connection");
        if (!isSystemBleEnabled()) {
            WistbandApplication.appendLog("createBound !isSystemBleEnabled()" + !isSystemBleEnabled(), "connection");
            return;
        }

        BluetoothDevice systemDevice = mBluetoothAdapter.getRemoteDevice(device.address.get());

        if (systemDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            throw new AlreadyBondException();
        }

        try {
            Log.i("Log", "service method is called ");
            Class<BluetoothDevice> systemCls = (Class<BluetoothDevice>) Class.forName("android.bluetooth.BluetoothDevice");
            java.lang.reflect.Method rBondMethod = systemCls.getMethod("createBond");
            boolean returnValue = (boolean) rBondMethod.invoke(systemDevice);
            WistbandApplication.appendLog("createBound " + returnValue, "connection");

            if (!returnValue) {
                systemDevice.createBond();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WistbandApplication.appendLog("createBound " + e, "connection");
        }

    }

    /**
     * Sets the PIN converted by BleUtil.convertPinToBytes and returns setPin's result. It then
     * confirms pairing with that result, and a second time through reflection with true. If the
     * first confirmation throws, for example a SecurityException where the call needs a privileged
     * permission, the reflective call is skipped. The setPin result is still returned.
     */
    public boolean confirmPin(BleDevice device, String uPin) {
        WistbandApplication.appendLog("confirmPin() ", "connection");
        if (!isSystemBleEnabled()) {
            WistbandApplication.appendLog("confirmPin() BluetoothAdapter not initialized", "connection");
            return false;
        }
        BluetoothDevice systemDevice = mBluetoothAdapter.getRemoteDevice(device.address.get());

        boolean result = systemDevice.setPin(BleUtil.convertPinToBytes(uPin));
        WistbandApplication.appendLog("confirmPin() result -> " + result, "connection");

        try {
            systemDevice.setPairingConfirmation(result);
            systemDevice.getClass().getMethod("setPairingConfirmation", boolean.class).invoke(systemDevice, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same sequence as confirmPin, but the PIN bytes come from BleUtil.convertPinToBytesNew and
     * nothing is appended to the log.
     */
    public boolean confirmPinNew(BleDevice device, String uPin) {
        if (!isSystemBleEnabled()) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        BluetoothDevice systemDevice = mBluetoothAdapter.getRemoteDevice(device.address.get());

        boolean result = systemDevice.setPin(BleUtil.convertPinToBytesNew(uPin));
        try {
            systemDevice.setPairingConfirmation(result);
            systemDevice.getClass().getMethod("setPairingConfirmation", boolean.class).invoke(systemDevice, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Takes the reference before removeBond sets the field to null. The returned object is the one
     * removeBond has already passed to device.reset(), so its observable fields hold whatever
     * reset leaves. If the service is null, the disconnect throws and the exception is only
     * printed.
     */
    public BleDevice getAndRemoveDevice() {
        BleDevice device = getDevice();
        try {
            mBleService.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeBond();
        return device;
    }

    /**
     * Asks the platform to drop the bond through a reflective call, then resets and clears device
     * and reloads from preferences. Any exception in the reflective call, including one from a
     * null systemBleDevice, is printed and the rest still runs. The reload restores the device if
     * its name is still stored, which is why removeDevice removes the keys and clears device again
     * afterwards.
     */
    public void removeBond() {
        if (!isSystemBleEnabled()) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        try {
            systemBleDevice.getClass().getMethod("removeBond", (Class[]) null).invoke(systemBleDevice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device != null) {
            device.reset();
            device = null;
        }
        if (AppState.sContext != null) {
            WistbandApplication.mBleManager.initWithPreferences(AppState.sContext);
        }
    }

    /**
     * Clears sync flags, removes the bond and tells the service to disconnect and forget the band.
     * It then resets the setup flags so the write chain runs again for the next band, and deletes
     * the stored device and measures. The last line reassigns the shared field, but getInstance
     * only builds a new object when that field is null, so it gets the current one back.
     */
    public void removeDevice() {
        WistbandApplication.isAutoSyncRequired = false;
        isAutoSync = false;
        Log.e(TAG, "removeDevice: ");
        this.removeBond();
        WistbandApplication.appendLog("removeDevice()", "connection");
        if (mBleService != null) {
            mBleService.disconnectAndRemove();
        } else {
            System.gc();
            Runtime.getRuntime().gc();
            Log.d(TAG, "removeDevice: removeBond()");
        }

        // The "Write_*" and setup flags go back to false, so syncUserInfo, syncStaticHR,
        // syncBPCalibration and doDataSync treat the next band as not yet configured. The display
        // and auto-measure options go back to the same defaults writeDisplayInfo uses.
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        editor.putBoolean("BP_Callibration", false);
        editor.putBoolean("Write_Static_Hr_Threshold", false);
        editor.putBoolean("Write_time", false);
        editor.putBoolean("Write_User_Info", false);
        editor.putBoolean("is_device_setup_complete", false);
        editor.putBoolean("device_setup", false);
        editor.putLong("LAST_Callibration", 0);
        editor.putBoolean("key_is_celsius", false);
        editor.putBoolean("key_enable_gesture", true);
        editor.putBoolean("key_enable_vibrate", true);
        editor.putBoolean("key_auto_measure_temp", true);
        editor.putBoolean("key_auto_measure_wrist_spo2", true);
        editor.putBoolean("key_auto_measure_hrv", true);
        editor.remove("key_clock_info_first");
        editor.remove("key_clock_info_second");
        editor.remove("key_clock_info_third");
        editor.apply();
        RealtimeMeasures.reset();

        // Removes the keys from PREFS_DEVICE so that a later initWithPreferences finds no device
        // name and does not restore the band.
        WistbandApplication.mBleManager.preferences.edit()
                .remove(KEY_DEVICE_NAME)
                .remove(KEY_DEVICE_ADDRESS)
                .remove(KEY_DEVICE_FIRMWARE_VERSION)
                .remove(KEY_REALTIME_STEPS)
                .remove(KEY_REALTIME_CALORIES)
                .remove(KEY_REALTIME_HR)
                .remove(KEY_REALTIME_OMRON_HR)
                .remove(KEY_REALTIME_SDNN)
                .remove(KEY_REALTIME_SPO2)
                .remove(KEY_REALTIME_SBP)
                .remove(KEY_REALTIME_DBP)
                .remove(KEY_REALTIME_AC_TIME)
                .apply();
        device = null;


        WistbandApplication.mBleManager = this.getInstance(mContext);
    }

    /**
     * Records the connection attempt time and sets WistbandApplication.isConnecting, even on the
     * early returns below. With no service it calls setBleService, which connects on its own when
     * a device is stored and the login flag is set. It does nothing when the device is already
     * CONNECTED or CONNECTING.
     */
    public void connect() {
        if (mBleService != null) {
            TrackingPreference trackingPreference = new TrackingPreference(mBleService);
            trackingPreference.setBandConnectionTime(Calendar.getInstance().getTimeInMillis());
        }
        WistbandApplication.isConnecting = true;
        if (mBleService == null) {
            Log.w(TAG, "Ble service is null");
            setBleService();
            return;
        }

        if (getDevice() == null) {
            Log.w(TAG, "Ble device is null");
            return;
        }

        if (getDevice().connectionState.get() == ConnectionState.CONNECTED || getDevice().connectionState.get() == ConnectionState.CONNECTING) {
            Log.w(TAG, "Ble service is already connected or is connecting");
            return;
        }

        mBleService.connect(device.address.get());
    }

    /**
     * Returns without effect when there is no service, no device, or the state is already
     * DISCONNECTED or DISCONNECTING. While the shared instance is syncing, the disconnect is
     * skipped and the caller gets no sign of that.
     */
    public void disconnect() {
        if (mBleService == null) {
            Log.w(TAG, "Ble service is null");
            return;
        }

        if (getDevice() == null) {
            Log.w(TAG, "Ble device is null");
            return;
        }

        if (ConnectionState.DISCONNECTED.equals(getDevice().connectionState.get()) ||
                ConnectionState.DISCONNECTING.equals(getDevice().connectionState.get())) {
            Log.w(TAG, "Ble service is already connected or disconnecting");

            return;
        }

        WistbandApplication.appendLog("mBleManager.isSyncing " + WistbandApplication.mBleManager.isSyncing, "connection");
        if (!WistbandApplication.mBleManager.isSyncing) {
            WistbandApplication.appendLog("disconnect()", "connection");
            mBleService.disconnect();
        }
    }

    /**
     * Returns false, without touching the service, when BcmGattAttributes has no characteristic
     * for the UUID, the service is missing, or WistbandApplication.isConnected is false. Otherwise
     * it returns the result of readCharacteristic, which reports whether the read was issued.
     */
    public boolean read(String characteristicString) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic =
                BcmGattAttributes.get(characteristicString);

        if (bluetoothGattCharacteristic == null) {
            Log.e(TAG, "read characteristic is null. Check if the device is connected."+characteristicString);
            return false;
        }

        if (mBleService == null) {
            Log.e(TAG, "mBleService is not running");
            return false;
        }
        if (!WistbandApplication.isConnected) {
            return false;
        }
        WistbandApplication.appendLog("Start read operation for " + Tool.getCharacteristicName(characteristicString), "synchronization");
        return mBleService.readCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * Same lookup as read, but without the isConnected check. The boolean from writeCharacteristic
     * is what the retry loops in this class test to decide whether to try again.
     */
    public boolean write(String characteristicString, WritableData data) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic =
                BcmGattAttributes.get(characteristicString);
        if (bluetoothGattCharacteristic == null) {
            Log.e(TAG, "characteristic is null. Check if the device is connected.");
            return false;
        }

        if (mBleService == null) {
            Log.e(TAG, "mBleService is not running");
            return false;
        }

        return mBleService.writeCharacteristic(bluetoothGattCharacteristic, data);
    }

    /**
     * Starts a sync only when all gates pass: Bluetooth on, "device_setup" true, band status
     * "Service_Discovered", firmware not flagged as old by Tool.checkOldFirmWare, and a running
     * service. When Bluetooth is off, it still stamps the sync times and broadcasts
     * "com.trkd.ble_off". A missing service triggers a restart, and the caller has to call again
     * later. The parameter shadows the static field of the same name.
     */
    public void doDataSync(boolean isAutoSync) {
        if (WistbandApplication.mBleManager == null) {
            WistbandApplication.mBleManager = BleManager.getInstance(AppState.sContext);
        }
        if (WistbandApplication.mBleManager.getDevice() != null) {
            WistbandApplication.mBleManager.checkAndSetBleEnabled();
            if (!WistbandApplication.mBleManager.isBleEnabled()) {
                Log.e(TAG, "ble is not enabled");
                // Each timestamp goes through a fresh getEditor() call and its own commit(), so
                // every write is synchronous.
                SharePreferenceManager.getInstance().getEditor().putLong("last_sync_time", System.currentTimeMillis()).commit();
                SharePreferenceManager.getInstance().getEditor().putLong(KEY_MIN_HR_TIME, 0).commit();
                SharePreferenceManager.getInstance().getEditor().putLong("LastSyncing", Calendar.getInstance().getTimeInMillis()).commit();
                SharePreferenceManager.getInstance().getEditor().putLong(
                        KEY_DEVICE_LAST_SYNC_TIME, new Date().getTime()).commit();
                if (AppState.sContext != null)
                    AppState.sContext.sendBroadcast(new Intent("com.trkd.ble_off"));
                return;
            }
        }

        boolean isSwUpdateEnabled = SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false);
        if (!isSwUpdateEnabled) {
            WistbandApplication.appendLog("BleManager-> doDataSync() Health Watch setup not complete", "connection");
            return;
        }
        if (!WistbandApplication.bandStatus.equalsIgnoreCase("Service_Discovered")) {
            WistbandApplication.appendLog("Health Watch Status " + WistbandApplication.bandStatus, "connection");
            return;
        }
        if (Tool.checkOldFirmWare()) {
            WistbandApplication.appendLog("Old firmWare detected", "connection");
            if (AppState.sContext != null)
                AppState.sContext.sendBroadcast(new Intent("com.trkd.old_firmware_detected").putExtra("oldFirmware", true));
            return;
        }
        if (mBleService == null) {
            Log.e(TAG, "mBleService is not running");
            reconnectBleService();
            return;
        }
        // The static flag and WistbandApplication.isAutoSyncRequired are updated before the device
        // null check and the isSyncing check, so they change even when no sync starts.
        BleManager.isAutoSync = isAutoSync;
        WistbandApplication.isAutoSyncRequired = false;

        GoogleFitManager googleFitManager = GoogleFitManager.getInstance(mContext);
        WistbandApplication.appendLog("read() from googlefit", "connection");
        // GoogleFitManager.read() is requested on every call that gets this far, including calls
        // that are rejected below as already syncing.
        googleFitManager.read();

        if (device == null) {
            return;
        }


        if (!isSyncing) {
            System.gc();
            Log.d(TAG, "doDataSync: started");
            // Compares calendar days using Tool.convertToDailyTime. A last sync at 23:50 and a new
            // one at 00:10 fall on different days, so the realtime measures are reset and a
            // "com.trkd.new_record_available" broadcast with type 19 and value 0 is sent. Two
            // syncs on the same day skip this block.
            if (Tool.convertToDailyTime(new Date().getTime()) != Tool.convertToDailyTime(device.lastSyncTime.get())) {
                RealtimeMeasures.reset();
                Log.d("TAG", "doDataSync: ");
                SharePreferenceManager.getInstance().getEditor().putInt(KEY_REALTIME_STEPS, 0).commit();
                try {
                    if (AppState.sContext != null) {
                        AppState.sContext.sendBroadcast(new Intent("com.trkd.new_record_available").putExtra("type", 19).putExtra("value", 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Writes the measures just reset back to PREFS_DEVICE, so a reload after a day
                // change does not bring back the previous day's values.
                preferences.edit().putInt(KEY_REALTIME_STEPS, realtimeMeasures.steps.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_CALORIES, realtimeMeasures.calories.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_HR, realtimeMeasures.heartRate.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_OMRON_HR, realtimeMeasures.omronHR.get()).apply();
                preferences.edit().putFloat(KEY_REALTIME_SDNN, realtimeMeasures.sdnn.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_SPO2, realtimeMeasures.spo2.get()).apply();
                preferences.edit().putFloat(KEY_REALTIME_TEMP, realtimeMeasures.temp.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_DBP, realtimeMeasures.dbp.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_SBP, realtimeMeasures.sbp.get()).apply();
                preferences.edit().putInt(KEY_REALTIME_AC_TIME, realtimeMeasures.acTime.get()).apply();
                preferences.edit().commit();
            }
            // From here until syncCallback clears it, doDataSync rejects new syncs and
            // disconnect() keeps the link.
            isSyncing = true;
            Tool.changeBandState("Synchronizing");
            SharePreferenceManager.getInstance().getEditor().putLong("last_sync_time", System.currentTimeMillis()).commit();
            SharePreferenceManager.getInstance().getEditor().putLong(KEY_MIN_HR_TIME, 0).commit();
            SharePreferenceManager.getInstance().getEditor().putLong("LastSyncing", Calendar.getInstance().getTimeInMillis()).commit();
            WistbandApplication.appendLog("Synchronization started, currentPrefix=" + Tool.getCurrentPrefix() + ", nextResetTime=" + Tool.getBandResetTime(), "synchronization");
            isTimeReadBeforeSync = false;
            // The sync opens with a read of the characteristic that syncCurrentTime later writes
            // the clock to. It goes through the shared instance, and read fails quietly when
            // isConnected is false.
            WistbandApplication.mBleManager.read("e2e20200-1b06-4225-a8bd-ab36bacc0756");

            long lastSync = new Date().getTime();
            // Stamps the sync start in SharePreferenceManager's preferences. syncCallback stamps
            // the same key again on completion.
            SharePreferenceManager.getInstance().getEditor().putLong(KEY_DEVICE_LAST_SYNC_TIME, lastSync).commit();
        } else {
            Log.d(TAG, "doDataSync: it's already syncing");
        }
    }


    /**
     * Callback held by SyncJob instances. On success it queues more reads and the time write, then
     * finishes the sync one second later. On error it finishes at once. isSyncing is cleared and
     * ACTION_SYNC_COMPLETE is broadcast on both paths, except when the delayed block below throws.
     */
    public SyncJob.SyncCallback syncCallback = new SyncJob.SyncCallback() {
        @Override
        public void onComplete() {
            Log.e(TAG, "syncCallback onComplete");
            WistbandApplication.appendLog("BleManager -> syncCallback onComplete", "connection");

            Tool.changeBandState("Service_Discovered");

            // The device was removed while syncing, so the follow-up reads and the upload are
            // skipped.
            if (device == null) {
                WistbandApplication.appendLog("BleManager -> device has been removed", "connection");
                isSyncing = false;
                mContext.sendBroadcast(new Intent(ACTION_SYNC_COMPLETE));
                return;
            }


            BleDevice deviceItem = getDevice();
            if (deviceItem != null) {
                // WB200 bands get a read of the characteristic that writeDisplayInfo writes.
                if (deviceItem.type.get().equalsIgnoreCase("WB200")) {
                    WistbandApplication.appendLog("Health Watch WB200 is found", "connection");
                    read("e2e21900-1b06-4225-a8bd-ab36bacc0756");
                } else {
                    try {
                        String firmWare = deviceItem.firmwareVersion.get().trim();
                        WistbandApplication.appendLog("Health Watch WB100 is found --" + firmWare, "connection");
                        // Other bands with an "f" firmware of 50 or more also get three extra
                        // reads, two of them the gesture and vibration characteristics written by
                        // writeGesture and writeVibration. For example "F52" lowercases to "f52",
                        // parses to 52 and qualifies. A value that does not parse, such as "f5a",
                        // is caught and skips these reads.
                        if (firmWare.toLowerCase().startsWith("f")) {
                            int vel = Integer.parseInt(firmWare.toLowerCase().replace("f", ""));
                            WistbandApplication.appendLog("Health Watch WB100 version --" + vel, "connection");
                            if (vel >= 50) {
                                read("e2e2000e-1b06-4225-a8bd-ab36bacc0756");
                                read("e2e20800-1b06-4225-a8bd-ab36bacc0756");
                                read("e2e20900-1b06-4225-a8bd-ab36bacc0756");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every band then gets the step characteristic chosen by Tool.getCharacteristics for
            // its type, plus reads of the characteristics that syncStaticHR and syncBPCalibration
            // write. syncCurrentTime then rewrites the clock on its own thread.
            read(Tool.getCharacteristics("STEP", getDevice().type.get()).getUuid().toString());
            read("e2e2000a-1b06-4225-a8bd-ab36bacc0756");
            read("e2e20700-1b06-4225-a8bd-ab36bacc0756");
            read("e2e20300-1b06-4225-a8bd-ab36bacc0756");
            syncCurrentTime();

            if (Tool.getMixedDataOperation() == 2) {
                Tool.setCurrentPrefix();
            }

            // Runs one second later on the main thread. isSyncing stays true until then, so
            // doDataSync rejects new syncs for that second. If the device is removed in the
            // meantime, the device access throws. The catch then skips the upload and the
            // broadcast, with isSyncing already cleared.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        isSyncing = false;
                        long lastSync = new Date().getTime();
                        device.lastSyncTime.set(lastSync);
                        Date lastSyncDate = new Date(lastSync);
                        device.lastSyncTimeText.set(Tool.getTimeAgo(mContext, lastSyncDate.getTime()));

                        // The completion time is committed to SharePreferenceManager's preferences
                        // before the upload starts.
                        SharePreferenceManager.getInstance().getEditor().putLong(
                                KEY_DEVICE_LAST_SYNC_TIME, lastSync).commit();
                        uploadDataonServer();
                        mContext.sendBroadcast(new Intent(ACTION_SYNC_COMPLETE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }

        // Ends the sync with only the in-memory time updated; no timestamp is persisted. Receivers
        // get the same ACTION_SYNC_COMPLETE as on success, so the broadcast alone does not tell
        // them which path was taken.
        @Override
        public void onError(int errorCode) {
            Log.e(TAG, "syncCallback onError: " + errorCode);
            isSyncing = false;
            Tool.changeBandState("Service_Discovered");
            long lastSync = new Date().getTime();
            if (device != null) {
                device.lastSyncTime.set(lastSync);
                Locale current = mContext.getResources().getConfiguration().locale;
                Date lastSyncDate = new Date(lastSync);
                device.lastSyncTimeText.set(Tool.getTimeAgo(mContext, lastSyncDate.getTime()));
            }
            mContext.sendBroadcast(new Intent(ACTION_SYNC_COMPLETE));
        }
    };

    /**
     * Runs only when a band battery time has been saved. On its own thread it loads the newest
     * health record of type 21. It raises a no-heart-rate event when the battery time is at least
     * 1 800 000 ms (30 minutes) after that record. The event is stored as a notification and
     * uploaded.
     */
    public static void compareHRwithBattery() {
        final long band_batteryTime = SharePreferenceManager.getInstance().getSharePreference().getLong("key_band_battery_time", 0);
        if (band_batteryTime > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    HealthData healthData = DbManager.getInstance().getLastValue(21);
                    if (healthData != null) {
                        WistbandApplication.appendLog("bandBatteryTime: " + sdf.format(band_batteryTime) + " - " + band_batteryTime + "\nLast HR Data =" + healthData, "connection");
                        if (band_batteryTime - healthData.getTimestamp() >= 1000 * 60 * 30) {
                            long lastHRTime = SharePreferenceManager.getInstance().getSharePreference().getLong("key_last_hr_time", 0);
                            long lastEventTime = SharePreferenceManager.getInstance().getSharePreference().getLong("key_last_no_hr_event_time", 0);
                            boolean isGenerateNewEvent = false;
                            // On tablets, repeats are limited. When both stored times are 0, an
                            // event is raised. When the stored HR time equals this record's
                            // timestamp, the same gap was already reported, and a new event needs
                            // at least 540 000 ms (9 minutes) since the last one. For example, a
                            // last event at 10:32 checked at 10:40 is 8 minutes and raises
                            // nothing. A different HR time always raises one. Other devices raise
                            // an event on every qualifying call.
                            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {

                                WistbandApplication.appendLog("lastHRTime: " + sdf.format(lastHRTime) + "(" + lastHRTime + ")Last EventTime:=" + sdf.format(lastEventTime) + "(" + lastEventTime + ")", "connection");
                                if (lastHRTime != 0 || lastEventTime != 0) {
                                    if (lastHRTime == healthData.getTimestamp()) {
                                        long diff = Calendar.getInstance().getTimeInMillis() - lastEventTime;
                                        WistbandApplication.appendLog("Diff: " + diff, "connection");
                                        if (diff >= 1000 * 60 * 9) {
                                            isGenerateNewEvent = true;
                                        }
                                    } else {
                                        WistbandApplication.appendLog("LastHRTime Mismatched ", "connection");
                                        isGenerateNewEvent = true;
                                    }
                                } else {
                                    isGenerateNewEvent = true;
                                }
                            } else {
                                isGenerateNewEvent = true;
                            }

                            WistbandApplication.appendLog("isGenerateNewEvent: " + isGenerateNewEvent, "connection");
                            if (isGenerateNewEvent) {

                                // Both times are committed before the upload, so the next call on
                                // a tablet sees this event when it applies the 9-minute rule.
                                long now = Calendar.getInstance().getTimeInMillis();
                                SharePreferenceManager.getInstance().getEditor()
                                        .putLong("key_last_no_hr_event_time", now).commit();
                                SharePreferenceManager.getInstance().getEditor()
                                        .putLong("key_last_hr_time", healthData.getTimestamp()).commit();
                                String displayMessage = "No HR data for 30 min so event generated";
                                // The notification is only added while AppState.sContext is set.
                                // The server upload below runs either way.
                                if (AppState.sContext != null) {
                                    displayMessage += "\nNotification created";
                                    Cache.getInstance().addNewNotification(new NotificationData(0,
                                            AppState.sContext.getString(R.string.no_hr_event_msg),
                                            Calendar.getInstance().getTimeInMillis(), NotificationData.NO_HR_LAST_30_MIN));
                                }
                                BleService.uploadEvent(WebAPIManager.TYPE_ID_NO_HR_DATA, now, "", now, "");
                                WistbandApplication.appendLog(displayMessage, "connection");
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Does nothing without a stored "user_key". Otherwise it uploads stored events on a separate
     * thread. At the same time it starts five AppJobService actions: action 11, the matrix
     * threshold, all data, the user profile and all schedulers. The event thread and these job
     * starts run in no fixed order. All of them use AppState.sContext.
     */
    public static void uploadDataonServer() {
        String strKey = SharePreferenceManager.getInstance().getSharePreference().getString("user_key", "");
        if (strKey.isEmpty()) {
            WistbandApplication.appendLog("AppJobService Event: Key is empty -> uploadDataonServer", "connection");
            return;
        }
        WistbandApplication.appendLog("uploadDataonServer", "connection");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EventData> events = DbManager.getInstance().getEvents();
                if (events.size() > 0) {
                    WistbandApplication.appendLog("Uploading event after Sync", "connection");
                    BleService.callUploadEventAPI(events);
                } else {
                    WistbandApplication.appendLog("No event to upload", "connection");
                }
            }
        }).start();
        Intent action11 = new Intent(AppState.sContext, AppJobService.class);
        action11.putExtra("action", 11);
        WistbandApplication.startAppJobService(AppState.sContext, action11);

        Intent action41 = new Intent(AppState.sContext, AppJobService.class);
        action41.putExtra("action", IService.MATRIX_THRESHOLD);
        WistbandApplication.startAppJobService(AppState.sContext, action41);

        Intent action30 = new Intent(AppState.sContext, AppJobService.class);
        action30.putExtra("action", IService.SYNC_ALL_DATA);
        WistbandApplication.startAppJobService(AppState.sContext, action30);

        Intent action12 = new Intent(AppState.sContext, AppJobService.class);
        action12.putExtra("action", IService.GET_USER_PROFILE);
        WistbandApplication.startAppJobService(AppState.sContext, action12);

        Intent action31 = new Intent(AppState.sContext, AppJobService.class);
        action31.putExtra("action", IService.SYNC_ALL_SCHEDULER);
        WistbandApplication.startAppJobService(AppState.sContext, action31);


        // The no-heart-rate check runs only while Tool.isBandConnected() reports the band as
        // connected.
        if (Tool.isBandConnected()) {
            compareHRwithBattery();
        } else {
            WistbandApplication.appendLog("Tool.isBandConnected() ==false", "connection");
        }

    }

    /**
     * Builds the time value once, then tries the write up to five times on a background thread,
     * sleeping 2 s after each failure. A fifth-try success writes a time taken about 8 s earlier,
     * and five failures end after about 10 s with nothing written. When automatic time zone is on
     * or no zone is stored, the device default zone is used.
     */
    public void syncCurrentTime() {
        Log.d("appendLog", "writeValues: syncCurrentTime()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                WritableCurrentTime writableCurrentTime;
                String sTimezone = SharePreferenceManager.getInstance().getSharePreference().getString("timezone", "");
                boolean isAutoTimeZone = SharePreferenceManager.getInstance().getSharePreference().getBoolean("auto_timezone", true);
                WistbandApplication.appendLog("syncCurrentTime: isAuto: " + isAutoTimeZone + ", timezoneCode: " + sTimezone, "connection");
                TimeZone timeZone;
                if (isAutoTimeZone || sTimezone.equals("")) {
                    timeZone = TimeZone.getDefault();
                    writableCurrentTime =
                            new WritableCurrentTime(timeZone, System.currentTimeMillis());
                } else {
                    // A stored label with parentheses is cut down to the text between the first
                    // "(" and the first ")", so "India (Asia/Kolkata)" becomes "Asia/Kolkata".
                    // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
                    if (sTimezone.contains("(") && sTimezone.contains(")")) {
                        int first = sTimezone.indexOf("(");
                        int last = sTimezone.indexOf(")");
                        sTimezone = sTimezone.substring(first + 1, last);
                    }
                    timeZone = TimeZone.getTimeZone(sTimezone);
                    writableCurrentTime =
                            new WritableCurrentTime(timeZone, System.currentTimeMillis());

                }

                int WriteTimeCounter = 1;
                while (WriteTimeCounter <= 5) {
                    Log.d(TAG, "run: WriteTimeCounter=" + (WriteTimeCounter));
                    WistbandApplication.appendLog("Application try to write current time(count=" + WriteTimeCounter + ")", "synchronization");
                    if (write("e2e20200-1b06-4225-a8bd-ab36bacc0756", writableCurrentTime)) {
                        break;
                    }
                    WriteTimeCounter++;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * With no stored FirmWareVersion, the gesture write is skipped and the chain goes straight to
     * writeVibration. Otherwise WB-100 firmware below 50 (for example "f48") and every other type
     * skip the gesture and vibration writes and go straight to BP calibration. A parse error or a
     * missing device skips that check and still writes the gesture.
     */
    public void writeGesture() {
        Log.d("appendLog", "writeValues: writeGesture()");
        String FirmWareVersion = SharePreferenceManager.getInstance().getSharePreference().getString(KEY_DEVICE_FIRMWARE_VERSION, "");
        if (FirmWareVersion.length() == 0) {
            writeVibration();
            return;
        } else {
            try {
                // A missing device makes this throw. The catch then lets the method go on to the
                // gesture write, as the method's own documentation says.
                BleDevice deviceItem = WistbandApplication.mBleManager.getDevice();
                if (deviceItem.type.get().equalsIgnoreCase("WB-100") ||
                        deviceItem.type.get().equalsIgnoreCase("WB-100")) {
                    if (FirmWareVersion.toLowerCase().startsWith("f")) {
                        if (Integer.parseInt(FirmWareVersion.toLowerCase().replace("f", "")) < 50) {
                            WistbandApplication.mBleManager.syncBPCalibration();
                            return;
                        }
                    }
                } else {
                    WistbandApplication.mBleManager.syncBPCalibration();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Up to five tries, 2 s apart. writeVibration starts afterwards whether or not any try
        // succeeded, so a failed gesture write does not stop the settings chain.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WistbandApplication.appendLog("writableGesture: default value is true", "connection");
                // "key_enable_gesture" defaults to true, the same value removeDevice restores.
                boolean isEnable = SharePreferenceManager.getInstance().getSharePreference().getBoolean("key_enable_gesture", true);
                WritableGesture writableGesture = new WritableGesture(isEnable);
                int WriteTimeCounter = 1;
                while (WriteTimeCounter <= 5) {
                    WistbandApplication.appendLog("Application try to write to gesture(count=" + WriteTimeCounter + ")", "synchronization");
                    if (write("e2e20800-1b06-4225-a8bd-ab36bacc0756", writableGesture)) {
                        break;
                    }
                    WriteTimeCounter++;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                writeVibration();
            }
        }).start();
    }

    /**
     * With no stored FirmWareVersion, only syncBPCalibration is started and the vibration write is
     * skipped. Otherwise the same firmware rule as in writeGesture skips it the same way, and
     * syncBPCalibration follows the write loop.
     */
    public void writeVibration() {
        String FirmWareVersion = SharePreferenceManager.getInstance().getSharePreference().getString(KEY_DEVICE_FIRMWARE_VERSION, "");
        if (FirmWareVersion.length() == 0) {
            WistbandApplication.mBleManager.syncBPCalibration();
            return;
        } else {
            try {
                // When called from writeGesture's thread, this repeats the same firmware check,
                // which passes again there, so the vibration write follows the gesture write.
                BleDevice deviceItem = WistbandApplication.mBleManager.getDevice();
                if (deviceItem.type.get().equalsIgnoreCase("WB-100") ||
                        deviceItem.type.get().equalsIgnoreCase("WB-100")) {
                    if (FirmWareVersion.toLowerCase().startsWith("f")) {
                        if (Integer.parseInt(FirmWareVersion.toLowerCase().replace("f", "")) < 50) {
                            WistbandApplication.mBleManager.syncBPCalibration();
                            return;
                        }
                    }
                } else {
                    WistbandApplication.mBleManager.syncBPCalibration();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("appendLog", "writeValues: writeVibration()");
        // Same retry pattern as the gesture write: five tries 2 s apart. syncBPCalibration starts
        // afterwards in every case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WistbandApplication.appendLog("writeVibration: default value is true", "connection");
                boolean isEnable = SharePreferenceManager.getInstance().getSharePreference().getBoolean("key_enable_vibrate", true);
                WritableEnableVibration writableEnableVibration = new WritableEnableVibration(isEnable);
                int WriteTimeCounter = 1;
                while (WriteTimeCounter <= 5) {
                    WistbandApplication.appendLog("Application try to write to vibration(count=" + WriteTimeCounter + ")", "synchronization");
                    if (write("e2e20900-1b06-4225-a8bd-ab36bacc0756", writableEnableVibration)) {
                        break;
                    }
                    WriteTimeCounter++;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                WistbandApplication.mBleManager.syncBPCalibration();
            }
        }).start();
    }

    /**
     * Keeps writing the standard blood pressure while "bp_calibration" is on and the done flag
     * "BP_Callibration" is still false; the two keys differ in spelling. A successful write sets
     * the done flag, which ends the loop after the 2 s sleep. A DISCONNECTED device also ends it.
     * If the feature is off or already done, no write happens and writeHRVScheduler starts at
     * once.
     */
    public void syncBPCalibration() {
        Log.d("appendLog", "writeValues: syncBPCalibration()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (SharePreferenceManager.getInstance().getSharePreference().getBoolean("bp_calibration", false)
                        && !SharePreferenceManager.getInstance().getSharePreference().getBoolean("BP_Callibration", false)) {
                    try {
                        if (device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WistbandApplication.appendLog("Application try to write BP Calibration", "synchronization");
                    String userDBP = SharePreferenceManager.getInstance().getSharePreference().getString("DIASTOLIC", "");
                    // Defaults of 130/80 are used when the user has no stored systolic or
                    // diastolic value. Stored strings must parse as integers.
                    int DBP = 80;
                    if (!userDBP.equals("")) {
                        DBP = Integer.parseInt(userDBP);
                    }
                    String userSBP = SharePreferenceManager.getInstance().getSharePreference().getString("SYSTOLIC", "");
                    int SBP = 130;
                    if (!userSBP.equals("")) {
                        SBP = Integer.parseInt(userSBP);
                    }
                    boolean result = write("e2e20300-1b06-4225-a8bd-ab36bacc0756", new WritableStandardBP(SBP, DBP));
                    if (result) {
                        SharePreferenceManager.getInstance().getSharePreference().edit().putLong("LAST_Callibration", Calendar.getInstance().getTimeInMillis()).commit();
                        SharePreferenceManager.getInstance().getSharePreference().edit().putBoolean("BP_Callibration", true).commit();
                        SharePreferenceManager.getInstance().getSharePreference().edit().putBoolean("BP_Calibration_changed", false).commit();
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                writeHRVScheduler();
            }
        }).start();
    }

    /**
     * First step of the settings chain. It rewrites the user profile every 2 s until
     * "Write_User_Info" reads true. This method only reads that flag and never sets it, so the
     * loop ends when it is set outside this method, when the device reports DISCONNECTED or when
     * the thread is interrupted. writeGesture follows in every one of these cases.
     */
    public void syncUserInfo() {
        Log.d("appendLog", "writeValues: syncUserInfo()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isUserInfoWritten = SharePreferenceManager.getInstance().getSharePreference().getBoolean("Write_User_Info", false);
                    while (!isUserInfoWritten) {
                        Log.d(TAG, "run: " + WistbandApplication.bandStatus + " -->" + device.connectionState.get());
                        if (device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                            break;
                        }

                        int age = SharePreferenceManager.getInstance().getSharePreference().getInt("age", 0);
                        int gender = 0;
                        // Gender is sent as 1 only when "gender_val" is 2, and as 0 for any other
                        // value.
                        if ("2".equalsIgnoreCase("" + SharePreferenceManager.getInstance().getSharePreference().getInt("gender_val", 0))) {
                            gender = 1;
                        }
                        float height = SharePreferenceManager.getInstance().getSharePreference().getFloat("height_cm", 0);
                        float weight = SharePreferenceManager.getInstance().getSharePreference().getFloat("weight_kg", 0);
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        // The year of birth is the current calendar year minus the stored age, so
                        // an age of 30 gives this year minus 30. An unset age of 0 gives this
                        // year.
                        int yearOfBirth = year - age;
                        boolean defaultData = false;

                        boolean isSwUpdateEnabled = SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false);
                        if (isSwUpdateEnabled == false)
                            defaultData = true;

                        String FirmWareVersion = SharePreferenceManager.getInstance().getSharePreference().getString(KEY_DEVICE_FIRMWARE_VERSION, "");
                        // The firmware version decides defaultData. "f" versions below 48, such as
                        // "f47", give true and "f48" or higher give false. "t" versions below 6
                        // give true. Any other prefix, including the "0.0" default, gives true. If
                        // no version is stored it falls back to the device's version. A parse
                        // failure keeps the "device_setup" value: true while setup is incomplete.
                        try {
                            if (FirmWareVersion.length() == 0) {
                                FirmWareVersion = WistbandApplication.mBleManager.device.firmwareVersion.get();
                            }
                            if (FirmWareVersion.toLowerCase().startsWith("f")) {
                                if (Integer.parseInt(FirmWareVersion.toLowerCase().replace("f", "")) < 48) {
                                    defaultData = true;
                                } else {
                                    defaultData = false;
                                }
                            } else {
                                if (FirmWareVersion.toLowerCase().startsWith("t")) {
                                    if (Integer.parseInt(FirmWareVersion.toLowerCase().replace("t", "")) < 6) {
                                        defaultData = true;
                                    } else {
                                        defaultData = false;
                                    }
                                } else {
                                    defaultData = true;
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        WistbandApplication.appendLog("Write user Information base on Firmware: " + FirmWareVersion, "connection");
                        Log.d(TAG, "KEY_DEVICE_SETUP: " + SharePreferenceManager.getInstance().getSharePreference().getBoolean("device_setup", false) + " isRemoveOldData:" + defaultData);
                        WistbandApplication.appendLog("Application try to write user information", "synchronization");
                        // The write result is ignored. Only the "Write_User_Info" flag read after
                        // it decides whether the loop repeats.
                        write("e2e20100-1b06-4225-a8bd-ab36bacc0756", new WritableUserInfo(age, gender, weight, height, defaultData, yearOfBirth));
                        isUserInfoWritten = SharePreferenceManager.getInstance().getSharePreference().getBoolean("Write_User_Info", false);
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeGesture();
            }
        }).start();
    }

    /**
     * Writes the user profile with defaultData always true, repeating every 2 s until
     * "Write_User_Info" is true. Unlike syncUserInfo, it has no connection check and does not
     * start a next step.
     */
    public void syncUserInfoWithLoadDefault() {
        final SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isUserInfoWritten = preferences.getBoolean("Write_User_Info", false);
                while (!isUserInfoWritten) {
                    try {
                        int age = preferences.getInt("age", 0);
                        int gender = 0;
                        if ("2".equalsIgnoreCase("" + preferences.getInt("gender_val", 0))) {
                            gender = 1;
                        }
                        float height = preferences.getFloat("height_cm", 0);
                        float weight = preferences.getFloat("weight_kg", 0);
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int yearOfBirth = year - age;
                        Log.d(TAG, "run: Application try to write user information with loadDefault");
                        write("e2e20100-1b06-4225-a8bd-ab36bacc0756", new WritableUserInfo(age, gender, weight, height, true, yearOfBirth));
                        isUserInfoWritten = preferences.getBoolean("Write_User_Info", false);
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "run: Status changed");
            }
        }).start();

    }

    /**
     * Passes the job to BleService.writeValues(false); nothing happens while the service is null.
     */
    public void writeValues() {
        WistbandApplication.appendLog("writeValues()", "connection");
        if (mBleService != null)
            mBleService.writeValues(false);
    }

    /**
     * Only "WB-100" types run the HRV schedule write. Here the loop continues while
     * "Write_HRV_scheduler" is true, the opposite sense of the user-info flag. The schedule JSON
     * is read once, so the list written is the one stored when the thread started. All other types
     * go straight to writeSPO2Scheduler. A null type only logs, and the rest of the chain does not
     * run.
     */
    public void writeHRVScheduler() {
        Log.d("appendLog", "writeValues: writeHRVScheduler()");
        if (WistbandApplication.mBleManager.getDevice().type == null) {
            WistbandApplication.appendLog("Application try to write HRV scheduler - type is null", "connection");
        } else if (WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("WB-100") ||
                WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("WB-100")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                        boolean write_HRV_scheduler = preferences.getBoolean("Write_HRV_scheduler", false);
                        Log.d(TAG, "writeHRVScheduler: " + write_HRV_scheduler);
                        String jsonStr = preferences.getString("schedule_sdnn", "");
                        while (jsonStr.length() > 0 && preferences.getBoolean("Write_HRV_scheduler", false) && !device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                            WistbandApplication.appendLog("Application try to write HRV scheduler", "synchronization");
                            // The stored JSON is deserialized again on every pass into the list
                            // that WritableSDNNSchedule serializes.
                            ArrayList<ScheduleData> scheduleList = (ArrayList<ScheduleData>) JsonSerializer.deserialize(jsonStr, new TypeReference<List<ScheduleData>>() {
                            });
                            write("e2e20600-1b06-4225-a8bd-ab36bacc0756", new WritableSDNNSchedule(scheduleList));
                            Thread.sleep(2000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeSPO2Scheduler();
                }
            }).start();
        } else {

            writeSPO2Scheduler();

        }
    }

    /**
     * Same pattern as the HRV step, using "schedule_spo2" and the "Write_SpO2_scheduler" flag and
     * a different characteristic. writePTTScheduler follows for every type.
     */
    public void writeSPO2Scheduler() {
        Log.d("appendLog", "writeValues: writeSPO2Scheduler()");
        if (WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("WB-100") ||
                WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("WB-100")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                        String jsonStr = preferences.getString("schedule_spo2", "");
                        while (jsonStr.length() > 0 &&
                                preferences.getBoolean("Write_SpO2_scheduler", false) &&
                                !device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                            WistbandApplication.appendLog("Application try to write SPO2 scheduler", "synchronization");
                            ArrayList<ScheduleData> scheduleList = (ArrayList<ScheduleData>) JsonSerializer.deserialize(jsonStr, new TypeReference<List<ScheduleData>>() {
                            });
                            write("e2e20500-1b06-4225-a8bd-ab36bacc0756", new WritableSDNNSchedule(scheduleList));
                            Thread.sleep(2000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writePTTScheduler();
                }
            }).start();
        }else{

            writePTTScheduler();

        }
    }

    /**
     * Only WB200 bands get this write, using "schedule_ecg" and "Write_ECG_scheduler". For any
     * other type nothing happens, and syncStaticHR is not started from here.
     */
    public void writeECGScheduler() {

        if (WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("WB200")) {
            WistbandApplication.appendLog("writeECGScheduler()", "connection");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                        String jsonStr = preferences.getString("schedule_ecg", "");
                        while (jsonStr.length() > 0 &&
                                preferences.getBoolean("Write_ECG_scheduler", false) &&
                                !device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                            ArrayList<ScheduleData> scheduleList = (ArrayList<ScheduleData>) JsonSerializer.deserialize(jsonStr, new TypeReference<List<ScheduleData>>() {
                            });
                            WistbandApplication.appendLog("Application try to write ECG scheduler ==>" + scheduleList, "connection");
                            WistbandApplication.appendLog("Application try to write ECG scheduler", "synchronization");
                            write("e2e21800-1b06-4225-a8bd-ab36bacc0756", new WritableECGScheduler(scheduleList));
                            Thread.sleep(2000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    syncStaticHR();
                }
            }).start();
        }
    }

    /**
     * Runs for every band type, using "schedule_bp" and "Write_BP_scheduler". After the loop it
     * waits another 2 s. WB200 bands then continue through writeDisplayInfo and writeECGScheduler
     * to syncStaticHR; other types go straight to syncStaticHR.
     */
    public void writePTTScheduler() {
        Log.d("appendLog", "writeValues: writePTTScheduler()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                    String jsonStr = preferences.getString("schedule_bp", "");
                    while (jsonStr.length() > 0 &&
                            preferences.getBoolean("Write_BP_scheduler", false) &&
                            !device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                        WistbandApplication.appendLog("Application try to write SPO2 scheduler", "synchronization");
                        ArrayList<ScheduleData> scheduleList = (ArrayList<ScheduleData>) JsonSerializer.deserialize(jsonStr, new TypeReference<List<ScheduleData>>() {
                        });
                        write("e2e20400-1b06-4225-a8bd-ab36bacc0756", new WritableSDNNSchedule(scheduleList));
                        Thread.sleep(2000);
                    }
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (device.type.get().equals("WB200")) {
                    writeDisplayInfo();
                } else {
                    syncStaticHR();
                }
            }
        }).start();
    }

    /**
     * Last step of the chain. It writes the high and low heart-rate limits until
     * "Write_Static_Hr_Threshold" is set, which this method does itself on success. It stops early
     * when either limit is not stored. When WistbandApplication.isWriteUserInfo is true and the
     * band is connected, it reports success with a "com.trkd.write_operation" broadcast. Otherwise
     * it reads the threshold and calibration back from the band.
     */
    public void syncStaticHR() {
        Log.d("appendLog", "writeValues: syncStaticHR()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                    while (!preferences.getBoolean("Write_Static_Hr_Threshold", false) && !device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                        String userHRUP = preferences.getString("HIGHHR", "");
                        if (userHRUP.isEmpty()) {
                            break;
                        }
                        // HIGHHR and LOWHR are stored as strings and must parse as integers. An
                        // empty value ends the loop with nothing written.
                        int highHr = Integer.parseInt(userHRUP);
                        String userHRLow = preferences.getString("LOWHR", "");
                        if (userHRLow.isEmpty()) {
                            break;
                        }
                        int lowHr = Integer.parseInt(userHRLow);
                        WistbandApplication.appendLog("Application try to write HR Threshold", "synchronization");
                        boolean isWrite = write("e2e20700-1b06-4225-a8bd-ab36bacc0756", new WritableStaticHR(highHr, lowHr));
                        Log.d("append", "syncStaticHR: Result:" + isWrite);
                        if (isWrite) {
                            preferences.edit().putBoolean("Write_Static_Hr_Threshold", true).commit();
                            preferences.edit().putBoolean("HR_Threshold_changed", false).commit();
                        }
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (WistbandApplication.isWriteUserInfo) {
                    if (!device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                        mBleService.sendBroadcast(new Intent("com.trkd.write_operation").putExtra("result", "true"));
                    }

                } else {
                    WistbandApplication.appendLog("Reading HR Threshold & BP Calibration", "connection");
                    read("e2e20700-1b06-4225-a8bd-ab36bacc0756");
                    read("e2e20300-1b06-4225-a8bd-ab36bacc0756");
                }
            }
        }).start();
    }


    /**
     * Writes the message repeatedly, 2 s apart, until the link reports DISCONNECTED or a
     * successful write happens while messageType is 2. Each other successful write calls
     * messageReceived() on the same object before the next try. syncStaticHR runs afterwards.
     */
    public void writeMessage(String msg) {
        Log.d("appendLog", "writeValues: writeMessage() : " + msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WistbandApplication.appendLog("Application try to write Message " + msg, "synchronization");
                    WritableMessage writableMessage = new WritableMessage(msg);
                    boolean isWriteRequired = true;
                    while (isWriteRequired) {
                        if (device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                            break;
                        }
                        boolean result = write("e2e21a00-1b06-4225-a8bd-ab36bacc0756", writableMessage);
                        WistbandApplication.appendLog("WritableMessage: Result:" + result, "connection");
                        if (result) {
                            if (writableMessage.messageType == 2) {
                                isWriteRequired = false;
                            } else {
                                writableMessage.messageReceived();
                            }
                        }
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                syncStaticHR();
            }
        }).start();

    }

    /**
     * Writes the display and auto-measure options until "key_clock_info_result" is true, the
     * device is missing or it reports DISCONNECTED. This method never sets that flag itself.
     * writeECGScheduler follows.
     */
    public void writeDisplayInfo() {
        Log.d("appendLog", "writeValues: writeDisplayInfo()");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                    while (!preferences.getBoolean("key_clock_info_result", false) && device != null && device.connectionState != null && !device.connectionState.get().equals(ConnectionState.DISCONNECTED)) {
                        boolean isCelsius = preferences.getBoolean("key_is_celsius", false);
                        boolean isEnableGesture = preferences.getBoolean("key_enable_gesture", true);
                        boolean isEnableVibrate = preferences.getBoolean("key_enable_vibrate", true);
                        boolean isAutoTemp = preferences.getBoolean("key_auto_measure_temp", true);
                        boolean isAutoWristSPO2 = preferences.getBoolean("key_auto_measure_wrist_spo2", true);
                        boolean isAutoHRV = preferences.getBoolean("key_auto_measure_hrv", true);

                        String first = preferences.getString("key_clock_info_first", "Step");
                        String second = preferences.getString("key_clock_info_second", "HR");
                        String third = preferences.getString("key_clock_info_third", "Wrist SpO2");

                        // Names map to codes by position: Step 1, HR 2, Wrist SpO2 4, HRV 5.
                        // Matching ignores case, and an unknown name leaves its code at 0. The
                        // defaults Step, HR and Wrist SpO2 give 1, 2, 4; "hr", "Step", "HRV" would
                        // give 2, 1, 5.
                        ArrayList<String> readableData = new ArrayList<>();
                        readableData.add("Step");
                        readableData.add("HR");
                        readableData.add("Wrist SpO2");
                        readableData.add("HRV");

                        ArrayList<Integer> codes = new ArrayList<>();
                        codes.add(1);
                        codes.add(2);
                        codes.add(4);
                        codes.add(5);

                        int index = 0;
                        int firstCode = 0;
                        int secondCode = 0;
                        int thirdCode = 0;
                        for (String readData : readableData) {
                            if (readData.equalsIgnoreCase(first)) {
                                firstCode = codes.get(index);
                            }
                            if (readData.equalsIgnoreCase(second)) {
                                secondCode = codes.get(index);
                            }
                            if (readData.equalsIgnoreCase(third)) {
                                thirdCode = codes.get(index);
                            }
                            index += 1;
                        }

                        WritableDisplayInfo writableDisplayInfo = new WritableDisplayInfo(isCelsius, firstCode,
                                secondCode, thirdCode, isEnableGesture, isEnableVibrate, isAutoTemp, isAutoWristSPO2, isAutoHRV);

                        WistbandApplication.appendLog("WritableDisplayInfo: " + writableDisplayInfo, "connection");
                        write("e2e21900-1b06-4225-a8bd-ab36bacc0756", writableDisplayInfo);
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeECGScheduler();
            }
        }).start();

    }

    /**
     * Registered only for the length of a scan. Devices without a name are skipped, and the rest
     * are added to scannedDevices only when compareDeviceName accepts them. A missing RSSI extra
     * falls back to Short.MIN_VALUE, which Math.abs turns into 32768 after the short is widened to
     * int.
     */
    final BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //Finding devices
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                //Get the bluetooth device from the intent
                BluetoothDevice bDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                BleDevice device = new BleDevice();
                if (bDevice.getName() != null) {
                    device.name.set(bDevice.getName());
                    device.address.set(bDevice.getAddress());
                    WistbandApplication.appendLog("Scan for Add Health Watch onScanResult: [" + device.name.get() + "][" + device.address.get() + rssi + "] ", "connection");
                    device.rssi = Math.abs(rssi);
                    if (compareDeviceName(device.name.get())) {
                        scannedDevices.add(device);
                    }
                }
            }
        }
    };

    /**
     * A batch of pending characteristic operations plus the callback to run when they are done.
     * Each reported UUID removes its item, and setAndCheckCompleted says when nothing is left.
     * jobId is not set by the constructor, so it starts at 0.
     */
    public static class SyncJob {
        public List<SyncItem> syncItems;
        public SyncCallback callback;
        public int jobId;

        public SyncJob(List<SyncItem> syncItems, SyncCallback callback) {
            this.syncItems = syncItems;
            this.callback = callback;
        }

        /**
         * The constructor used decides which of data and enable is filled; the other keeps its
         * default of null or false.
         */
        public static class SyncItem {
            public Action action;
            public String characteristicUUID;
            public WritableData data;
            public boolean enable;

            public SyncItem(Action action, String characteristicUUID) {
                this.action = action;
                this.characteristicUUID = characteristicUUID;
            }

            public SyncItem(Action action, String characteristicUUID, WritableData data) {
                this.action = action;
                this.characteristicUUID = characteristicUUID;
                this.data = data;
            }

            public SyncItem(Action action, String characteristicUUID, boolean enable) {
                this.action = action;
                this.characteristicUUID = characteristicUUID;
                this.enable = enable;
            }

        }

        public interface SyncCallback {
            void onComplete();

            void onError(int errorCode);
        }

        /**
         * Removes the first item whose UUID equals the argument, so duplicate UUIDs take one call
         * each. It returns true once the list is empty. A null list counts as complete. An unknown
         * UUID removes nothing, but the result still tells whether the list is already empty.
         */
        public boolean setAndCheckCompleted(String characteristicUUID) {

            if (syncItems == null)
                return true;

            int index = -1;
            for (int i = 0; i < syncItems.size(); i++) {
                if (syncItems.get(i).characteristicUUID.equals(characteristicUUID)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                syncItems.remove(index);
            }

            return syncItems.size() == 0;
        }
    }

    /**
     * Starts the service with startFromBack, as the constructor does. The sync that asked for it
     * is not retried here; doDataSync has to be called again.
     */
    private void reconnectBleService() {
        Log.d(TAG, "try reconnectBleService");
        WistbandApplication.startBleService(new Intent(mContext, BleService.class).putExtra("startFromBack", true));
    }

    public enum BondState {
        Bond,
        Unbond
    }

    /**
     * connect() skips CONNECTED and CONNECTING, and disconnect() skips DISCONNECTED and
     * DISCONNECTING. The write loops in this class end only on DISCONNECTED.
     */
    public enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum Action {
        READ,
        WRITE,
        SET_NOTIFY
    }

    /**
     * Both methods run on the main thread from the scan timer. onSuccess gets a new list each
     * time, and onFail receives 404 when nothing matched.
     */
    public abstract static class OnScanListener {
        protected abstract void onSuccess(List<BleDevice> devices);

        protected abstract void onFail(int errorCode);
    }

    /**
     * An inner, non-static class, so each instance is tied to a BleManager; createBond builds it
     * from that instance's context.
     */
    public class AlreadyBondException extends Exception {
        public AlreadyBondException() {
        }
    }

}
