/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.tlv.TlvType of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto.A5.tlv;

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
