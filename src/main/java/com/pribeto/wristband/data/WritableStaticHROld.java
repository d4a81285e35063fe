/*
 * Holds a single heart-rate value in a 5-byte block. Encoding writes the value as a 4-byte
 * little-endian int at offset 0 and leaves the fifth byte zero. Parsing reads back only the first
 * byte.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WritableStaticHROld implements WritableData {
    private static final String TAG = "WritableStaticHR";

    public int staticHR;

    public WritableStaticHROld(int staticHR){
        this.staticHR = staticHR;
    }

    public WritableStaticHROld(byte data[]){
        Log.d(TAG, "WritableStaticHR 0x" + ByteUtils.bytesToHexString(data));
        // Up to five input bytes fit; more throws on put.
        ByteBuffer byteBuffer = ByteBuffer.allocate(5);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(data);

        // Only byte 0 is read, so the upper bytes written by toByteArray are not used on the way
        // back.
        this.staticHR = ByteUtils.byteToInt(byteBuffer.get(0));

        Log.d(TAG, "WritableStaticHR: " + staticHR);
    }

    @Override
    public String toString() {
        return "WritableStaticHR{" +
                "staticHR=" + staticHR +
                '}';
    }

    @Override
    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(5);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian puts the low byte first: 72 encodes as 48 00 00 00 followed by the zero
        // fifth byte.
        byteBuffer.putInt(0, staticHR);

        Log.d(TAG, "WritableStaticHR 0x" + ByteUtils.bytesToHexString(byteBuffer.array()));
        return byteBuffer.array();
    }
}
