/*
 * Holds one scheduled alert's title, message and firing time, set once by the constructor; with no
 * setters, the fields are only read afterwards.
 */
package com.pribeto.wristband.data;

/**
 * A scheduled alert of AlertSchedulerDetail, keyed by the time it fires.
 */
public class AlertSchedulerData {

    private String message;

    /**
     * The time the alert fires, kept exactly as the caller passed it.
     */
    private long timestamp;

    private String title;

    public AlertSchedulerData(String message, long timestamp, String title) {
        this.message = message;
        this.timestamp = timestamp;
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "AlertSchedulerData{" +
                "message='" + message + '\'' +
                ", timestamp=" + timestamp +
                ", title='" + title + '\'' +
                '}';
    }
}
