package com.pribeto.wristband.utility;

import java.util.Calendar;

/**
 * The Current Time Service value "Exact Time 256" followed by the adjust reason, 10 bytes:
 * year (uint16, little endian), month, day, hours, minutes, seconds, day of week (1 = Monday ...
 * 7 = Sunday), fractions of a second in 1/256 and the adjust reason.
 */
public class TimeData {

    public static final int UPDATE_REASON_UNKNOWN = 0;

    public static byte[] exactTime256WithUpdateReason(Calendar time, int updateReason) {
        byte[] data = new byte[10];
        int year = time.get(Calendar.YEAR);
        data[0] = (byte) (year & 0xff);
        data[1] = (byte) ((year >> 8) & 0xff);
        data[2] = (byte) (time.get(Calendar.MONTH) + 1);
        data[3] = (byte) time.get(Calendar.DAY_OF_MONTH);
        data[4] = (byte) time.get(Calendar.HOUR_OF_DAY);
        data[5] = (byte) time.get(Calendar.MINUTE);
        data[6] = (byte) time.get(Calendar.SECOND);
        // Calendar counts Sunday as 1, the service counts Monday as 1 and Sunday as 7.
        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        data[7] = (byte) (dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1);
        data[8] = (byte) (time.get(Calendar.MILLISECOND) * 256 / 1000);
        data[9] = (byte) updateReason;
        return data;
    }
}
