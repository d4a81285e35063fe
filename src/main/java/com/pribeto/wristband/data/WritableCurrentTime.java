/*
 * Converts a time zone and an instant to and from a 5-byte block. Byte 0 is the UTC offset in
 * quarter hours, including one extra hour during daylight time, and bytes 1 to 4 are epoch
 * seconds, little-endian. Decoding reverses the daylight hour to pick a zone by raw offset. It may
 * also store a second timestamp built from Tool.getCurrentPrefix, which toString shows when it is
 * positive.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.utility.ByteUtils;
import com.pribeto.wristband.utility.Tool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class WritableCurrentTime implements WritableData {
    private static final String TAG = "WritableCurrentTime";
    public TimeZone timezone;
    public long currentTime;
    /**
     * Stays 0 unless the byte constructor got a positive prefix; toString uses that to decide
     * whether to print it.
     */
    public long currentPrefixTime;

    public WritableCurrentTime(TimeZone timezone, long currentTime) {
        this.timezone = timezone;
        this.currentTime = currentTime;
    }

    /**
     * Input longer than 5 bytes throws BufferOverflowException. If no zone has the computed raw
     * offset, getAvailableIDs returns an empty array and indexing [0] throws.
     */
    public WritableCurrentTime(byte[] data) {
        Log.d(TAG, "WritableCurrentTime " + "0x" + ByteUtils.bytesToHexString(data));
        ByteBuffer bb = ByteBuffer.allocate(5);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data);

        // getInt is signed. Multiplying by 1000L keeps the millisecond result in long, so it
        // cannot overflow an int. It is read first, as daylight time is judged at that moment.
        currentTime = bb.getInt(1) * 1000L;

        // byte 0 holds the offset in quarter hours
        timezone = TimeZone.getTimeZone(TimeZone.getAvailableIDs(bb.get(0) * 15 * 60 * 1000)[0]);
        // Byte 0 was encoded with the daylight hour added. Example: raw offset 1 h during daylight
        // is stored as 8, which gives a 2 h zone. If that zone is in daylight time at currentTime,
        // the code picks a zone with a 1 h raw offset instead.
        boolean isDaylight = timezone.inDaylightTime(new Date(currentTime));
        if (isDaylight) {
            timezone = TimeZone.getTimeZone(TimeZone.getAvailableIDs((bb.get(0) * 15 * 60 * 1000) - 60 * 60 * 1000)[0]);
        }

        // Byte 4 is the most significant byte of the little-endian int at bytes 1 to 4. Writing
        // the prefix there makes currentPrefixTime the same seconds value with its top byte
        // replaced, in ms; currentTime keeps the value read before.
        int currentPrefix = Tool.getCurrentPrefix();
        if(currentPrefix > 0) {
            bb.put(4, (byte) currentPrefix);
            WistbandApplication.appendLog("CurrentTime: after set currentPrefix value " + currentPrefix + " byte="+ Arrays.toString(bb.array()),
                    "connection");

            currentPrefixTime = bb.getInt(1) * 1000L;
        }
    }

    /**
     * Only the instant changes; timezone stays, and toByteArray checks daylight time again for the
     * new value.
     */
    public void updateCurrentTime(long currentTime){
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        // SimpleDateFormat without setTimeZone formats in the JVM default zone, not in the
        // timezone field.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        if(currentPrefixTime >0 ) {
            return "WritableCurrentTime{" +
                    "currentTime=" + sdfDate.format(currentTime) +
                    ", currentPrefixTime=" + sdfDate.format(currentPrefixTime) +
                    ", timezone=" + timezone +
                    '}';
        } else {
            return "WritableCurrentTime{" +
                    "currentTime=" + sdfDate.format(currentTime) +
                    ", timezone=" + timezone +
                    '}';
        }
    }

    @Override
    public byte[] toByteArray() {
        ByteBuffer bb = ByteBuffer.allocate(5);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        // The raw offset excludes daylight time; integer division gives quarter hours, e.g.
        // UTC+5:30 = 19,800,000 ms / 900,000 = 22.
        bb.put(0, (byte) (timezone.getRawOffset() / 15 / 60 / 1000));
        Log.d(TAG, "toByteArray: " + (timezone.getRawOffset() / 15 / 60 / 1000));

        // During daylight time one hour is added before dividing, so raw 1 h writes 8 instead of
        // 4.
        if (timezone.inDaylightTime(new Date(currentTime))) {
            Log.d(TAG, "toByteArray: " + ((timezone.getRawOffset() + 60 * 60 * 1000) / 15 / 60 / 1000));
            bb.put(0, (byte) ((timezone.getRawOffset() + 60 * 60 * 1000) / 15 / 60 / 1000));
            Log.d(TAG, "toByteArray: " + ((timezone.getRawOffset() + 60 * 60 * 1000) / 15 / 60 / 1000));
        }

        // Milliseconds become whole seconds cast to int and are stored little-endian, e.g.
        // 1,700,000,000,000 ms gives 0x6553F100, written as 00 F1 53 65.
        bb.putInt(1, (int) (currentTime / 1000));
        Log.d("Write", TAG + " " + this);
        Log.d("Write", TAG + " " + "0x" + ByteUtils.bytesToHexString(bb.array()));
        return bb.array();
    }
}
