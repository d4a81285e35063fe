/*
 * Turns the bytes of Bluetooth GATT characteristic notifications from a wristband into MeasureData
 * records. fromCharacteristic is the single entry point. It matches the characteristic's UUID,
 * picks a MeasureType and reads the timestamp bytes through bytesToLong or
 * bytesToLongWithoutPrefix. It then stores the readings in the floatValues or stringValues maps,
 * keyed by ValueType. Timestamps from three-byte layouts borrow their top byte from Tool and may
 * be bumped when Tool flags them as mixed data; callers read records back through the get...Value
 * accessors and toString.
 */
package com.pribeto.wristband.data;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_FLOAT;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SFLOAT;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.utility.ByteUtils;
import com.pribeto.wristband.utility.Tool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one decoded notification. The fields are public and set directly by fromCharacteristic,
 * and which of them carry data depends on type.
 */
public class MeasureData {
    private static final String TAG = "MeasureData";

    /**
     * Each constant keeps a numeric code so that a stored int can be turned back into a type with
     * fromInteger.
     */
    public enum MeasureType {
        HR_AVE(0),
        HR_EX(1),
        SPO2(2),
        BP(3),
        SDNN(4),
        HRV(5),
        STEPS(6),
        CALORIES(7),
        AC_TIME(8),
        FALL_ALARM(9),
        BATTERY(10),
        FIRMWARE_VERSION(11),
        ACTIVE_MINUTES(12),
        SOS(13),
        HIGHER_HR(14),
        LOWER_HR(15),
        START_SYNC(16),
        EMERGENCY(17),
        UNDEFINED(18),
        TEMP(19),
        ECG(20),
        WEARED(21)
        ;

        private final int value;
        MeasureType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps codes 0 to 15 back to their constants. Codes 16 to 21 (START_SYNC through WEARED)
         * and any other code give null, so a caller storing those types gets null on the way back.
         * Example: fromInteger(6) gives STEPS, while fromInteger(19) gives null.
         */
        public static MeasureType fromInteger(int typeCode) {
            switch(typeCode) {
                case 0: return HR_AVE;
                case 1: return HR_EX;
                case 2: return SPO2;
                case 3: return BP;
                case 4: return SDNN;
                case 5: return HRV;
                case 6: return STEPS;
                case 7: return CALORIES;
                case 8: return AC_TIME;
                case 9: return FALL_ALARM;
                case 10: return BATTERY;
                case 11: return FIRMWARE_VERSION;
                case 12: return ACTIVE_MINUTES;
                case 13: return SOS;
                case 14: return HIGHER_HR;
                case 15: return LOWER_HR;
            }
            return null;
        }
    }

    /**
     * Keys for the value maps; VALUE is the key used by the accessors that take no argument.
     */
    public enum ValueType {
        VALUE, BP_SYSTOLIC, BP_DIASTOLIC, VALUE_2, TEMP,
    }

    public MeasureType type;
    /**
     * Length field of the packet. Most layouts read it as a UINT16 at byte 4, BATTERY and WEARED
     * read it at byte 0, and the ECG header packet reads it as a UINT32 at byte 6.
     */
    public int length;
    /**
     * Epoch milliseconds from the packet timestamp. It is 0 for packets without one and for the
     * all-zero timestamp bytes that the converters reject.
     */
    public long time;
    /**
     * max and min are filled only by the two HR_AVE layouts, and only when the packet is long
     * enough to carry them; other types leave them at 0.
     */
    public float max;
    public float min;
    /**
     * ecgType, ecgDataIndex and ecgData are filled only for ECG packets. ecgData starts empty and
     * is replaced as a whole for sample-data packets.
     */
    public int ecgType;
    public int ecgDataIndex;
    public ArrayList<Integer> ecgData = new ArrayList<>();
    /**
     * True when the packet's trailing flag byte equals 1; it stays false when that byte is absent
     * or holds any other value.
     */
    public boolean eolTag;
    /**
     * Set only by the two UUIDs of the emergency alarm layout. The ordinary alarm layout yields
     * the same alarm types with this flag left false.
     */
    public boolean isEMERGENCY = false;

    /**
     * Each branch fills only the keys of its own type: BP uses
     * BP_SYSTOLIC and BP_DIASTOLIC, TEMP uses TEMP, the rest VALUE and sometimes VALUE_2.
     */
    public Map<ValueType, Float> floatValues = new HashMap<>();
    /**
     * Created only for FIRMWARE_VERSION packets, so for every other type it stays null and the
     * string accessors return null.
     */
    protected Map<ValueType, String> stringValues;

