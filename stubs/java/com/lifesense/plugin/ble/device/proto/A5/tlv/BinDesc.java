/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.tlv.BinDesc of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto.A5.tlv;

import java.util.Arrays;

/**
 * the bin descriptor (one firmware binary) of an OTA header: a fixed block of SIZE bytes, padded with zeros. The two descriptors
 * together fill the 96 bytes the header's CRC covers.
 */
public class BinDesc {
    public static final int SIZE = 48;
    private final byte[] desc;

    public BinDesc(byte[] desc) {
        this.desc = Arrays.copyOf(desc, SIZE);
    }

    public byte[] encode() {
        return desc.clone();
    }
}
