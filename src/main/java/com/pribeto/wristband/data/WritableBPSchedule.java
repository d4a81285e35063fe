/*
 * Converts up to three blood-pressure schedules to and from a fixed 9-byte block with three 3-byte
 * slots, each laid out as enabled flag, hour, minute. The list constructor keeps the caller's list
 * as is, and toByteArray encodes it; the byte constructor decodes a block back into a new list of
 * three entries.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class WritableBPSchedule implements WritableData {
    private final static String TAG = "WritableBPSchedule";
    private static final int MAX_SIZE = 3;
    /**
     * Bytes per slot; the buffer size is SCHEDULE_UNIT * MAX_SIZE = 9.
     */
    private static final int SCHEDULE_UNIT = 3;

    private List<ScheduleData> schedules;

    public WritableBPSchedule(List<ScheduleData> schedules) {
        this.schedules = schedules;
    }

    /**
     * Input longer than 9 bytes throws BufferOverflowException. Shorter input leaves the remaining
     * slots zero, which decode as disabled at 0:00.
     */
    public WritableBPSchedule(byte[] data) {
        Log.d(TAG, "WritableBPSchedule " + "0x" + ByteUtils.bytesToHexString(data));
        ByteBuffer bb = ByteBuffer.allocate(SCHEDULE_UNIT * MAX_SIZE);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data);
        schedules = new ArrayList<>();

        for (int i = 0; i < MAX_SIZE; ++i) {
            ScheduleData item = new ScheduleData();
            // enabled is kept as the string "true" or "false"; only a byte equal to exactly 1
            // counts as enabled.
            item.enabled = bb.get(i * SCHEDULE_UNIT) == 1 ? true + "" : false + "";
            item.hours = ByteUtils.byteToInt(bb.get(i * SCHEDULE_UNIT + 1));
            item.minutes = ByteUtils.byteToInt(bb.get(i * SCHEDULE_UNIT + 2));
            schedules.add(item);
        }
        Log.d(TAG, "WritableBPSchedule " + schedules);
    }

    @Override
    public String toString() {
        return "WritableBPSchedule{" +
                "schedules=" + schedules +
                '}';
    }

    /**
     * Entries past the third are dropped, and missing slots are zero-filled. Example: one schedule
     * {"true", 7, 30} gives 01 07 1E 00 00 00 00 00 00.
     */
    public byte[] toByteArray() {
        ByteBuffer bb = ByteBuffer.allocate(SCHEDULE_UNIT * MAX_SIZE);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < MAX_SIZE; ++i) {
            if (i < schedules.size()) {
                ScheduleData item = schedules.get(i);
                WistbandApplication.appendLog("WritePTT:" + item, "connection");
                // The match ignores case, so "TRUE" also writes 1; any other text writes 0, and a
                // null enabled throws.
                bb.put(i * SCHEDULE_UNIT, (byte) (item.enabled.equalsIgnoreCase("true") ? 1 : 0));
                // The byte cast keeps only the low 8 bits, so values above 255 wrap.
                bb.put(i * SCHEDULE_UNIT + 1, (byte) item.hours);
                bb.put(i * SCHEDULE_UNIT + 2, (byte) item.minutes);
            } else {
                WistbandApplication.appendLog("WritePTT:" + 0, "connection");
                bb.put(i * SCHEDULE_UNIT, (byte) 0);
                bb.put(i * SCHEDULE_UNIT + 1, (byte) 0);
                bb.put(i * SCHEDULE_UNIT + 2, (byte) 0);
            }
        }
        Log.d(TAG, "WritableBPSchedule " + "0x" + ByteUtils.bytesToHexString(bb.array()));
        return bb.array();
    }
}
