package com.pribeto.wristband.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the wristband itself (WB100 / VP100 / WB200, a BLE GATT device), on Robolectric's
 * Bluetooth shadows. While powered it advertises its name to the phone's discovery, asks for a PIN
 * when the phone bonds (the PIN it shows is {@link #pin()}), accepts a GATT connection and exposes
 * the band service with its characteristics. It keeps every value the app writes, runs its clock
 * from the written time, and answers reads with the readings the run has given it: each read of a
 * measurement characteristic hands out the oldest stored record (the last one carries the
 * end-of-list flag), or a record with time 0 when none is left. Battery, wear state and the live
 * step count also go out as notifications while connected. WB200 names use the 4-byte time
 * layout, the others the 3-byte one.
 */
public class Wristband {
    private static final String BASE = "-1b06-4225-a8bd-ab36bacc0756";
    public static final String SERVICE = "e2e20531" + BASE;
    private static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String BATTERY = u("000a"), FIRMWARE = u("000b"), WEAR = u("000e"), TIME = u("0200");
    private static final String[] SETTINGS = {"0100", "0200", "0300", "0400", "0500", "0600", "0700", "0800", "0900", "1800", "1900", "1a00"};

    public final String name, address;
    private final boolean wb200;
    private final Context context;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Map<String, byte[]> written = new HashMap<>();
    private final Map<String, LinkedList<byte[]>> records = new HashMap<>();
    private final Set<String> notifying = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String firmware;
    private int battery = 100, wear = 1;
    private long clockOffset;
    private String pin;
    private byte[] lastPin;
    private boolean powered, found, pairing, paired;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private static String u(String code) {
        return "e2e2" + code + BASE;
    }

    /** A band named e.g. "WB200_0A1B" at the given address, running the given firmware ("W201", "F52"). */
    public Wristband(Context context, String name, String address, String firmware) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.address = address;
        this.firmware = firmware;
        wb200 = name.contains("WB200_");
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setCreatedBond(true);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                connected(newGatt);
            }
        });
        String m = wb200 ? "1" : "0";
        String[] measures = wb200 ? new String[]{"01", "02", "03", "04", "05", "07", "09", "0c", "0d", "0e", "0f", "10"}
                : new String[]{"01", "02", "03", "04", "05", "07", "08", "09", "0c", "0d"};
        for (String code : measures) add(u(m + "0" + code));
        add(BATTERY);
        add(FIRMWARE);
        add(WEAR);
        for (String code : SETTINGS) add(u(code));
    }

    private void add(String uuid) {
        int all = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), all,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        c.setValue(new byte[0]);
        service.addCharacteristic(c);
    }

    // ---- what the run does with the band ----

    /** Switches the band on: it advertises while the phone discovers, and follows bonding. */
    public Wristband powerOn() {
        if (!powered) {
            powered = true;
            handler.post(tick);
        }
        return this;
    }

    public void powerOff() {
        powered = false;
        handler.removeCallbacks(tick);
        if (gatt != null) shadowOf(gatt).notifyDisconnection(address);
    }

    /** The PIN the band shows while the phone bonds, null otherwise. */
    public String pin() {
        return pairing ? pin : null;
    }

    public boolean isBonded() {
        return paired;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The last value the app wrote to a characteristic, null if none. */
    public byte[] written(String uuid) {
        return written.get(uuid);
    }

    /** The band's own clock (ms), as set by the app's time writes. */
    public long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void steps(long time, int steps) {
        record(wb200 ? "1007" : "0007", time, le(2, steps));
    }

    /** The band's step count now, notified at once (a steps packet without time) while connected. */
    public void liveSteps(int steps) {
        notifyApp(u(wb200 ? "1007" : "0007"), packet(0, le(2, steps)));
    }

    public void heartRate(long time, int average, int max, int min) {
        record(wb200 ? "1001" : "0001", time, new byte[]{(byte) average, (byte) max, (byte) min});
    }

    public void spo2(long time, int percent) {
        record(wb200 ? "1003" : "0003", time, new byte[]{(byte) percent});
    }

    public void bloodPressure(long time, int systolic, int diastolic) {
        record(wb200 ? "1004" : "0004", time, new byte[]{(byte) systolic, (byte) diastolic});
    }

    public void hrv(long time, float sdnn) {
        record(wb200 ? "1005" : "0005", time, wb200 ? f32(sdnn) : le(2, (int) sdnn));
    }

    /** Skin temperature in degrees Celsius (WB200). */
    public void temperature(long time, float celsius) {
        record("100f", time, f32(celsius));
    }

    /** One ECG recording (WB200): a header, blocks of four samples, an end frame. */
    public void ecg(long time, int... samples) {
        LinkedList<byte[]> list = list(u("1010"));
        list.add(ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0)
                .putInt((int) (time / 1000)).putInt(samples.length).array());
        for (int i = 0; i < samples.length; i += 4) {
            ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1).putShort((short) (i / 4));
            for (int j = i; j < i + 4; j++) b.putInt(j < samples.length ? samples[j] : 0);
            list.add(b.array());
        }
        list.add(new byte[]{2, 0, 1});
    }

    public void battery(int level) {
        battery = level;
        notifyApp(BATTERY, new byte[]{1, 0, (byte) level});
    }

    public void worn(boolean on) {
        wear = on ? 1 : 0;
        notifyApp(WEAR, new byte[]{1, 0, (byte) wear});
    }

    // ---- records ----

    private LinkedList<byte[]> list(String uuid) {
        LinkedList<byte[]> l = records.get(uuid);
        if (l == null) records.put(uuid, l = new LinkedList<>());
        return l;
    }

    /** Stored record: time, count, fields, end-of-list flag (set when it is handed out last). */
    private void record(String code, long time, byte[] fields) {
        list(u(code)).add(packet(time, fields));
    }

    private byte[] packet(long time, byte[] fields) {
        int head = wb200 ? 6 : 5;
        ByteBuffer b = ByteBuffer.allocate(head + fields.length + 1).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, (int) (time / 1000));
        if (!wb200) b.put(3, (byte) 0);
        b.position(head);
        b.put(fields);
        return b.array();
    }

    private static byte[] le(int size, int value) {
        return Arrays.copyOf(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), size);
    }

    private static byte[] f32(float value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array();
    }

    /** What a read of the characteristic gets. */
    private byte[] answer(String uuid) {
        if (uuid.equals(BATTERY)) return new byte[]{1, 0, (byte) battery};
        if (uuid.equals(WEAR)) return new byte[]{1, 0, (byte) wear};
        if (uuid.equals(FIRMWARE)) {
            byte[] v = new byte[6];
            for (int i = 0; i < 4 && i < firmware.length(); i++) v[5 - i] = (byte) firmware.charAt(i);
            return v;
        }
        if (uuid.equals(TIME)) {
            int quarters = TimeZone.getDefault().getOffset(clock()) / 900000;
            byte[] w = written.get(TIME);
            return ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put(w != null ? w[0] : (byte) quarters)
                    .putInt((int) (clock() / 1000)).array();
        }
        LinkedList<byte[]> l = records.get(uuid);
        if (l != null && !l.isEmpty()) {
            byte[] r = l.poll();
            if (uuid.equals(u("1010"))) return r;
            int count = Math.min(l.size(), 255);
            r[4] = (byte) count;
            r[r.length - 1] = (byte) (l.isEmpty() ? 1 : 0);
            return r;
        }
        if (isMeasure(uuid)) return new byte[12];
        byte[] w = written.get(uuid);
        return w != null ? w.clone() : new byte[0];
    }

    private boolean isMeasure(String uuid) {
        return uuid.compareTo(u("0100")) < 0 || uuid.startsWith("e2e210");
    }

    private void notifyApp(String uuid, byte[] value) {
        if (app == null || !isConnected() || !notifying.contains(uuid)) return;
        BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(uuid));
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c, value);
    }

    // ---- radio ----

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!powered) return;
            advertise();
            bonding();
            handler.postDelayed(this, 200);
        }
    };

    private void advertise() {
        if (!adapter.isDiscovering()) {
            found = false;
        } else if (!found && !isConnected()) {
            found = true;
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, name).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        }
    }

    /** The shadow bonds at once on createBond; the band turns that into a PIN exchange. */
    private void bonding() {
        ShadowBluetoothDevice shadow = shadowOf(device);
        int state = device.getBondState();
        if (!paired && state == BluetoothDevice.BOND_BONDED) {
            shadow.setBondState(BluetoothDevice.BOND_BONDING);
            if (!pairing) {
                pairing = true;
                pin = String.format("%06d", new Random().nextInt(1000000));
                lastPin = shadow.getPin();
                bond(BluetoothDevice.BOND_BONDING);
                context.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN), null);
            }
        } else if (pairing && shadow.getPin() != null && shadow.getPin() != lastPin) {
            lastPin = shadow.getPin();
            pairing = false;
            if (pin.equals(new String(lastPin))) {
                paired = true;
                shadow.setBondState(BluetoothDevice.BOND_BONDED);
                Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
                bonded.add(device);
                shadowOf(adapter).setBondedDevices(bonded);
                bond(BluetoothDevice.BOND_BONDED);
            } else {
                shadow.setBondState(BluetoothDevice.BOND_NONE);
                bond(BluetoothDevice.BOND_NONE);
            }
        } else if (paired && state != BluetoothDevice.BOND_BONDED) {
            // The phone removed the bond.
            paired = false;
            shadow.setCreatedBond(true);
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.remove(device);
            shadowOf(adapter).setBondedDevices(bonded);
            bond(BluetoothDevice.BOND_NONE);
        }
    }

    private void bond(int state) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    /** The phone opened a GATT client: serve the band service and come up connected. */
    private void connected(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(relay);
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) shadow.allowCharacteristicNotification(c);
        // A link takes a moment over the air.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (powered && gatt == newGatt) shadow.notifyConnection(address);
            }
        }, 300);
    }

    /** Sits between the shadow GATT and the app's callback: reads get the band's answers, writes are kept. */
    private final BluetoothGattCallback relay = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != android.bluetooth.BluetoothProfile.STATE_CONNECTED) notifying.clear();
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, answer(c.getUuid().toString()), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            String uuid = c.getUuid().toString();
            byte[] value = c.getValue().clone();
            written.put(uuid, value);
            if (uuid.equals(TIME) && value.length >= 5) {
                clockOffset = ByteBuffer.wrap(value, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() * 1000L - System.currentTimeMillis();
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            String uuid = d.getCharacteristic().getUuid().toString();
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) notifying.remove(uuid);
            else notifying.add(uuid);
            app.onDescriptorWrite(g, d, status);
        }
    };
}
