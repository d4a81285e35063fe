/*
 * Stand-in for com.lifesense.plugin.ble.utils.ByteUtils2 of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public class ByteUtils2 {
    /** Upper-case hex, two digits a byte; null gives "". */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /** The 4-byte CRC32 of bytes in the given byte order. */
    public static byte[] crc(byte[] bytes, ByteOrder order) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return ByteBuffer.allocate(4).order(order).putInt((int) crc32.getValue()).array();
    }
}
