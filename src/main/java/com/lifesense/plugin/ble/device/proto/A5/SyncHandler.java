/*
 * Routes packets decoded during data sync into the shared state of an A5SyncWorker. A data packet
 * with a valid CRC is analysed at once and then also queued as a Message to the worker's
 * mWorkerHandler, while a bad CRC draws a "00" response under the packet's serial number. A valid
 * login packet sets the login flag and drives the flow to WRITE_AUTH_RESPONSE through
 * handleProtocolWorkingflow, either by advancing from ENABLE_CHARACTERISTIC or by running it
 * directly when the flow is already there. Any other flow state is only logged. Writes use the
 * overload of writeCommandToDevice that takes an extra false argument.
 */
package com.lifesense.plugin.ble.device.proto.A5;

import android.os.Message;

import com.lifesense.plugin.ble.device.proto.DataPacket;
import com.lifesense.plugin.ble.device.proto.PacketHandler;
import com.lifesense.plugin.ble.device.proto.WorkingFlow;
import com.lifesense.plugin.ble.device.proto.A5.parser.PacketFactory;
import com.lifesense.plugin.ble.link.log.LogType;
import com.lifesense.plugin.ble.link.log.Logger;
import com.lifesense.plugin.ble.link.gatt.DisconnectReason;

import java.util.Collection;

class SyncHandler extends PacketHandler {
    final A5SyncWorker worker;

    SyncHandler(A5SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void handleDataPacket(String broadcastId, DataPacket dataPacket) {
        // Null packets return at once, before any worker state is touched.
        if (dataPacket == null) {
            return;
        }

        Logger.log(this, "#" + dataPacket.toString(), 3);
        // Only the command version is recorded for data packets; unlike the login path,
        // currentDataPackage is not updated here.
        worker.currentCmdVersion = dataPacket.getCmdVersion();

        if (dataPacket.isCrcValid()) {
            worker.analyzeDataPacket(dataPacket);
            // After the synchronous analysis, the same packet is queued to mWorkerHandler with
            // arg1 set to 1, so that handler processes it later on its looper.
            Message msg= worker.mWorkerHandler.obtainMessage();
            msg.arg1=1;
            msg.obj=dataPacket;
            worker.mWorkerHandler.sendMessage(msg);
        } else {
            String logMsg = "# exception crc error,expect=" + dataPacket.getExpectedCrc() + "; actual=" + dataPacket.getActualCrc();
            worker.printLogMessage(worker.getGeneralLogInfo(broadcastId, logMsg, LogType.Warning_Message, null, true));

            String cmd = dataPacket.getCommand();
            String packetSn = dataPacket.getPacketSn();
            // Same recovery as in pairing: a "00" response for the failed command, framed with the
            // failed packet's serial number.
            byte[] resquestBytes = PacketFactory.createResponse("00", cmd);
            resquestBytes = worker.mDecoder.encodePackage(packetSn, resquestBytes, worker.currentCmdVersion);
            worker.writeCommandToDevice(resquestBytes, false, 1, null);
        }
    }

    @Override
    public void handleUntreatedPackets(String broadcastId, Collection<DataPacket> untreatedPackets) {
        if (untreatedPackets != null) {
            // Untreated packets are only logged, never re-queued or analysed.
            Logger.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + untreatedPackets.toString(), 3);
        }
    }

    @Override
    public void handleLoginPacket(String broadcastId, DataPacket dataPacket) {
        if (dataPacket == null) {
            String exceptionMsg = "# login exception,no data.";
            worker.printLogMessage(worker.getGeneralLogInfo(broadcastId,exceptionMsg, LogType.Warning_Message, null, true));
            return;
        }
        worker.currentDataPackage = dataPacket;
        worker.currentCmdVersion = worker.currentDataPackage.getCmdVersion();
        if (dataPacket.isCrcValid()) {
            worker.isLoginSuccess = true;
            // This is the normal order: notifications enabled first, then the login packet arrives
            // while the flow is still at ENABLE_CHARACTERISTIC.
            if (worker.isSetNotifyDone && worker.currentWorkingflow == WorkingFlow.ENABLE_CHARACTERISTIC) {
                worker.currentWorkingflow = worker.getNextWorkingflow();
                if (worker.currentWorkingflow == WorkingFlow.WRITE_AUTH_RESPONSE) {
                    worker.handleProtocolWorkingflow(worker.currentWorkingflow);
                } else {
                    worker.cancelDeviceConnected(DisconnectReason.Cancel);
                }
            } else if (worker.isSetNotifyDone && worker.currentWorkingflow == WorkingFlow.WRITE_AUTH_RESPONSE) {
                worker.handleProtocolWorkingflow(worker.currentWorkingflow);
            } else {
                // Any other combination, including notifications not yet enabled, is only logged,
                // although isLoginSuccess has already been set to true.
                String logMsg = "login exception,undefined=" + worker.currentWorkingflow + ", nofityState=" + worker.isSetNotifyDone;
                worker.printLogMessage(worker.getGeneralLogInfo(broadcastId, logMsg, LogType.Warning_Message, null, true));
            }

        } else {
            String logMsg = "# exception crc error,expect=" + dataPacket.getExpectedCrc() + "; actual=" + dataPacket.getActualCrc();
            worker.printLogMessage(worker.getGeneralLogInfo(broadcastId, logMsg, LogType.Warning_Message, null, true));
            String reqtest = "00";
            // A bad-CRC login packet gets a login response with "00" in the current command
            // version, reusing the packet's serial number.
            byte[] body = PacketFactory.createLoginResponse(reqtest, worker.currentCmdVersion);
            String packetSn = dataPacket.getPacketSn();
            byte[] resquestBytes = null;
            resquestBytes = worker.mDecoder.encodePackage(packetSn, body, worker.currentCmdVersion);
            worker.writeCommandToDevice(resquestBytes, false, 1, null);
        }
    }

}
