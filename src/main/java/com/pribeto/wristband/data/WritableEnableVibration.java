/*
 * Converts the vibration on/off setting to and from a single byte, 1 for on and 0 for off.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WritableEnableVibration implements WritableData {
    private final static String TAG = "WritableEnableVibration";
    public boolean isEnable = false;

    public WritableEnableVibration(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Only a byte equal to exactly 1 means enabled. An empty array leaves it false, and more than
     * one byte throws BufferOverflowException.
     */
    public WritableEnableVibration(byte[] data) {
        Log.d(TAG, "WritableEnableVibration " + "0x" + ByteUtils.bytesToHexString(data));
        ByteBuffer bb = ByteBuffer.allocate(1);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data);

        isEnable = bb.get(0) == 1;
        Log.d(TAG, "WritableEnableVibration " + isEnable);
    }

    @Override
    public String toString() {
        return "WritableEnableVibration{" +
                "isEnable=" + isEnable +
                '}';
    }

    /**
     * Always returns a new 1-byte array; the little-endian order has no effect on a single byte.
     */
    public byte[] toByteArray() {
        ByteBuffer bb = ByteBuffer.allocate(1);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        bb.put(0, (byte) (isEnable ? 1 : 0));
        Log.d(TAG, "WritableEnableVibration 0x" + ByteUtils.bytesToHexString(bb.array()));
        return bb.array();
    }
}
