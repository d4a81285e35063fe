/*
 * Collects the GATT UUID strings for the wristband's custom service and its characteristics, plus
 * the standard client characteristic configuration descriptor. A static initializer fills three
 * tables. One maps UUIDs to readable labels, and two sets mark which characteristics use
 * indications and which use notifications. After service discovery, importCharacteristics caches
 * the device's BluetoothGattCharacteristic objects by UUID string, and get then looks them up.
 * Until that import runs, get returns null. getNotifyType tells callers which kind of subscription
 * a characteristic needs.
 */
package com.pribeto.wristband.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.utility.Tool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BcmGattAttributes {
    /**
     * Every UUID here is lowercase, matching the form UUID.toString() produces. A lookup with an
     * uppercase string finds nothing in the maps or sets below.
     */
    public static final String HR_AVE = "e2e20001-1b06-4225-a8bd-ab36bacc0756";
    public static final String HR_EX = "e2e20002-1b06-4225-a8bd-ab36bacc0756";
    public static final String SPO2 = "e2e20003-1b06-4225-a8bd-ab36bacc0756";
    public static final String BP = "e2e20004-1b06-4225-a8bd-ab36bacc0756";
    public static final String SDNN = "e2e20005-1b06-4225-a8bd-ab36bacc0756";
    public static final String STEPS = "e2e20007-1b06-4225-a8bd-ab36bacc0756";
    public static final String CALORIES = "e2e20008-1b06-4225-a8bd-ab36bacc0756";
    public static final String FALL_ALARM = "e2e20009-1b06-4225-a8bd-ab36bacc0756";
    public static final String BATTERY = "e2e2000a-1b06-4225-a8bd-ab36bacc0756";
    public static final String FIRMWARE_VERSION = "e2e2000b-1b06-4225-a8bd-ab36bacc0756";
    public static final String ACTIVE_MINUTES = "e2e2000c-1b06-4225-a8bd-ab36bacc0756";
    public static final String EMERGENCY = "e2e2000d-1b06-4225-a8bd-ab36bacc0756";
    public static final String WEAREDFLAG = "e2e2000e-1b06-4225-a8bd-ab36bacc0756";
    public static final String USER_INFO = "e2e20100-1b06-4225-a8bd-ab36bacc0756";
    public static final String CURRENT_TIME = "e2e20200-1b06-4225-a8bd-ab36bacc0756";
    public static final String STANDARD_BP = "e2e20300-1b06-4225-a8bd-ab36bacc0756";
    public static final String SCHEDULE_BP = "e2e20400-1b06-4225-a8bd-ab36bacc0756";
    public static final String SCHEDULE_SPO2 = "e2e20500-1b06-4225-a8bd-ab36bacc0756";
    public static final String SCHEDULE_SDNN = "e2e20600-1b06-4225-a8bd-ab36bacc0756";
    public static final String STATIC_HR = "e2e20700-1b06-4225-a8bd-ab36bacc0756";
    public static final String SEND_MESSAGE = "e2e21a00-1b06-4225-a8bd-ab36bacc0756";
    public static final String GESTURE = "e2e20800-1b06-4225-a8bd-ab36bacc0756";
    public static final String ENABLE_VIBRATION = "e2e20900-1b06-4225-a8bd-ab36bacc0756";
    /**
     * The service UUID is registered in names like the characteristics, but it is not in either
     * subscription set.
     */
    public static String BCM_SERVICE = "e2e20531-1b06-4225-a8bd-ab36bacc0756";

    /**
     * These _WB200 characteristics use the same base as the ones above but a different first
     * group. Most are registered in names and classified in the sets just like their counterparts.
     */
    public static final String HR_AVE_WB200 = "e2e21001-1b06-4225-a8bd-ab36bacc0756";
    public static final String HR_EX_WB200 = "e2e21002-1b06-4225-a8bd-ab36bacc0756";
    public static final String SPO2_WB200 = "e2e21003-1b06-4225-a8bd-ab36bacc0756";
    public static final String BP_WB200 = "e2e21004-1b06-4225-a8bd-ab36bacc0756";
    public static final String SDNN_WB200 = "e2e21005-1b06-4225-a8bd-ab36bacc0756";
    public static final String STEPS_WB200 = "e2e21007-1b06-4225-a8bd-ab36bacc0756";
    public static final String EMERGENCY_WB200 = "e2e2100d-1b06-4225-a8bd-ab36bacc0756";
    public static final String FALL_ALARM_WB200 = "e2e21009-1b06-4225-a8bd-ab36bacc0756";
    public static final String ACTIVE_MINUTES_WB200 = "e2e2100c-1b06-4225-a8bd-ab36bacc0756";
    public static final String SPO2_WRIST_WB200 = "e2e2100e-1b06-4225-a8bd-ab36bacc0756";
    public static final String TEMP_WB200 = "e2e2100f-1b06-4225-a8bd-ab36bacc0756";
    public static final String ECG_WB200 = "e2e21010-1b06-4225-a8bd-ab36bacc0756";
    public static final String DISPLAY_INFO = "e2e21900-1b06-4225-a8bd-ab36bacc0756";
    public static final String SCHEDULE_ECG = "e2e21800-1b06-4225-a8bd-ab36bacc0756";

    /**
     * This is the standard Bluetooth descriptor 0x2902 on the SIG base UUID. A client writes to it
     * to switch notifications or indications on or off.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Maps a UUID string to a display label. Different UUIDs can share the same label text.
     */
    private static HashMap<String, String> names = new HashMap<String, String>();

    /**
     * Characteristics whose updates arrive as indications, which the peer must acknowledge.
     */
    private static Set<String> indications = new HashSet<String>();

    /**
     * Characteristics whose updates arrive as notifications, which are unacknowledged. STEPS is in
     * this set and in indications too.
     */
    private static Set<String> notifications = new HashSet<String>();

    /**
     * Static cache shared across the process and filled only by importCharacteristics. Importing a
     * characteristic with the same UUID again replaces the earlier object. Nothing here removes
     * entries.
     */
    private static HashMap<String, BluetoothGattCharacteristic> attributes = new HashMap<String, BluetoothGattCharacteristic>();
    static {
        names.put(BCM_SERVICE, "BCM Service");
        names.put(HR_AVE, "Average Heart Rate Measurement/5 minutes");
        names.put(HR_EX, "EX or Abnormal Heart Rate Measurement");
        names.put(SPO2, "SPO2 Measurement");
        names.put(BP, "Blood Pressure Measurement");
        names.put(SDNN, "SDNN Measurement");
        names.put(STEPS, "Steps Measurement");
        names.put(EMERGENCY, "Steps Measurement");
        names.put(WEAREDFLAG, "Weared Flag");
        names.put(FALL_ALARM, "Fall Alarm Detection");
        names.put(HR_AVE_WB200, "Average Heart Rate Measurement/5 minutes");
        names.put(HR_EX_WB200, "EX or Abnormal Heart Rate Measurement");
        names.put(SPO2_WB200, "SPO2 Measurement");
        names.put(SPO2_WRIST_WB200, "SPO2 Wrist Measurement");
        names.put(BP_WB200, "Blood Pressure Measurement");
        names.put(SDNN_WB200, "SDNN Measurement");
        names.put(STEPS_WB200, "Steps Measurement");
        names.put(EMERGENCY_WB200, "Steps Measurement");
        names.put(FALL_ALARM_WB200, "Fall Alarm Detection");
        names.put(ACTIVE_MINUTES_WB200, "Active Minutes");
        names.put(TEMP_WB200, "Temp");
        names.put(ECG_WB200, "ECG");
        names.put(BATTERY, "Battery Level");
        names.put(FIRMWARE_VERSION, "Firmware Version");
        names.put(USER_INFO, "User Info Setting");
        names.put(CURRENT_TIME, "Current Timezone Setting");
        names.put(STANDARD_BP, "User Pre-tested Blood Pressure Setting");
        names.put(SCHEDULE_BP, "Blood Pressure Schedule Setting");
        names.put(SCHEDULE_SPO2, "SPO2 Schedule Setting");
        names.put(SCHEDULE_SDNN, "SDNN Schedule Setting");
        names.put(STATIC_HR, "Static Heart Rate Setting");
        names.put(SEND_MESSAGE, "Send Message to Health Watch");
        names.put(GESTURE, "Gesture");
        names.put(ENABLE_VIBRATION, "Enable vibration");

        // Every HR, SPO2, BP, SDNN, steps, emergency and active-minutes UUID in both families is
        // added here, along with the _WB200 wrist SPO2, temperature and ECG.
        indications.add(HR_AVE);
        indications.add(HR_EX);
        indications.add(SPO2);
        indications.add(BP);
        indications.add(SDNN);
        indications.add(EMERGENCY);
        indications.add(STEPS);
        indications.add(ACTIVE_MINUTES);
        indications.add(HR_AVE_WB200);
        indications.add(HR_EX_WB200);
        indications.add(SPO2_WB200);
        indications.add(BP_WB200);
        indications.add(SDNN_WB200);
        indications.add(EMERGENCY_WB200);
        indications.add(STEPS_WB200);
        indications.add(ACTIVE_MINUTES_WB200);
        indications.add(SPO2_WRIST_WB200);
        indications.add(TEMP_WB200);
        indications.add(ECG_WB200);

        // Fall alarm, worn flag, battery and STEPS are added here. The STEPS entry has no effect
        // on getNotifyType, because indications is checked first.
        notifications.add(FALL_ALARM);
        notifications.add(WEAREDFLAG);
        notifications.add(FALL_ALARM_WB200);
        notifications.add(BATTERY);
        notifications.add(STEPS);
    }

    /**
     * NONE means the characteristic is in neither set, so no subscription is made for it.
     */
    public enum NotifyType {
        NONE,
        NOTIFICATION,
        INDICATION
    }

    /**
     * Keys each characteristic by getUuid().toString(), the lowercase 36-character form, so get
     * needs the same form. Each import is logged with its name from Tool. A null list throws a
     * NullPointerException, and an empty list changes nothing.
     */
    public static void importCharacteristics(List<BluetoothGattCharacteristic> characteristics) {
        for(BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
            attributes.put(bluetoothGattCharacteristic.getUuid().toString(), bluetoothGattCharacteristic);
            WistbandApplication.appendLog("importCharacteristics: " + bluetoothGattCharacteristic.getUuid().toString() + " name: " + Tool.getCharacteristicName(bluetoothGattCharacteristic.getUuid().toString()),"connection");
        }
    }

    /**
     * Returns null for a UUID that was never imported or that differs in letter case.
     */
    public static BluetoothGattCharacteristic get(String uuid) {
        return attributes.get(uuid);
    }

    /**
     * Indications are checked before notifications. So STEPS, which is in both sets, returns
     * INDICATION. FALL_ALARM returns NOTIFICATION, and CURRENT_TIME, in neither set, returns NONE.
     */
    public static NotifyType getNotifyType(String uuid) {
        if (indications.contains(uuid)) return NotifyType.INDICATION;
        if (notifications.contains(uuid)) return NotifyType.NOTIFICATION;
        return NotifyType.NONE;
    }
}
