/*
 * Builds the OTA header TLV. The encoded OtaDesc and BinDesc are joined as the value, preceded by
 * a 4-byte CRC slot, the one-byte Hdr tag and a two-byte little-endian length. The CRC slot is
 * then filled with a CRC computed over the 99 bytes that follow it. Both descriptors must be set
 * before encode is called, or it returns null.
 */
package com.lifesense.plugin.ble.device.proto.A5.tlv;

import android.util.Log;

import com.lifesense.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TlvOtaHeader extends TlvBase {

    private int crcHeader;
    private OtaDesc otaDesc;
    private BinDesc binDesc;

    public TlvOtaHeader() {
        this.tag = TlvType.Hdr.getCode();
    }

    public void setOtaDesc(OtaDesc otaDesc) {
        this.otaDesc = otaDesc;
    }

    public void setBinDesc(BinDesc binDesc) {
        this.binDesc = binDesc;
    }

    public byte[] encode() {
        // Returns null rather than throwing when either descriptor is unset or encodes to zero
        // bytes.
        if (this.otaDesc == null || this.binDesc == null) return null;
        byte[] otaDescdata = otaDesc.encode();
        byte[] binDescdata = binDesc.encode();
        if (otaDescdata.length == 0 || binDescdata.length == 0) return null;
        int tagDataLen = otaDescdata.length + binDescdata.length;
        ByteBuffer contentBuffer = ByteBuffer.allocate(tagDataLen).order(ByteOrder.LITTLE_ENDIAN);
        contentBuffer.put(otaDescdata);
        contentBuffer.put(binDescdata);
        byte[] tagData = contentBuffer.array();
        Log.e("LS-BLE", "tlvContent=" + tagData.length + "; bytes=" + ByteUtils2.toHex(tagData));
        this.setData(tagData);
        int tag = this.tag;
        int length = tagData.length;
        // The size is 4 CRC bytes + 1 tag byte + 2 length bytes + the value; for example, a
        // 96-byte value gives 103 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 + 1 + 2 + tagDataLen).order(ByteOrder.LITTLE_ENDIAN);
        //make fake CRC32 data
        buffer.putInt(0);
        //put tlv format
        buffer.put((byte)tag);
        // The length is stored in two little-endian bytes, so only its low 16 bits are kept.
        buffer.putShort((short)length);
        buffer.put(tagData);

        // After all puts the position equals the capacity, so this copy is the whole buffer.
        byte[] packBytes = Arrays.copyOf(buffer.array(), buffer.position());
        //build for crc32: the 99 bytes following the CRC field
        int crcDescLen = 99;
        byte[] crcBuffer = new byte[crcDescLen];
        // The packet must be at least 103 bytes, meaning a value of at least 96 bytes; a shorter
        // one makes arraycopy throw an out-of-bounds exception.
        System.arraycopy(packBytes, 4, crcBuffer, 0, crcDescLen);

        //make 4 bytes crc32 data
        byte[] realCrcBytes = ByteUtils2.crc(crcBuffer, ByteOrder.LITTLE_ENDIAN);
        // The CRC bytes overwrite the zero placeholder in the order returned by ByteUtils2.crc for
        // little-endian.
        packBytes[0]=realCrcBytes[0];
        packBytes[1]=realCrcBytes[1];
        packBytes[2]=realCrcBytes[2];
        packBytes[3]=realCrcBytes[3];
        return packBytes;
    }

    @Override
    public String toString() {
        return "LSTlvOtagHdr{" +
                "u32CrcHdr=" + crcHeader +
                ", otaDesc=" + otaDesc +
                ", binDesc=" + binDesc +
                ", tag=" + tag +
                ", len=" + length +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
