/*
 * Builds the byte frames that send a text to the device in stages: a header frame with the current
 * time and the text length, then one frame per 16-character chunk, then an end frame. toByteArray
 * encodes whichever stage messageType and currentIndex point at, and messageReceived moves them
 * on. Calls must therefore alternate: encode a frame, then call messageReceived before encoding
 * the next. The text is cut to at most 200 characters at construction, so the length in the header
 * matches the chunks that follow.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WritableMessage implements WritableData {
    private static final String TAG = "WritableMessage";

    public String msg = "";
    public int messageType = 0; // 0: date, 1: message, 2: end,
    public int currentIndex = 1;

    /**
     * Caps a length at 200, so a 250-character text keeps only its first 200 characters.
     */
    private int messageLength(int length) {
        return Math.min(length, 200);
    }

    public WritableMessage(String msg) {
        this.msg = msg;
        // Truncation happens once here, so later chunk arithmetic can use msg.length() directly.
        this.msg = this.msg.substring(0, messageLength(this.msg.length()));
    }

    @Override
    public String toString() {
        return "WritableMessage{" +
                "msg='" + msg + '\'' +
                ", messageType=" + messageType +
                ", currentIndex=" + currentIndex +
                '}';
    }

    @Override
    public byte[] toByteArray() {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        Log.d(TAG, "currentTime: " + currentTime + " " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(currentTime));

        if (this.messageType == 0) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(10);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(0, (byte) this.messageType);
            byteBuffer.put(1, (byte) 0);
            // Epoch milliseconds are divided down to seconds and cast to int, written
            // little-endian at offset 2.
            byteBuffer.putInt(2, (int) (currentTime / 1000));
            // The header carries the total character count, from which the chunk count follows.
            byteBuffer.putInt(6, messageLength(this.msg.length()));
            return byteBuffer.array();
        }else if (this.messageType == 1) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(21);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(0, (byte) this.messageType);
            byteBuffer.put(1, (byte) 0);
            byteBuffer.put(2, (byte) this.currentIndex);
            byteBuffer.put(3, (byte) 0);
            String hex = "";
            // Characters left from the start of this chunk, clamped to 16 below: a 40-character
            // text gives 40 at index 1 (clamped to 16), 24 at index 2 and 8 at index 3.
            int currentLength = this.msg.length() - 16 * (this.currentIndex - 1);
            Log.d(TAG, "toByteArray: " + currentLength);
            if (currentLength > 16) currentLength = 16;
            // Chunk 1 starts at character 0, chunk 2 at 16, and so on.
            int startOffset = (this.currentIndex - 1) * 16;
            for (int i = 4; i < currentLength + 4; i++) {
                hex += this.msg.charAt(startOffset);
                byteBuffer.putChar(i, this.msg.charAt(startOffset));
                startOffset += 1;
            }
            Log.d(TAG, "toByteArray: " + hex);
            return byteBuffer.array();
        }else {
            // The end frame is always the same three bytes: type, 0, 1.
            ByteBuffer byteBuffer = ByteBuffer.allocate(3);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(0, (byte) this.messageType);
            byteBuffer.put(1, (byte) 0);
            byteBuffer.put(2, (byte) 1);
            return byteBuffer.array();
        }
    }

    /**
     * Advances the state after a frame is handled: header to the first chunk, chunk to the next
     * chunk or to the end frame; type 2 stays where it is.
     */
    public void messageReceived() {
        if (this.messageType == 0) {
            this.messageType = 1;
        }else if (this.messageType == 1) {
            int contentLength = this.msg.length();
            // Characters left after the current chunk: for 40 characters, index 2 gives 8 and
            // moves to index 3, and index 3 gives -8 and moves to the end frame; exactly 32
            // characters stop after index 2 because 0 is not greater than 0.
            int nextOffset = contentLength - this.currentIndex * 16;
            if (nextOffset > 0) { // have next
                this.currentIndex += 1;
            }else { // no next, move to finish
                this.messageType = 2;
            }
        }
    }
}
