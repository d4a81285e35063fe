/*
 * Serializable record of an event stored as a JSON string and keyed by its timestamp, with a
 * second time in current_timestamp and an integer type. The Room column name is given on each
 * field.
 */
package com.pribeto.wristband.data;

import java.io.Serializable;

public class EventData implements Serializable {
    @androidx.room.ColumnInfo(name="event_json") private String event_json;
    /**
     * timestamp is the primary key, so two events with the same timestamp cannot both be stored.
     */
    @androidx.room.PrimaryKey private long timestamp;
    @androidx.room.ColumnInfo(name="current_timestamp") private long current_timestamp;
    @androidx.room.ColumnInfo(name="type") private int type;

    /**
     * In the parameters, type comes before current_timestamp, unlike the field order.
     */
    public EventData(String event_json, long timestamp, int type, long current_timestamp) {
        this.event_json = event_json;
        this.timestamp = timestamp;
        this.current_timestamp = current_timestamp;
        this.type = type;
    }

    public String getEvent_json() {
        return event_json;
    }

    public void setEvent_json(String event_json) {
        this.event_json = event_json;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public void setCurrent_timestamp(long current_timestamp) {
        this.current_timestamp = current_timestamp;
    }

    @Override
    public String toString() {
        return "EventData{" +
                ", event_json='" + event_json + '\'' +
                ", timestamp=" + timestamp +
                ", current_timestamp=" + current_timestamp +
                ", type=" + type +
                '}';
    }
}
