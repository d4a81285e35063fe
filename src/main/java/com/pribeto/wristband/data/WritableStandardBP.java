/*
 * Holds a calibration blood-pressure pair as two bytes, systolic first and diastolic second. One
 * constructor takes the values, the other parses them from device bytes. storeReadValues saves the
 * pair to shared preferences as strings, together with the save time in epoch seconds.
 */
package com.pribeto.wristband.data;

import android.content.SharedPreferences;
import android.util.Log;

import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;

public class WritableStandardBP implements WritableData {
    private static final String TAG = "WritableStandardBP";

    public int systolic;
    public int diastolic;

    public WritableStandardBP(int systolic, int diastolic){
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    public void storeReadValues(){
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        editor.putString("key_read_BP_Calibration_SYS", this.systolic+"");
        editor.putString("key_read_BP_Calibration_DIA", this.diastolic+"");
        // Epoch milliseconds do not depend on the calendar's time zone; dividing by 1000 stores
        // whole seconds.
        editor.putLong("key_read_BP_Calibration_time", Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime()/1000);
        // commit writes synchronously and returns only after the preferences are saved.
        editor.commit();
    }

    public WritableStandardBP(byte data[]){
        Log.d(TAG, "WritableStandardBP 0x" + ByteUtils.bytesToHexString(data));
        // Input longer than two bytes makes put throw; extra device bytes are not tolerated here.
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(data);

        this.systolic = ByteUtils.byteToInt(byteBuffer.get(0));
        this.diastolic = ByteUtils.byteToInt(byteBuffer.get(1));

        Log.d(TAG, "WritableStandardBP systolic: " + systolic +", diastolic: " + diastolic);
    }

    @Override
    public String toString() {
        // toString also encodes the object, so the log shows the exact bytes that would be sent.
        return "WritableStandardBP{" +
                "systolic=" + systolic +
                ", diastolic=" + diastolic +
                '}'+"\nWritableStandardBP 0x"+ByteUtils.bytesToHexString(toByteArray());
    }

    @Override
    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // The casts keep the low 8 bits, so a systolic of 300 (0x12C) is sent as 0x2C, which is
        // 44.
        byteBuffer.put(0, (byte)systolic);
        byteBuffer.put(1, (byte)diastolic);

        return byteBuffer.array();
    }
}
