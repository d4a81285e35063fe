/*
 * Stand-in for the shared part of the A5 protocol workers of the LifeSense BLE device SDK
 * (A5PairWorker, A5SyncWorker), whose members PairHandler and SyncHandler use.
 */
package com.lifesense.plugin.ble.device.proto.A5;

import android.util.Log;

import com.lifesense.plugin.ble.LSBluetoothManager;
import com.lifesense.plugin.ble.data.LSConnectState;
import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.lifesense.plugin.ble.device.proto.A5Decoder;
import com.lifesense.plugin.ble.device.proto.DataPacket;
import com.lifesense.plugin.ble.device.proto.PacketHandler;
import com.lifesense.plugin.ble.device.proto.WorkingFlow;
import com.lifesense.plugin.ble.device.proto.A5.parser.PacketFactory;
import com.lifesense.plugin.ble.link.gatt.DisconnectReason;
import com.lifesense.plugin.ble.link.log.LogType;
import com.lifesense.plugin.ble.link.log.Logger;
import com.lifesense.plugin.ble.utils.ByteUtils2;

import java.util.Collections;

/**
 * One connection to a device speaking the A5 protocol. The frames the device sends are decoded and
 * handed to the worker's PacketHandler: login frames (and, before login, undecodable ones) to
 * handleLoginPacket, other frames before login as untreated, the rest to handleDataPacket. There is
 * no GATT link here, so notifications count as enabled from the start.
 */
public abstract class A5Worker {
    final LSBluetoothManager manager;
    final LSDeviceInfo device;
    PacketHandler handler;
    final A5Decoder mDecoder = new A5Decoder();
    int currentCmdVersion;
    DataPacket currentDataPackage;
    boolean isLoginSuccess;
    boolean isSetNotifyDone = true;
    WorkingFlow currentWorkingflow = WorkingFlow.ENABLE_CHARACTERISTIC;
    private volatile boolean closed;

    A5Worker(LSBluetoothManager manager, LSDeviceInfo device) {
        this.manager = manager;
        this.device = device;
    }

    /** Takes one frame the device sent. */
    public void receive(byte[] frame) {
        DataPacket packet = mDecoder.decodePackage(frame);
        String broadcastId = device.getBroadcastID();
        if (packet == null ? !isLoginSuccess : PacketFactory.CMD_LOGIN.equals(packet.getCommand())) {
            handler.handleLoginPacket(broadcastId, packet);
        } else if (!isLoginSuccess) {
            handler.handleUntreatedPackets(broadcastId, Collections.singletonList(packet));
        } else {
            handler.handleDataPacket(broadcastId, packet);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Ends the connection from the app's side. */
    public void disconnect() {
        cancelDeviceConnected(DisconnectReason.Cancel);
    }

    /** Takes a valid packet: answers its command with "01". */
    void analyzeDataPacket(DataPacket packet) {
        byte[] body = PacketFactory.createResponse("01", packet.getCommand());
        writeCommandToDevice(mDecoder.encodePackage(packet.getPacketSn(), body, currentCmdVersion), 1, null);
    }

    /** Answers the current login packet with status "01" (accepted). */
    void writeLoginResponse() {
        byte[] body = PacketFactory.createLoginResponse("01", currentCmdVersion);
        writeCommandToDevice(mDecoder.encodePackage(currentDataPackage.getPacketSn(), body, currentCmdVersion), 1, null);
    }

    /**
     * Sends bytes to the device. Without a radio the write is only logged; retries and callback
     * are not used.
     */
    void writeCommandToDevice(byte[] command, int retries, Object callback) {
        Logger.log(this, device.getBroadcastID() + " write " + ByteUtils2.toHex(command), Log.DEBUG);
    }

    String getGeneralLogInfo(String broadcastId, String msg, LogType type, String extra, boolean withState) {
        return "[" + type + "] " + broadcastId + " " + msg + (extra != null ? " " + extra : "")
                + (withState ? " flow=" + currentWorkingflow : "");
    }

    void printLogMessage(String msg) {
        Logger.log(this, msg, Log.INFO);
    }

    /** The step after the current one, null after the last. */
    WorkingFlow getNextWorkingflow() {
        WorkingFlow[] flows = WorkingFlow.values();
        int next = currentWorkingflow == null ? 0 : currentWorkingflow.ordinal() + 1;
        return next < flows.length ? flows[next] : null;
    }

    void cancelDeviceConnected(DisconnectReason reason) {
        if (closed) {
            return;
        }
        closed = true;
        printLogMessage(device.getBroadcastID() + " disconnected: " + reason);
        manager.deliverData(device.getMacAddress(), LSConnectState.Disconnect);
    }
}
