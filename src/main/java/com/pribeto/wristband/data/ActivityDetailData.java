/*
 * Holds one activity record as plain mutable fields: type, timestamp, mode text, step total,
 * duration, distance, calories, heart rate, pace text and a sync flag. Instances are built either
 * empty and filled through the setters, or in one go by the ten-argument constructor. toString
 * renders every field for logging, with the timestamp turned into a local date and time.
 */
package com.pribeto.wristband.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityDetailData {
    private int type;

    private long timestamp;

    private int totalStepValues;

    private int duration;

    private float distance;

    private float calories;

    private int heartRate;

    private String pace;

    /**
     * Exposed as isIs_synced/setIs_synced; stays false unless a setter or the full constructor
     * sets it.
     */
    private boolean is_synced;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isIs_synced() {
        return is_synced;
    }

    public void setIs_synced(boolean is_synced) {
        this.is_synced = is_synced;
    }

    public ActivityDetailData() {
    }

    public int getTotalStepValues() {
        return totalStepValues;
    }

    public void setTotalStepValues(int totalStepValues) {
        this.totalStepValues = totalStepValues;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    /**
     * Declared after the accessors but an ordinary instance field like the others; the no-argument
     * constructor leaves it null.
     */
    private String mode;

    /**
     * Parameter order is type, timestamp, mode, then the metrics and the flag, which differs from
     * the field declaration order, so callers must follow this signature rather than the field
     * layout.
     */
    public ActivityDetailData(int type, long timestamp, String mode, int totalStepValues,
                              int duration, float distance, float calories, int heartRate, String pace, boolean is_synced) {
        this.type = type;
        this.timestamp = timestamp;
        this.mode = mode;
        this.totalStepValues = totalStepValues;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.heartRate = heartRate;
        this.pace = pace;
        this.is_synced = is_synced;
    }

    @Override
    public String toString() {

        // The timestamp is read as epoch milliseconds and shown in the device's default time zone;
        // for example 0 prints as 01-01-1970 00:00:00 only when that zone is UTC.
        Calendar calendar = Calendar.getInstance();
        // A new formatter is made on each call, so the non-thread-safe SimpleDateFormat is never
        // shared between callers.
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        calendar.setTimeInMillis(timestamp);

        return "ActivityData{" +
                "type=" + type +
                ", totalStepValues=" + totalStepValues +
                ", duration=" + duration +
                ", distance=" + distance +
                ", calories=" + calories +
                ", heartRate=" + heartRate +
                ", mode=" + mode +
                ", pace='" + pace +
                ", timestamp=" + timeFormat.format(calendar.getTime()) +
                ", isSynced=" + is_synced +
                '}';
    }

}
