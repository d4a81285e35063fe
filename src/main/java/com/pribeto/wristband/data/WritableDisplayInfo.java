/*
 * Converts device display and measurement settings to and from a 10-byte block. Bytes 0 to 9 are:
 * Celsius flag, three single-byte values first, second and third, wearing hand, gesture,
 * vibration, then auto-measure temperature, wrist SpO2 and HRV. The last three bytes use 0 for
 * enabled, unlike the others. The short constructor sets only the first four fields, the long one
 * also reads the wearing hand from shared preferences, and the byte constructor decodes all ten.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WritableDisplayInfo implements WritableData {
    private final static String TAG = "WritableDisplayInfo";
    public boolean isCelsius;
    /**
     * first, second and third are written as single bytes, so only their low 8 bits reach the
     * device.
     */
    public int first;
    public int second;
    public int third;

    public boolean isEnableGesture = false;
    public boolean isEnableVibrate = false;

    //if wear hand is true right hand, false left hand
    public boolean isWearHand;
    public boolean autoMeasureTemp = false;
    public boolean autoMeasureWristSpo2 = false;
    public boolean autoMeasureHrv = false;

    /**
     * isWearHand stays false (left hand) and the auto-measure flags stay false, so toByteArray
     * writes 1 (disabled) in bytes 7 to 9.
     */
    public WritableDisplayInfo(boolean isCelsius, int first, int second, int third){
        this.isCelsius = isCelsius;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public WritableDisplayInfo(boolean isCelsius, int first, int second, int third, boolean isEnableGesture, boolean isEnableVibrate,
                               boolean autoMeasureTemp, boolean autoMeasureWristSpo2, boolean autoMeasureHrv){
        this.isCelsius = isCelsius;
        this.first = first;
        this.second = second;
        this.third = third;
        // Any stored "WearingHand" value other than exactly "left" counts as right hand; a missing
        // value defaults to left. SharePreferenceManager must already be usable when this runs.
        isWearHand = !SharePreferenceManager.getInstance().getSharePreference()
                .getString("WearingHand", "left")
                .equals("left");
        this.isEnableGesture = isEnableGesture;
        this.isEnableVibrate = isEnableVibrate;

        this.autoMeasureTemp = autoMeasureTemp;
        this.autoMeasureWristSpo2 = autoMeasureWristSpo2;
        this.autoMeasureHrv = autoMeasureHrv;
    }

    /**
     * Input longer than 10 bytes throws BufferOverflowException. Shorter input leaves the tail
     * zero, which reads as off for bytes 4 to 6 and as on for the inverted bytes 7 to 9.
     */
    public WritableDisplayInfo(byte[] data) {
        Log.d(TAG, "WritableDisplayInfo " + "0x" + ByteUtils.bytesToHexString(data));
        ByteBuffer bb = ByteBuffer.allocate(10);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data);
        WistbandApplication.appendLog("WritableDisplayInfo: WritableDisplayInfo() ->" + Arrays.toString(data), "connection");

        // For bytes 0 and 4 to 6, only a value of exactly 1 means true.
        isCelsius = ByteUtils.byteToInt(bb.get(0)) == 1;
        first = ByteUtils.byteToInt(bb.get(1));
        second = ByteUtils.byteToInt(bb.get(2));
        third = ByteUtils.byteToInt(bb.get(3));
        isWearHand = ByteUtils.byteToInt(bb.get(4)) == 1;
        isEnableGesture = ByteUtils.byteToInt(bb.get(5)) == 1;
        isEnableVibrate = ByteUtils.byteToInt(bb.get(6)) == 1;
        // Inverted reading: a 0 byte means auto-measure is on, matching toByteArray.
        autoMeasureTemp = ByteUtils.byteToInt(bb.get(7)) == 0;
        autoMeasureWristSpo2 = ByteUtils.byteToInt(bb.get(8)) == 0;
        autoMeasureHrv = ByteUtils.byteToInt(bb.get(9)) == 0;
        Log.d(TAG, "WritableDisplayInfo " + this);
    }

    @Override
    public String toString() {
        return "WritableDisplayInfo{" +
                "isCelsius=" + isCelsius +
                ", first=" + first +
                ", second=" + second +
                ", third=" + third +
                ", isWearHand=" + isWearHand +
                ", isEnableGesture=" + isEnableGesture +
                ", isEnableVibrate=" + isEnableVibrate +
                ", autoMeasureTemp=" + autoMeasureTemp +
                ", autoMeasureWristSpo2=" + autoMeasureWristSpo2 +
                ", autoMeasureHrv=" + autoMeasureHrv +
                '}';
    }

    /**
     * Example: Celsius, first 2, second 3, third 4, right hand, gesture on, vibrate off,
     * temperature on, SpO2 off, HRV on gives 01 02 03 04 01 01 00 00 01 00.
     */
    public byte[] toByteArray() {
        ByteBuffer bb = ByteBuffer.allocate(10);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(0, (byte) (isCelsius ? 1 : 0));
        bb.put(1, (byte) first);
        bb.put(2, (byte) second);
        bb.put(3, (byte) third);
        bb.put(4, (byte) (isWearHand ? 1 : 0));
        bb.put(5, (byte) (isEnableGesture ? 1 : 0));
        bb.put(6, (byte) (isEnableVibrate ? 1 : 0));
        // auto-measure flags are inverted on the device: 0 means enabled
        bb.put(7, (byte) (autoMeasureTemp ? 0 : 1));
        bb.put(8, (byte) (autoMeasureWristSpo2 ? 0 : 1));
        bb.put(9, (byte) (autoMeasureHrv ? 0 : 1));
        Log.d(TAG, "WritableDisplayInfo " + "0x" + ByteUtils.bytesToHexString(bb.array()));

        // Logs the raw bytes next to the decoded fields so both can be compared in the connection
        // log.
        WistbandApplication.appendLog("WritableDisplayInfo: toByteArray() ->" + Arrays.toString(bb.array()) + "=" + toString(), "connection");
        return bb.array();
    }

}
