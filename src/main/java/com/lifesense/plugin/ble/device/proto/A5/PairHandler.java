/*
 * Routes packets decoded during pairing into the shared state of an A5PairWorker, which this
 * handler reads and writes directly through its fields. Data packets with a valid CRC go to the
 * worker's analyzeDataPacket, while ones with a bad CRC are answered with a "00" response framed
 * under the packet's own serial number and the command version just recorded. A valid login packet
 * marks login success and keeps its payload as ATLoginInfo. Pairing continues only when
 * notifications are enabled and the flow sits at ENABLE_CHARACTERISTIC: the flow then advances and
 * either a PairRequest setting goes to the worker's callback or the connection is cancelled.
 */
package com.lifesense.plugin.ble.device.proto.A5;

import com.lifesense.plugin.ble.data.LSDevicePairSetting;
import com.lifesense.plugin.ble.data.LSPairCommand;
import com.lifesense.plugin.ble.data.tracker.ATLoginInfo;
import com.lifesense.plugin.ble.device.proto.DataPacket;
import com.lifesense.plugin.ble.device.proto.PacketHandler;
import com.lifesense.plugin.ble.device.proto.WorkingFlow;
import com.lifesense.plugin.ble.device.proto.A5.parser.PacketFactory;
import com.lifesense.plugin.ble.link.log.LogType;
import com.lifesense.plugin.ble.link.log.Logger;
import com.lifesense.plugin.ble.link.gatt.DisconnectReason;

import java.util.Collection;

class PairHandler extends PacketHandler {
    final A5PairWorker worker;

    PairHandler(A5PairWorker worker) {
        this.worker = worker;
    }

    @Override
    public void handleDataPacket(String broadcastId, DataPacket dataPacket) {
        // Null packets are dropped without logging and leave worker state untouched.
        if (dataPacket == null) return;
            Logger.log(this, "#" + dataPacket.toString(), 3);
        // Version and packet are stored before the CRC check, so the error reply below is encoded
        // with this packet's command version.
        worker.currentCmdVersion = dataPacket.getCmdVersion();
        worker.currentDataPackage = dataPacket;
        if (dataPacket.isCrcValid()) {
            worker.analyzeDataPacket(dataPacket);
        } else {
            String logMsg = "#CRC Exception,expect="
                    + dataPacket.getExpectedCrc()
                    + "; actual="
                    + dataPacket.getActualCrc();
            worker.printLogMessage(worker.getGeneralLogInfo(broadcastId, logMsg, LogType.Warning_Message, null, true));
            String cmd = dataPacket.getCommand();
            String packetSn = dataPacket.getPacketSn();
            // The reply body targets the same command with the literal status "00" and is then
            // framed with the failed packet's serial number.
            byte[] resquestBytes = PacketFactory.createResponse("00", cmd);
            resquestBytes = worker.mDecoder.encodePackage(packetSn, resquestBytes, worker.currentCmdVersion);
            worker.writeCommandToDevice(resquestBytes, 1, null);
        }
    }

    @Override
    public void handleUntreatedPackets(String broadcastId, Collection<DataPacket> untreatedPackets) {
        if (untreatedPackets != null) {
            // Leftover packets are only logged here and never analysed.
            Logger.log(this, "A5PairWorker Warning....receive untreated packet" + untreatedPackets.toString(), 3);
        }
    }

    @Override
    public void handleLoginPacket(String broadcastId, DataPacket dataPacket) {
        // A missing login packet is logged as a warning and leaves the login flag and flow
        // unchanged.
        if (dataPacket == null) {
            String exceptionMsg = "# login exception,no data.";
            worker.printLogMessage(worker.getGeneralLogInfo(broadcastId, exceptionMsg, LogType.Warning_Message, null, true));
            return;
        }
        worker.currentDataPackage = dataPacket;
        worker.currentCmdVersion = worker.currentDataPackage.getCmdVersion();

        if (dataPacket.isCrcValid()) {

            // save login information
            worker.isLoginSuccess = true;
            worker.loginInfo = new ATLoginInfo(dataPacket.getPayload());

            // If either condition fails, the login info is still stored but the flow does not
            // advance from here.
            if (worker.isSetNotifyDone && worker.currentWorkingflow == WorkingFlow.ENABLE_CHARACTERISTIC) {

                worker.currentWorkingflow = worker.getNextWorkingflow();
                // Only WRITE_AUTH_RESPONSE as the next step leads to pairing; any other next step
                // cancels the connection.
                if (worker.currentWorkingflow == WorkingFlow.WRITE_AUTH_RESPONSE) {
                    LSDevicePairSetting pairSetting = new LSDevicePairSetting(broadcastId);
                    pairSetting.setObj(worker.loginInfo);
                    pairSetting.setPairCmd(LSPairCommand.PairRequest);
                    // The login info goes out to the caller inside a PairRequest setting instead
                    // of being answered by this handler.
                    worker.callbackDeviceData(pairSetting);

                } else {
                    worker.cancelDeviceConnected(DisconnectReason.Cancel);
                }
            }
        } else {

            String logMsg = "# exception crc error,expect=" + dataPacket.getExpectedCrc() + "; actual=" + dataPacket.getActualCrc();
            worker.printLogMessage(worker.getGeneralLogInfo(broadcastId, logMsg, LogType.Warning_Message, null, true));

            String reqtest = "00";
            // A bad-CRC login packet gets a login response with "00", built for the current
            // command version and framed with the packet's serial number.
            byte[] body = PacketFactory.createLoginResponse(reqtest, worker.currentCmdVersion);
            String packetSn = dataPacket.getPacketSn();
            byte[] resquestBytes = null;
            resquestBytes = worker.mDecoder.encodePackage(packetSn, body, worker.currentCmdVersion);
            worker.writeCommandToDevice(resquestBytes, 1, null);
        }
    }
}
