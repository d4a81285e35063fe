/*
 * Returns a PIN's UTF-8 bytes for Bluetooth use, or null when the PIN is null, encodes to no
 * bytes, or encodes to more than 16 bytes.
 */
package com.pribeto.wristband.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class BleUtil {

    public static byte[] convertPinToBytes(String pin) {
        if (pin == null) {
            return null;
        }
        byte[] pinBytes = pin.getBytes(StandardCharsets.UTF_8);
        // The limit counts bytes, not characters: "1234" gives 4 bytes and is returned, while 17
        // ASCII digits give 17 bytes and null.
        if (pinBytes.length > 0 && pinBytes.length <= 16) {
            return pinBytes;
        }
        return null;
    }

    public static byte[] convertPinToBytesNew(String pin) {
        if (pin == null) {
            return null;
        }
        
        //Convert from string to bytes using UTF8 encoding                  //Least significant byte is stored first
        ByteBuffer bb = ByteBuffer.wrap( pin.getBytes( StandardCharsets.UTF_8 ) ).order(ByteOrder.LITTLE_ENDIAN);
        // array() hands back the wrapped UTF-8 array itself, so the byte order set above does not
        // change the result.
        byte[] pinBytes = bb.array();
        if (pinBytes.length > 0 && pinBytes.length <= 16) {
            return pinBytes;
        }
        return null;
    }
}
