/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.tlv.OtaDesc of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto.A5.tlv;

import java.util.Arrays;

/**
 * the OTA descriptor (image-wide facts) of an OTA header: a fixed block of SIZE bytes, padded with zeros. The two descriptors
 * together fill the 96 bytes the header's CRC covers.
 */
public class OtaDesc {
    public static final int SIZE = 48;
    private final byte[] desc;

    public OtaDesc(byte[] desc) {
        this.desc = Arrays.copyOf(desc, SIZE);
    }

    public byte[] encode() {
        return desc.clone();
    }
}
