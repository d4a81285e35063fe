/*
 * Stand-in for the A5 frame codec of the LifeSense BLE device SDK (the type of the workers'
 * mDecoder).
 */
package com.lifesense.plugin.ble.device.proto;

import com.lifesense.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A frame is 0xA5, the command version, the serial number, the body length (2 bytes, little
 * endian), the body (command code, then payload), and the little-endian CRC32 of all before it.
 */
public class A5Decoder {
    private static final int MARK = 0xA5;
    private static final int HEAD = 5;

    public byte[] encodePackage(String packetSn, byte[] body, int cmdVersion) {
        ByteBuffer buffer = ByteBuffer.allocate(HEAD + body.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) MARK).put((byte) cmdVersion).put((byte) Integer.parseInt(packetSn, 16));
        buffer.putShort((short) body.length).put(body);
        buffer.put(ByteUtils2.crc(Arrays.copyOf(buffer.array(), buffer.position()), ByteOrder.LITTLE_ENDIAN));
        return buffer.array();
    }

    /**
     * Returns null for bytes that are not a whole frame.
     */
    public DataPacket decodePackage(byte[] frame) {
        if (frame == null || frame.length < HEAD + 1 + 4 || (frame[0] & 0xff) != MARK) {
            return null;
        }
        int length = ByteBuffer.wrap(frame, 3, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
        if (length == 0 || frame.length != HEAD + length + 4) {
            return null;
        }
        int end = HEAD + length;
        String expected = ByteUtils2.toHex(Arrays.copyOfRange(frame, end, end + 4));
        String actual = ByteUtils2.toHex(ByteUtils2.crc(Arrays.copyOf(frame, end), ByteOrder.LITTLE_ENDIAN));
        return new DataPacket(frame[1] & 0xff, ByteUtils2.toHex(new byte[]{frame[2]}),
                ByteUtils2.toHex(new byte[]{frame[HEAD]}), Arrays.copyOfRange(frame, HEAD + 1, end), expected, actual);
    }
}