    /**
     * Protected, so records come from fromCharacteristic or a subclass rather than being built
     * empty by other callers.
     */
    protected MeasureData(){
    }

    /**
     * Builds epoch milliseconds from a three-byte little-endian seconds counter whose missing most
     * significant byte comes from Tool.getCurrentPrefix. Example: bytes 0x10, 0x20, 0x30 with
     * prefix 0x65 give the int 0x65302010, which is 1697652752 seconds and so 1697652752000 ms.
     */
    private static long bytesToLong(byte[] array) {
        //check "wrong data" from HEALTHWATCH
        if (array[0] == (byte) 0x00 && array[1] == (byte) 0x00 && array[2] == (byte) 0x00) {
            return 0;
        }

        // Only the low eight bits of the prefix survive the byte cast further down.
        int prefixByte = Tool.getCurrentPrefix();
        long time = System.currentTimeMillis() / 1000L;
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.putInt(0, (int)time);
        buff.put(0, array[0]);
        buff.put(1, array[1]);
        buff.put(2, array[2]);
        buff.put(3, (byte)prefixByte);
        // The absolute put calls leave the buffer position at 0, so this relative read takes all
        // four bytes just written, least significant first.
        int seconds = buff.getInt();
        // seconds is a signed int, so a fourth byte of 0x80 or above gives a negative seconds
        // value and a negative result. Multiplying by 1000L widens to long before the product can
        // overflow an int.
        long ret = seconds * 1000L;

        // When Tool classes the first result as mixed data, the time is rebuilt with the prefix
        // raised by one, which adds 0x01000000 (16777216) seconds. The reset-time checks only
        // choose which log line is written. A prefix of 0xFF wraps to 0x00 in the byte cast.
        if(Tool.IsConsiderMixedData(ret)) {
            long bandResetTime = Tool.getBandResetTime();
            if (bandResetTime > 0) {
                if(Tool.getCurrentUTC() <= bandResetTime) {
                    WistbandApplication.appendLog("bytesToLong() Consider Health Watch reset counters", "connection");
                }
                else if(Tool.getCurrentUTC() > bandResetTime) {
                    WistbandApplication.appendLog("bytesToLong() Consider battery down", "connection");
                }
            }

            // testByte mirrors the four bytes in little-endian order and is used only for the
            // before and after hex log lines.
            byte[] testByte;
            testByte = new byte[]{array[0],array[1],array[2],(byte)prefixByte};

            WistbandApplication.appendLog("Old = " + ByteUtils.bytesToHexString(testByte), "connection");
            buff = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.put(0, array[0]);
            buff.put(1, array[1]);
            buff.put(2, array[2]);
            buff.put(3, (byte)(prefixByte + 1)); // Increase mixed data without UTC by 1 from reset counter
            seconds = buff.getInt();
            testByte[3] = (byte)(prefixByte + 1); // Increase mixed data without UTC by 1 from reset counter
            WistbandApplication.appendLog(" New = " + ByteUtils.bytesToHexString(testByte), "connection");
            // The bumped value is returned as is. fromCharacteristic then repeats the mixed-data
            // check on it and marks the record UNDEFINED if it still matches.
            ret = seconds * 1000L;
        }

        Log.d(TAG, "bytesToLong: " + seconds);
        return ret;
    }
    /**
     * Same conversion for layouts that carry all four timestamp bytes, so no prefix or mixed-data
     * bump is applied; the array needs at least four elements. The zero test looks only at the
     * first three bytes, so {0, 0, 0, 5} also returns 0. Example: 0x10, 0x20, 0x30, 0x65 gives
     * 1697652752000 ms, as in bytesToLong.
     */
    public static long bytesToLongWithoutPrefix(byte[] array) {
        //check "wrong data" from HEALTHWATCH
        if (array[0] == (byte) 0x00 && array[1] == (byte) 0x00 && array[2] == (byte) 0x00) {
            return 0;
        }
        long time = System.currentTimeMillis() / 1000L;
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.putInt(0, (int)time);
        buff.put(0, array[0]);
        buff.put(1, array[1]);
        buff.put(2, array[2]);
        buff.put(3, array[3]);
        // The read starts at position 0 for the same reason as in bytesToLong, and the same sign
        // rule applies to a fourth byte of 0x80 or above.
        int seconds = buff.getInt();

        Log.d(TAG, "bytesToLong: " + seconds);
        return seconds * 1000L;
    }

