/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.DataPacket of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto;

import com.lifesense.plugin.ble.utils.ByteUtils2;

/**
 * One decoded packet: command version, serial number, command code (hex), payload, and the CRC
 * the frame carried next to the one computed over it.
 */
public class DataPacket {
    private final int cmdVersion;
    private final String packetSn;
    private final String command;
    private final byte[] payload;
    private final String expectedCrc;
    private final String actualCrc;

    DataPacket(int cmdVersion, String packetSn, String command, byte[] payload, String expectedCrc, String actualCrc) {
        this.cmdVersion = cmdVersion;
        this.packetSn = packetSn;
        this.command = command;
        this.payload = payload;
        this.expectedCrc = expectedCrc;
        this.actualCrc = actualCrc;
    }

    public int getCmdVersion() {
        return cmdVersion;
    }

    public boolean isCrcValid() {
        return expectedCrc.equals(actualCrc);
    }

    public String getExpectedCrc() {
        return expectedCrc;
    }

    public String getActualCrc() {
        return actualCrc;
    }

    public String getCommand() {
        return command;
    }

    public String getPacketSn() {
        return packetSn;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "DataPacket{cmd=" + command + ", sn=" + packetSn + ", version=" + cmdVersion
                + ", payload=" + ByteUtils2.toHex(payload) + '}';
    }
}
