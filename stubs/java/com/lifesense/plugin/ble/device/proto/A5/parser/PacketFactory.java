/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.A5.parser.PacketFactory of the LifeSense BLE
 * device SDK.
 */
package com.lifesense.plugin.ble.device.proto.A5.parser;

/**
 * Builds the bodies of the answers sent to a device; A5Decoder frames them. Statuses: "01" taken,
 * "00" refused (bad CRC).
 */
public class PacketFactory {
    /** The command code of a device's login and of its answer. */
    public static final String CMD_LOGIN = "01";

    /** Answers command cmd: the command code, then the status. */
    public static byte[] createResponse(String status, String cmd) {
        return new byte[]{(byte) Integer.parseInt(cmd, 16), (byte) Integer.parseInt(status, 16)};
    }

    /** Answers a login: the login command code, the status, then the command version. */
    public static byte[] createLoginResponse(String status, int cmdVersion) {
        return new byte[]{(byte) Integer.parseInt(CMD_LOGIN, 16), (byte) Integer.parseInt(status, 16), (byte) cmdVersion};
    }
}
