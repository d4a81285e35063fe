/*
 * Connects as a GATT client to the first paired blood-pressure cuff, writes the phone's current
 * time into the cuff's Current Time characteristic, and then drops the link. startServer resolves
 * the cuff from the stored MAC address, checks the connect permission and starts the connection.
 * After that, the callbacks drive each step in order: once connected, services are discovered.
 * Discovery finds the Current Time Service and starts the write. When the write completes, or five
 * seconds after it fails to start, the link is disconnected, and the disconnect callback closes
 * the client.
 */
package com.pribeto.wristband.utility;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.glucose.SettingInfoManager;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class CurrentTimeService {
    private static final String TAG = "CurrentTimeService";

    /**
     * These are the Bluetooth SIG numbers for the Current Time Service (0x1805), Current Time
     * (0x2A2B) and Local Time Information (0x2A0F).
     */
    private static final UUID SERVICE_UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");
    private static final UUID CURRENT_TIME_CHARACTERISTIC_UUID = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");
    private static final UUID LOCAL_TIME_INFO_CHARACTERISTIC_UUID = UUID.fromString("00002A0F-0000-1000-8000-00805f9b34fb");

    private static BluetoothGattServer sGattServer = null;
    private static BluetoothGattService GATT_SERVICE = new BluetoothGattService(CurrentTimeService.SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);

    static {
        // Builds a primary Current Time Service: Current Time can be read and notified, Local Time
        // Information can only be read, and both carry read permission.
        GATT_SERVICE.addCharacteristic(new BluetoothGattCharacteristic(CURRENT_TIME_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));

        GATT_SERVICE.addCharacteristic(new BluetoothGattCharacteristic(LOCAL_TIME_INFO_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));
    }

    /**
     * Only static members exist, so instances are blocked.
     */
    private CurrentTimeService() {
    }

    /**
     * Returns false only when BLUETOOTH_CONNECT is missing on Android 12 or later. True means only
     * that the connection was not blocked, and it is also returned when no cuff is paired or the
     * device is not found; the outcome of the time write arrives later through the callbacks.
     */
    public static boolean startServer(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        WistbandApplication.appendLog("CurrentTimeService started ", "BPCuff");

        List<LSDeviceInfo> pairedBPCuffs = SettingInfoManager.getPairedDeviceInfo(context, Constants.KEY_BPCUFF);
        if (pairedBPCuffs != null) {
            // Only the first stored cuff is contacted, even if several are paired.
            LSDeviceInfo pairedBPCuff = pairedBPCuffs.get(0);
            BluetoothDevice bpCuffDevice = manager.getAdapter().getRemoteDevice(pairedBPCuff.getMacAddress());
            if (bpCuffDevice != null) {
                WistbandApplication.appendLog("CurrentTimeService BP Cuff Device is found ", "BPCuff");

                // From Android 12 (API 31) connectGatt needs the runtime BLUETOOTH_CONNECT
                // permission; older versions skip this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    WistbandApplication.appendLog("BLUETOOTH_CONNECT permission is not granted ", "BPCuff");
                    return false;
                } else {

                    WistbandApplication.appendLog("BLUETOOTH_CONNECT permission is granted ", "BPCuff");
                }
                // With autoConnect false, this makes a direct connection attempt. The returned
                // BluetoothGatt is not kept, so all later work uses the gatt handed to each
                // callback.
                bpCuffDevice.connectGatt(context, false, new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        WistbandApplication.appendLog("CurrentTimeService onConnectionStateChange newState=" + newState, "BPCuff");
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            try {
                                // Services are discovered only after the link is up, because the
                                // write needs the discovered characteristic.
                                gatt.discoverServices();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                WistbandApplication.appendLog("CurrentTimeService Security Exception 1", "BPCuff");
                            }
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            // Closing after a disconnect frees the client; the disconnect calls in
                            // the other callbacks lead here.
                            gatt.close();
                        }
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        super.onServicesDiscovered(gatt, status);
                        WistbandApplication.appendLog("CurrentTimeService onServicesDiscovered", "BPCuff");
                        // getService returns null when the cuff does not expose the Current Time
                        // Service or discovery failed; the link is then dropped.
                        BluetoothGattService service = gatt.getService(SERVICE_UUID);
                        if (service == null) {
                            gatt.disconnect();
                            return;
                        }
                        List<BluetoothGattCharacteristic> characteristicList =
                                service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristicList) {
                            WistbandApplication.appendLog("CurrentTimeService onServicesDiscovered " + characteristic.getUuid().toString(), "BPCuff");
                            // UUID.toString always gives lowercase hex, so the uppercase text in
                            // the constant still matches the discovered characteristic.
                            if (characteristic.getUuid().toString().equals(CURRENT_TIME_CHARACTERISTIC_UUID.toString())) {
                                // The value is TimeData's encoding of the local time read at this
                                // moment, with the update reason marked as unknown.
                                characteristic.setValue(TimeData.exactTime256WithUpdateReason(Calendar.getInstance(), TimeData.UPDATE_REASON_UNKNOWN));
                                try {
                                    // True only means the write request was started.
                                    // onCharacteristicWrite disconnects once the write completes.
                                    boolean result = gatt.writeCharacteristic(characteristic);
                                    WistbandApplication.appendLog("CurrentTimeService WriteTime Status=" + result, "BPCuff");
                                    // When the write does not start, onCharacteristicWrite never
                                    // fires, so a background thread disconnects after 5 seconds to
                                    // keep the link from staying open.
                                    if (!result) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // If the sleep is interrupted, the disconnect below
                                                    // still runs, just sooner.
                                                    Thread.sleep(5000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                WistbandApplication.appendLog("CurrentTimeService WriteTime is Failed", "BPCuff");
                                                gatt.disconnect();
                                            }
                                        }).start();
                                    }
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                    WistbandApplication.appendLog("CurrentTimeService Security Exception 2", "BPCuff");
                                }
                            }
                        }
                    }

                    @Override
                    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        super.onCharacteristicWrite(gatt, characteristic, status);
                        WistbandApplication.appendLog("CurrentTimeService onCharacteristicWrite:" + status + " -- " + characteristic.getUuid().toString(), "BPCuff");

                        // The link is dropped once the write completes, whatever its status.
                        try {
                            // The disconnect brings onConnectionStateChange with
                            // STATE_DISCONNECTED, which closes the client.
                            gatt.disconnect();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            WistbandApplication.appendLog("CurrentTimeService Security Exception 3", "BPCuff");
                        }
                    }
                });

            } else {
                WistbandApplication.appendLog("CurrentTimeService BP Cuff Device is not found ", "BPCuff");
            }
        }
        return true;
    }

}
