/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.tlv.TlvBase of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto.A5.tlv;

/**
 * A tag-length-value record of an OTA image.
 */
public abstract class TlvBase {
    protected int tag;
    protected int length;
    protected byte[] data;

    /** Sets the value; the length follows it. */
    public void setData(byte[] data) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
    }
}
