/*
 * Stand-in for com.lifesense.plugin.ble.device.proto.PacketHandler of the LifeSense BLE device SDK.
 */
package com.lifesense.plugin.ble.device.proto;

import java.util.Collection;

/**
 * Takes the packets a device sends, once decoded. A null packet is one that could not be decoded.
 */
public abstract class PacketHandler {
    public PacketHandler() {
    }

    public abstract void handleDataPacket(String broadcastId, DataPacket dataPacket);

    /** Packets that came before the device logged in. */
    public abstract void handleUntreatedPackets(String broadcastId, Collection<DataPacket> untreatedPackets);

    public abstract void handleLoginPacket(String broadcastId, DataPacket dataPacket);
}
