/*
 * Holds one reminder with its title, text, repeat value, time in milliseconds, snooze and enable
 * flags, device raw offset and optional server ID. It converts to and from an Android Bundle: the
 * Bundle constructor parses the date and time strings as UTC and toBundle writes them back the
 * same way, both shifting the repeat index by one and inverting the enable flag. parseBundle and
 * parseDeleteBundle build request parameter maps from the same Bundle keys without creating a
 * ReminderData.
 */
package com.pribeto.wristband.data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class ReminderData implements Serializable {
    private long uid;
    private String title;
    private String description;
    private String repeat;
    private long time;
    private boolean snooze_enable;
    private boolean enable;
    /**
     * Taken from the device default zone by the field-taking constructors; the Bundle constructor
     * leaves it at 0.
     */
    private long timeZoneRawOffset;
    private String serverId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSnooze_enable() {
        return snooze_enable;
    }

    public void setSnooze_enable(boolean snooze_enable) {
        this.snooze_enable = snooze_enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getTimeZoneRawOffset() {
        return timeZoneRawOffset;
    }

    public void setTimeZoneRawOffset(long timeZoneRawOffset) {
        this.timeZoneRawOffset = timeZoneRawOffset;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {

        SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The time is shown raw and formatted in the device's default zone, whereas the Bundle
        // conversions use UTC.
        return "ReminderData{" +
                "uid=" + uid +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", repeat='" + repeat + '\'' +
                ", time=" + time + " -> "+ sdfDateTime.format(time) +
                ", snooze_enable=" + snooze_enable +
                ", enable=" + enable +
                ", timeZoneOffset=" + timeZoneRawOffset +
                ", serverId=" + serverId +
                '}';
    }

    public ReminderData(String title, String description, String repeat, long time, boolean snooze_enable, boolean enable) {
        this.title = title;
        this.description = description;
        this.repeat = repeat;
        this.time = time;
        this.snooze_enable = snooze_enable;
        this.enable = enable;
        this.timeZoneRawOffset = TimeZone.getDefault().getRawOffset();
    }

    public ReminderData(String title, String description, String repeat, long time, boolean snooze_enable, boolean enable, String serverId) {
        this.title = title;
        this.description = description;
        this.repeat = repeat;
        this.time = time;
        this.snooze_enable = snooze_enable;
        this.enable = enable;
        this.timeZoneRawOffset = TimeZone.getDefault().getRawOffset();
        this.serverId = serverId;
    }

    /**
     * Passes date, time, title and description through unchanged and turns the repeat index and
     * status into strings; unlike the Bundle constructor it keeps the repeat index as given and
     * does not invert status. reminder_id is added only for a non-empty server ID, so a new
     * reminder sends none.
     */
    public static HashMap parseBundle(Bundle bundle){
        String title = bundle.getString("title");
        String description = bundle.getString("description");
        String cueDate = bundle.getString("date");
        String cueTime = bundle.getString("time");
        int repeatValue = bundle.getInt("repeatIndex");
        int status = bundle.getInt("enable");
        HashMap reminderParams = new HashMap();
        reminderParams.put("reminder_date", cueDate);
        reminderParams.put("reminder_time", cueTime);
        reminderParams.put("reminder_title", title);
        reminderParams.put("reminder_description", description);
        reminderParams.put("remider_index", ""+repeatValue);
        reminderParams.put("reminder_status", ""+status);
        String id = bundle.getString("serverId", "");
        if (id.length() > 0) {
            reminderParams.put("reminder_id",id);
        }
        return reminderParams;
    }

    public ReminderData(Bundle bundle){
        title = bundle.getString("title");
        description = bundle.getString("description");
        String cueDate = bundle.getString("date");
        String cueTime = bundle.getString("time");
        int repeatValue = bundle.getInt("repeatIndex");
        // bundle repeat index is one above the stored repeat value
        repeat = ""+ (repeatValue-1);
        int status = bundle.getInt("enable");
        // Status 0 means enabled and anything else disabled; a missing key reads as 0, so it
        // counts as enabled.
        enable = (status == 0);

        // Date and time are joined with a space and read as UTC in 12-hour form, so a time of
        // 09:30 PM becomes 21:30 UTC on the given day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            time = sdf.parse(cueDate+" "+cueTime).getTime();
        } catch (ParseException e) {
            // On a parse failure time keeps its default of 0.
            e.printStackTrace();
        }
        String id = bundle.getString("serverId", "");
        // A missing local_id reads as 0; serverId is set only when non-empty, so otherwise it
        // stays null.
        uid = bundle.getLong("local_id");
        if (id.length() > 0)
            serverId = id;
    }

    /**
     * Deleting needs only the server ID, so an empty or missing ID yields an empty map.
     */
    public static HashMap parseDeleteBundle(Bundle bundle){
        HashMap reminderParams = new HashMap();
        String id = bundle.getString("serverId", "");
        if (id.length() > 0) {
            reminderParams.put("reminder_id",id);
        }
        return reminderParams;
    }


    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        if(serverId != null && serverId.length()>0) bundle.putString("serverId",serverId);
        // bundle uses 0 for enabled, 1 for disabled
        bundle.putInt("enable", enable ? 0 : 1);
        // repeat must hold an integer string; a null or non-numeric value makes parseInt throw.
        bundle.putInt("repeatIndex", Integer.parseInt(repeat)+1);
        bundle.putLong("local_id",uid);

        Calendar mCalendar = Calendar.getInstance();
        // The Calendar only carries the instant; the UTC formatter below decides which fields are
        // printed.
        mCalendar.setTimeInMillis(time);

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy,hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Upper-casing makes the AM/PM marker capital, and the comma, absent from both parts, then
        // splits date from time, so 21:30 UTC yields the time 09:30 PM, which the Bundle
        // constructor reads back.
        String cal = sdf.format(mCalendar.getTime()).toUpperCase();

        Log.d("toBundle", cal);

        bundle.putString("date",cal.split(",")[0]);
        bundle.putString("time",cal.split(",")[1]);

        return bundle;
    }


}
