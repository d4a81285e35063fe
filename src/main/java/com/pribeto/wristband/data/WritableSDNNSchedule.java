/*
 * Converts up to two daily schedule entries, each an enabled flag, an hour and a minute, to and
 * from a fixed 6-byte block. The byte constructor parses the entries from device data, and the
 * list constructor keeps the caller's list for toByteArray to pack. Missing entries are written as
 * zeros and entries past the second are ignored, so the output is always 6 bytes.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class WritableSDNNSchedule implements WritableData {
    private static final String TAG = "WritableSDNNSchedule";
    /**
     * Number of schedule slots in the block.
     */
    private static final int MAX_SIZE = 2;
    /**
     * Bytes per slot: enabled, hour, minute.
     */
    private static final int SCHEDULE_UNIT = 3;

    //byte: enabled byte: hour byte: minute
    private List<ScheduleData> schedules;

    public  WritableSDNNSchedule(List<ScheduleData> schedules){
        this.schedules = schedules;
    }

    /**
     * Input longer than 6 bytes makes ByteBuffer.put throw; shorter input leaves the remaining
     * slots zero, which parse as disabled 0:00. The reads below use absolute indexes, so the
     * buffer position after put does not matter.
     */
    public WritableSDNNSchedule(byte data[]){
        Log.d(TAG, "WritableSDNNSchedule 0x" + ByteUtils.bytesToHexString(data));

        ByteBuffer byteBuffer = ByteBuffer.allocate(SCHEDULE_UNIT*MAX_SIZE);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        byteBuffer.put(data);

        schedules  = new ArrayList<>();
        for(int i=0;i<MAX_SIZE;++i){
            final ScheduleData schedule =  new ScheduleData();
            // Only a byte of exactly 0x01 counts as enabled, and the flag is stored as the string
            // "true" or "false".
            schedule.enabled = ((byteBuffer.get(SCHEDULE_UNIT*i) == 0x01) ? true : false)+"";
            schedule.hours = ByteUtils.byteToInt(byteBuffer.get(SCHEDULE_UNIT*i+1));
            schedule.minutes = ByteUtils.byteToInt(byteBuffer.get(SCHEDULE_UNIT*i+2));

            schedules.add(schedule);
        }

        Log.d(TAG, "WritableSDNNSchedule "+schedules);
    }

    @Override
    public String toString() {
        return "WritableSDNNSchedule{" +
                "schedules=" + schedules +
                '}';
    }

    @Override
    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(SCHEDULE_UNIT*MAX_SIZE);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        for(int i=0;i<MAX_SIZE;++i){
            // Slots beyond the list size are filled with zeros, so an empty list encodes six zero
            // bytes.
            if (i < schedules.size()) {
                ScheduleData schedule = schedules.get(i);
                WistbandApplication.appendLog("WriteSDNN:" + schedule, "connection");
                // The enabled string is compared with "true" ignoring case; any other text encodes
                // 0, and a null string would throw.
                byteBuffer.put(SCHEDULE_UNIT * i, (byte) (schedule.enabled.equalsIgnoreCase("true") ? 1 : 0));
                // The casts keep only the low 8 bits of the hour and minute.
                byteBuffer.put(SCHEDULE_UNIT * i + 1, (byte) schedule.hours);
                byteBuffer.put(SCHEDULE_UNIT * i + 2, (byte) schedule.minutes);
            }else{
                WistbandApplication.appendLog("WriteSDNN:0", "connection");
                byteBuffer.put(SCHEDULE_UNIT * i, (byte) 0);
                byteBuffer.put(SCHEDULE_UNIT * i + 1, (byte) 0);
                byteBuffer.put(SCHEDULE_UNIT * i + 2, (byte) 0);
            }
        }

        return byteBuffer.array();
    }
}
