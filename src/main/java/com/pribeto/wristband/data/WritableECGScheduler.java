/*
 * Converts a single ECG schedule to and from a 3-byte block of enabled flag, hour and minute. The
 * list constructor keeps the caller's list, toByteArray encodes only its first entry, and the byte
 * constructor decodes a block into a new one-entry list.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class WritableECGScheduler implements WritableData {
    private final static String TAG = "WritableECGScheduler";
    /**
     * Only one slot exists, so the block is SCHEDULE_UNIT * MAX_SIZE = 3 bytes.
     */
    private static final int MAX_SIZE = 1;
    private static final int SCHEDULE_UNIT = 3;

    private List<ScheduleData> schedules;

    public WritableECGScheduler(List<ScheduleData> schedules) {
        this.schedules = schedules;
    }

    /**
     * Input longer than 3 bytes throws BufferOverflowException; an empty array decodes as disabled
     * at 0:00.
     */
    public WritableECGScheduler(byte[] data) {
        Log.d(TAG, "WritableECGScheduler " + "0x" + ByteUtils.bytesToHexString(data));
        ByteBuffer bb = ByteBuffer.allocate(SCHEDULE_UNIT * MAX_SIZE);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data);
        schedules = new ArrayList<>();

        for (int i = 0; i < MAX_SIZE; ++i) {
            ScheduleData item = new ScheduleData();
            // Only a first byte equal to exactly 1 yields "true"; every other value yields
            // "false".
            item.enabled = bb.get(i * SCHEDULE_UNIT) == 1 ? true + "" : false + "";
            item.hours = ByteUtils.byteToInt(bb.get(i * SCHEDULE_UNIT + 1));
            item.minutes = ByteUtils.byteToInt(bb.get(i * SCHEDULE_UNIT + 2));
            schedules.add(item);
        }
        Log.d(TAG, "WritableECGScheduler " + schedules);
    }

    @Override
    public String toString() {
        return "WritableECGScheduler{" +
                "schedules=" + schedules +
                '}';
    }

    /**
     * Entries after the first are ignored, and an empty list writes 00 00 00. Example: {"false",
     * 22, 0} gives 00 16 00.
     */
    public byte[] toByteArray() {
        ByteBuffer bb = ByteBuffer.allocate(SCHEDULE_UNIT * MAX_SIZE);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < MAX_SIZE; ++i) {
            if (i < schedules.size()) {
                ScheduleData item = schedules.get(i);
                WistbandApplication.appendLog("WritableECGScheduler:" + item, "connection");
                // The match ignores case; a null enabled throws. The byte casts keep only the low
                // 8 bits of hours and minutes.
                bb.put(i * SCHEDULE_UNIT, (byte) (item.enabled.equalsIgnoreCase("true") ? 1 : 0));
                bb.put(i * SCHEDULE_UNIT + 1, (byte) item.hours);
                bb.put(i * SCHEDULE_UNIT + 2, (byte) item.minutes);
            } else {
                WistbandApplication.appendLog("WritableECGScheduler:" + 0, "connection");
                bb.put(i * SCHEDULE_UNIT, (byte) 0);
                bb.put(i * SCHEDULE_UNIT + 1, (byte) 0);
                bb.put(i * SCHEDULE_UNIT + 2, (byte) 0);
            }
        }
        return bb.array();
    }
}
