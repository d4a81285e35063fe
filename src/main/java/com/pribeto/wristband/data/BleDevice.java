/*
 * Models one Bluetooth band for data-binding layouts. Most properties are ObservableFields, so
 * bound views update when they are set; rssi is a plain int. As a Parcelable it writes seven
 * values in a fixed order, and the private Parcel constructor reads them back in the same order.
 * type, rssi and lastSyncTimeText are not carried and come back as their defaults. reset restores
 * the initial values, equality and hashing use name plus address, and getBLEDeviceType maps an
 * advertised name to a BLETYPE string.
 */
package com.pribeto.wristband.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.databinding.ObservableField;

import com.pribeto.wristband.managers.BleManager;

public class BleDevice implements Parcelable {

    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> type = new ObservableField<>();
    public final ObservableField<String> address = new ObservableField<>();
    public int rssi = 0;
    public final ObservableField<BleManager.ConnectionState> connectionState = new ObservableField<>(BleManager.ConnectionState.DISCONNECTED);
    public final ObservableField<BleManager.BondState> bondState = new ObservableField<>(BleManager.BondState.Unbond);
    /**
     * -1 is both the initial value and the reset value. writeToParcel unboxes it, so it must not
     * be set to null.
     */
    public final ObservableField<Integer> batteryLevel = new ObservableField<>(-1);
    public final ObservableField<Long> lastSyncTime = new ObservableField<>((long) 0);
    public final ObservableField<String> lastSyncTimeText = new ObservableField<>("--");
    public final ObservableField<String> firmwareVersion = new ObservableField<>("0.0");

    public BleDevice() {

    }

    /**
     * Must read in exactly the order writeToParcel writes. Enums arrive as their name() strings
     * and are rebuilt with valueOf, which throws on a name the enum does not define.
     */
    private BleDevice(Parcel in) {
        name.set(in.readString());
        address.set(in.readString());
        connectionState.set(BleManager.ConnectionState.valueOf(in.readString()));
        bondState.set(BleManager.BondState.valueOf(in.readString()));
        batteryLevel.set(in.readInt());
        lastSyncTime.set(in.readLong());
        firmwareVersion.set(in.readString());
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name.get());
        dest.writeString(address.get());
        // Enum states are written by name, so both states must be non-null when parcelling.
        dest.writeString(connectionState.get().name());
        dest.writeString(bondState.get().name());
        dest.writeInt(batteryLevel.get());
        dest.writeLong(lastSyncTime.get());
        dest.writeString(firmwareVersion.get());
    }

    /**
     * Also resets lastSyncTimeText, which the Parcel path does not carry, but leaves type and rssi
     * unchanged.
     */
    public void reset() {
        name.set(null);
        address.set(null);
        connectionState.set(BleManager.ConnectionState.DISCONNECTED);
        bondState.set(BleManager.BondState.Unbond);
        batteryLevel.set(-1);
        lastSyncTime.set((long) 0);
        lastSyncTimeText.set("--");
        firmwareVersion.set("0.0");
    }

    @Override
    public boolean equals(Object obj) {
        BleDevice device = (BleDevice) obj;
        // Two devices are equal when both the name and the address strings match. hashCode sums
        // the same two hashes, so equal devices hash alike. Both fields must be non-null for
        // either method.
        return this.name.get().equals(device.name.get()) && this.address.get().equals(device.address.get());
    }

    @Override
    public int hashCode() {
        return name.get().hashCode() + address.get().hashCode();
    }

    public interface BLETYPE {
        String WB200 = "WB200";
        String WB100_OLD = "WB-100";
        /**
         * WB100_OLD and WB100 hold the same text, so they cannot be told apart by value.
         */
        String WB100 = "WB-100";
        String OTHER = "";
    }

    public static String getBLEDeviceType(String bleName) {

        Log.d("TAG", "getBLEDeviceType: "+bleName);

        // Matching is a case-insensitive substring test, with WB200_ checked first. "wb200_01"
        // yields WB200, "Band WB100_7" yields WB100, and a name with neither marker yields the
        // empty OTHER string.
        if (bleName.toUpperCase().contains("WB200_"))
            return BLETYPE.WB200;
        else if (bleName.toUpperCase().contains("WB100_"))
            return BLETYPE.WB100;
        else
            return BLETYPE.OTHER;
    }

}
