package com.pribeto.wristband.utility;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ByteUtils {

    /**
     * Both buffers are shared by every call, and the array returned by longToBytes is the buffer
     * itself, so its contents change on the next call.
     */
    private static ByteBuffer buffer = ByteBuffer.allocate(8);
    private static ByteBuffer intBuffer = ByteBuffer.allocate(4);

    static {
        //Little Endian Order
        intBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] intToBytes(int i) {
        ((Buffer) buffer).clear();
        buffer.putInt(0, i);
        return Arrays.copyOf(buffer.array(), 4);
    }

    public static int byteToInt(byte b) {
        ((Buffer) intBuffer).clear();
        intBuffer.put(0, b);
        // Only index 0 is ever written, so the upper three bytes stay zero and the result is the
        // unsigned byte value: (byte)0xFF gives 255.
        return intBuffer.getInt();
    }

    public static int bytesToInt(byte[] bytes) {
        ((Buffer) buffer).clear();
        // Big-endian, and needs 4 to 8 input bytes; only the first 4 are read. For example
        // {0,0,1,0} gives 256.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();//need flip
        return buffer.getInt();
    }

    public static byte[] longToBytes(long x) {
        ((Buffer) buffer).clear();
        buffer.putLong(0, x);
        return buffer.array();
    }

    public static long bytesToLong(byte[] bytes) {
        ((Buffer) buffer).clear();
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();//need flip
        return buffer.getLong();
    }

    //this is hex format
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for(byte b : bytes){
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