    /**
     * Reads an IEEE 754 single-precision value stored least significant byte first; for example,
     * 0x00, 0x00, 0x80, 0x3F gives 1.0f. The array may hold at most four bytes, since put throws
     * BufferOverflowException on a full buffer. Shorter input leaves the high bytes zero.
     */
    public static float bytesToFloat(byte[] data){
        Log.d("appendLog", "bytesToFloat: " + Arrays.toString(data));

        ByteBuffer byteBuffer=ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(data);
        float value=byteBuffer.getFloat(0);
        Log.d("appendLog", "bytesToFloat: " + value);
        return value;
    }

    /**
     * Decodes one notification: each branch compares the UUID, sets type, time and length, and
     * fills the value maps at fixed byte offsets. Branches for e2e21... UUIDs read a four-byte
     * timestamp with bytesToLongWithoutPrefix, so their values sit one byte later than in the
     * matching e2e20... branch. For example, the STEPS count is at byte 5 in one and byte 6 in the
     * other. An unmatched UUID still returns a record, with a null type, time 0 and an empty
     * floatValues map.
     */
    public static MeasureData fromCharacteristic(BluetoothGattCharacteristic characteristic) {
        MeasureData d = new MeasureData();
        WistbandApplication.appendLog("Application received " + Tool.getCharacteristicName(characteristic.getUuid().toString()) + "'s Byte Value=" + Arrays.toString(characteristic.getValue()), "synchronization" );
        if(UUID.fromString("e2e2000a-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.BATTERY;
            d.time = 0;
            // BATTERY and WEARED carry no timestamp, and a time of 0 also keeps them out of the
            // mixed-data check at the end.
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x00);
            d.floatValues.put(ValueType.VALUE, (float)characteristic.getIntValue(FORMAT_UINT8, 0x02));
        }  else if (UUID.fromString("e2e2000e-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.WEARED;
            d.time = 0;
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x00);
            d.floatValues.put(ValueType.VALUE, (float)characteristic.getIntValue(FORMAT_UINT8, 0x02));
        }else if(UUID.fromString("e2e20007-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.STEPS;
            // Only bytes 0 to 2 are passed, so bytesToLong supplies the fourth byte; the same
            // holds in each e2e20... branch that calls it.
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT16, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val);
            // getIntValue returns null when the read would pass the end of the value, and
            // comparing that null with 1 unboxes it and throws. This try, like the other eolTag
            // try blocks, keeps a short packet from aborting the decode and leaves eolTag false.
            try {
                if(characteristic.getValue().length > 7){
                    d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x07) == 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if(UUID.fromString("e2e21007-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.STEPS;
            // All four timestamp bytes are passed, so no prefix lookup or bump happens before the
            // final mixed-data check.
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT16, 0x06);
            d.floatValues.put(ValueType.VALUE, (float)val);
            try {
                if(characteristic.getValue().length > 7){
                    d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x08) == 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(UUID.fromString("e2e20008-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.CALORIES;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT16, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x07) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (UUID.fromString("e2e20001-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.HR_AVE;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT8, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val);
            try {
                // Min, max and the end flag are read only from packets longer than six bytes; a
                // six-byte packet keeps them at 0 and false.
                if(characteristic.getValue().length > 6){
                    d.max = characteristic.getIntValue(FORMAT_UINT8, 0x06);
                    d.min = characteristic.getIntValue(FORMAT_UINT8, 0x07);
                    d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x08) == 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (UUID.fromString("e2e21001-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.HR_AVE;
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT8, 0x06);
            d.floatValues.put(ValueType.VALUE, (float)val);
            try {
                if(characteristic.getValue().length > 7){
                    d.max = characteristic.getIntValue(FORMAT_UINT8, 0x07);
                    d.min = characteristic.getIntValue(FORMAT_UINT8, 0x08);
                    d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x09) == 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (UUID.fromString("e2e20002-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.HR_EX;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT8, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x06) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e2000c-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.ACTIVE_MINUTES;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            // ACTIVE_MINUTES carries two readings: a one-byte value under VALUE and a two-byte
            // value under VALUE_2 right after it.
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val1);
            int val2 = characteristic.getIntValue(FORMAT_UINT16, 0x06);
            d.floatValues.put(ValueType.VALUE_2, (float)val2);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x08) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e2100c-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.ACTIVE_MINUTES;
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x06);
            d.floatValues.put(ValueType.VALUE, (float)val1);
            int val2 = characteristic.getIntValue(FORMAT_UINT16, 0x07);
            d.floatValues.put(ValueType.VALUE_2, (float)val2);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x09) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e20005-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.SDNN;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val = characteristic.getIntValue(FORMAT_UINT16, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x07) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e21005-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.SDNN;
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);

            // This log decodes the same four bytes with the platform's FORMAT_FLOAT reader, and
            // the next log shows the bytesToFloat result. Only the bytesToFloat value is stored.
            WistbandApplication.appendLog("SDNN_WB200 => Float Value is " + characteristic.getFloatValue(FORMAT_FLOAT, 0x06).floatValue(), "connection");
            float sdnnValue = bytesToFloat(Arrays.copyOfRange(characteristic.getValue(), 6, 10));
            WistbandApplication.appendLog("SDNN_WB200 => bytesToFloat Value is " + sdnnValue, "connection");
            d.floatValues.put(ValueType.VALUE, sdnnValue);

            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x0A) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e20003-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.SPO2;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x05);
            d.floatValues.put(ValueType.VALUE, (float)val1);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x06) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e21003-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.SPO2;
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x06);
            d.floatValues.put(ValueType.VALUE, (float)val1);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x07) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(UUID.fromString("e2e2100e-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            // A second UUID decoded exactly like e2e21003, also giving SPO2.
            d.type = MeasureType.SPO2;
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x06);
            d.floatValues.put(ValueType.VALUE, (float)val1);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x07) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (UUID.fromString("e2e20004-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            // BP stores two one-byte readings under BP_SYSTOLIC and BP_DIASTOLIC and nothing under
            // VALUE, so the accessors without an argument do not apply to it.
            d.type = MeasureType.BP;
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x05);
            int val2 = characteristic.getIntValue(FORMAT_UINT8, 0x06);
            d.floatValues.put(ValueType.BP_SYSTOLIC, (float)val1);
            d.floatValues.put(ValueType.BP_DIASTOLIC, (float)val2);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x07) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (UUID.fromString("e2e21004-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.BP;
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int val1 = characteristic.getIntValue(FORMAT_UINT8, 0x06);
            int val2 = characteristic.getIntValue(FORMAT_UINT8, 0x07);
            d.floatValues.put(ValueType.BP_SYSTOLIC, (float)val1);
            d.floatValues.put(ValueType.BP_DIASTOLIC, (float)val2);
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x08) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (UUID.fromString("e2e2000b-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.type = MeasureType.FIRMWARE_VERSION;
            d.time = 0;
            ByteBuffer bb = ByteBuffer.allocate(6);
            byte[] barray = Arrays.copyOfRange(characteristic.getValue(), 0, 6);
            // Copies bytes 5, 4, 3 and 2 into buffer slots 0 to 3 in reversed order. Slots 4 and 5
            // stay zero, and bytes 0 and 1 are not used. For bytes b0 to b5 the decoded string is
            // b5 b4 b3 b2 followed by one zero character, because five bytes are decoded.
            for(int i = 0 ; i < 4; i++){
                bb.put(barray[5-i]);
            }
            String version = new String(bb.array(), 0, 5, StandardCharsets.UTF_8);
            d.stringValues = new HashMap<>();
            d.stringValues.put(ValueType.VALUE, version);
        }else if(UUID.fromString("e2e20009-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            // type is left unset here and chosen from the alarm-type byte below.
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            int alarmData = characteristic.getIntValue(FORMAT_UINT8, 0x05);
                d.floatValues.put(ValueType.VALUE, (float) alarmData);
                int alarmType = characteristic.getIntValue(FORMAT_UINT8, 0x06);
                // Alarm code 2 gives SOS, 3 HIGHER_HR, 4 LOWER_HR and 5 START_SYNC; every other
                // code, 0 and 1 included, gives FALL_ALARM. The byte before it is stored under
                // VALUE as the alarm data.
                if (alarmType == 2) {
                    d.type = MeasureType.SOS;
                } else if (alarmType == 3) {
                    d.type = MeasureType.HIGHER_HR;
                } else if (alarmType == 4) {
                    d.type = MeasureType.LOWER_HR;
                } else if (alarmType == 5) {
                    d.type = MeasureType.START_SYNC;
                } else {
                    d.type = MeasureType.FALL_ALARM;
                }
                Log.d(TAG, "Fall alarm type: " + alarmType);

        }else if(UUID.fromString("e2e21009-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
                int alarmData = characteristic.getIntValue(FORMAT_UINT8, 0x06);
                d.floatValues.put(ValueType.VALUE, (float) alarmData);
                int alarmType = characteristic.getIntValue(FORMAT_UINT8, 0x07);
                if (alarmType == 2) {
                    d.type = MeasureType.SOS;
                } else if (alarmType == 3) {
                    d.type = MeasureType.HIGHER_HR;
                } else if (alarmType == 4) {
                    d.type = MeasureType.LOWER_HR;
                } else if (alarmType == 5){
                    d.type = MeasureType.START_SYNC;
                } else {
                    d.type = MeasureType.FALL_ALARM;
                }
                Log.d(TAG, "Fall alarm type: " + alarmType);

        } else if (UUID.fromString("e2e2000d-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.time = bytesToLong(Arrays.copyOfRange(characteristic.getValue(), 0, 3));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            // Same fields and alarm-code mapping as the e2e20009 branch, with the emergency flag
            // set.
            d.isEMERGENCY = true;
                int alarmData = characteristic.getIntValue(FORMAT_UINT8, 0x05);
                d.floatValues.put(ValueType.VALUE, (float) alarmData);
                int alarmType = characteristic.getIntValue(FORMAT_UINT8, 0x06);
                if (alarmType == 2) {
                    d.type = MeasureType.SOS;
                } else if (alarmType == 3) {
                    d.type = MeasureType.HIGHER_HR;
                } else if (alarmType == 4) {
                    d.type = MeasureType.LOWER_HR;
                } else if (alarmType == 5) {
                    d.type = MeasureType.START_SYNC;
                } else {
                    d.type = MeasureType.FALL_ALARM;
                }

        } else if(UUID.fromString("e2e2100d-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())){
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            d.isEMERGENCY = true;
                int alarmData = characteristic.getIntValue(FORMAT_UINT8, 0x06);
                d.floatValues.put(ValueType.VALUE, (float) alarmData);
                int alarmType = characteristic.getIntValue(FORMAT_UINT8, 0x07);
                if (alarmType == 2) {
                    d.type = MeasureType.SOS;
                } else if (alarmType == 3) {
                    d.type = MeasureType.HIGHER_HR;
                } else if (alarmType == 4) {
                    d.type = MeasureType.LOWER_HR;
                } else if (alarmType == 5) {
                    d.type = MeasureType.START_SYNC;
                } else {
                    d.type = MeasureType.FALL_ALARM;
                }

        }else if (UUID.fromString("e2e2100f-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())) {
            d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0, 4));
            d.length = characteristic.getIntValue(FORMAT_UINT16, 0x04);
            // TEMP readings go under the TEMP key, never under VALUE, and are stored after passing
            // through Tool.convertToFahrenheit.
            d.type = MeasureType.TEMP;

            // Logs a FORMAT_SFLOAT reading of bytes 6 and 7 for comparison only; the stored value
            // comes from the four-byte float below.
            Log.d("appendLog", "fromCharacteristic: " + characteristic.getFloatValue(FORMAT_SFLOAT, 0x06).floatValue());

            float temperature = bytesToFloat(Arrays.copyOfRange(characteristic.getValue(), 6, 10));
            Log.d("appendLog", "fromCharacteristic: 1:" + temperature);
            d.floatValues.put(ValueType.TEMP, Tool.convertToFahrenheit(temperature));
            try {
                d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x0A) == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(UUID.fromString("e2e21010-1b06-4225-a8bd-ab36bacc0756").equals(characteristic.getUuid())) {
            // ECG arrives as several packet kinds, told apart by the UINT16 at byte 0. Kind 0
            // carries the time and total length, kind 1 carries sample data and kind 2 carries the
            // end flag. Any other kind sets only ecgType and type and leaves time at 0.
            d.ecgType = characteristic.getIntValue(FORMAT_UINT16, 0x00);
            d.type = MeasureType.ECG;
            int ecgLength;

            switch (d.ecgType){
                case 0:
                    // The header's timestamp sits at bytes 2 to 5, two bytes later than in the
                    // other four-byte layouts, and its length is a UINT32 at byte 6.
                    d.time = bytesToLongWithoutPrefix(Arrays.copyOfRange(characteristic.getValue(), 0x02, 0x06));
                    d.length = characteristic.getIntValue(FORMAT_UINT32, 0x06);
                    break;
                case 1:
                     ecgLength = characteristic.getValue().length;
                     // ecgDataIndex is the UINT16 at byte 2, kept alongside this packet's samples.
                     d.ecgDataIndex = characteristic.getIntValue(FORMAT_UINT16, 0x02);
                     ArrayList<Integer> ecgDataValue = new ArrayList<>();
                     // Samples are signed 32-bit little-endian values every four bytes after the
                     // four-byte head. A 12-byte packet gives i = 4 and 8, so two samples.
                     for (int i = 4; i < ecgLength; i += 4) {
                         ecgDataValue.add(characteristic.getIntValue(FORMAT_SINT32, i));
                     }
                        d.ecgData = ecgDataValue;
                    break;
                case 2:
                    try {
                        d.eolTag = characteristic.getIntValue(FORMAT_UINT8, 0x02) == 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } else{
            // Nothing else is set, so such a record has a null type.
            Log.e(TAG, "Unsupported measure data type");
        }
        // Timestamped records that Tool still classes as mixed data, after any bump made in
        // bytesToLong, are returned with type UNDEFINED while keeping their values. A time of 0
        // skips this check.
        if(d.time > 0 && Tool.IsConsiderMixedData(d.time)) {
            d.type = MeasureType.UNDEFINED;
        }
        Log.d(TAG, d.toString());
        return d;
    }

    /**
     * Truncates toward zero, so 36.7 gives 36. It returns 0 only when the map itself is null. The
     * key must be one that the record's type fills, since get returns null for any other key and
     * unboxing that null throws NullPointerException.
     */
    public int getIntValue(ValueType valtype) {
        if(floatValues == null)
            return 0;
        return floatValues.get(valtype).intValue();
    }

    /**
     * Same as the keyed form for VALUE; BP and TEMP records fill no VALUE entry.
     */
    public int getIntValue() {
        if(floatValues == null)
            return 0;
        return floatValues.get(ValueType.VALUE).intValue();
    }

    /**
     * Float form without truncation; the same key rule applies.
     */
    public float getFloatValue(ValueType valtype) {
        if(floatValues == null)
            return 0;
        return floatValues.get(valtype).floatValue();
    }

    public float getFloatValue() {
        if(floatValues == null)
            return 0;
        return floatValues.get(ValueType.VALUE).floatValue();
    }

    /**
     * Returns null for every record except FIRMWARE_VERSION, which stores its text under VALUE.
     */
    public String getStringValue(ValueType valtype) {
        if(stringValues == null)
            return null;
        return stringValues.get(valtype);
    }

    public String getStringValue() {
        if(stringValues == null)
            return null;
        return stringValues.get(ValueType.VALUE);
    }

    /**
     * Lists the type, the raw millisecond time, a formatted date, both value maps and the
     * type-specific fields, for logging.
     */
    public String toString() {
        // The pattern uses the default locale and time zone, so the same time can print
        // differently on different devices. A time of 0 prints the epoch start in that zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String dateString = formatter.format(time);
        String str = String.format(Locale.US, "MeasureData={%s, %d, %s, ", type, time, dateString);

        if(floatValues != null)
            str += ", int{" + floatValues.toString() + "}";

        if(stringValues != null)
            str += ", string{" + stringValues.toString() + "}";

        if(type == MeasureType.HR_AVE)
            str += ", min=" + min + ", max=" + max;

        // A TEMP type only comes from the TEMP branch, which stores the TEMP key before returning,
        // so this lookup finds a value.
        if(type == MeasureType.TEMP){
            str += ", temp=" + getFloatValue(ValueType.TEMP);
        }

        if(type == MeasureType.ECG){
            str += ", ecg_type=" + ecgType + ", ecg_dataIndex=" + ecgDataIndex + ", data=" + ecgData;
        }

        str += ", eol_tag=" + eolTag;

        // The emergency flag is printed only for the alarm types; START_SYNC records leave it out.
        if(type == MeasureType.SOS || type == MeasureType.FALL_ALARM || type == MeasureType.HIGHER_HR || type == MeasureType.LOWER_HR) {
            str += ", isEMERGENCYData=" + isEMERGENCY;
        }

        str += "}";
        return str;
    }

    /**
     * Splits an int into four bytes, most significant first, which is the reverse of the
     * little-endian order the decoders above read. Example: 0x01020304 gives {1, 2, 3, 4}, and -1
     * gives four bytes of -1.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }


}
