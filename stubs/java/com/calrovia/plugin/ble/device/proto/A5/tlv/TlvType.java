/*
 * Stand-in for com.calrovia.plugin.ble.device.proto.A5.tlv.TlvType of the Calrovia BLE device SDK.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

/**
 * The tags of the OTA TLV records.
 */
public enum TlvType {
    Hdr(0x01);

    private final int code;

    TlvType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
