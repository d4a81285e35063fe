/*
 * Serializable record of one event stored as a JSON string, with a retry count and a sync flag.
 * New instances start with zero tries and not synced. uid stays at its default 0 until setUid
 * assigns it, and the setters let callers update the count and the flag.
 */
package com.pribeto.wristband.data;

import java.io.Serializable;

public class DDEventData implements Serializable {

    private long uid;

    private String event_json;

    private int no_of_try;

    private boolean is_sync;

    public DDEventData(String event_json) {
        this.event_json = event_json;
        this.no_of_try = 0;     //default no of try = 0
        this.is_sync = false;       //default is_sync = false
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getEvent_json() {
        return event_json;
    }

    public void setEvent_json(String event_json) {
        this.event_json = event_json;
    }

    public int getNo_of_try() {
        return no_of_try;
    }

    public void setNo_of_try(int no_of_try) {
        this.no_of_try = no_of_try;
    }

    public boolean isIs_sync() {
        return is_sync;
    }

    public void setIs_sync(boolean is_sync) {
        this.is_sync = is_sync;
    }

    /**
     * Prints the JSON wrapped in single quotes, next to the id, try count and flag, for logging.
     */
    @Override
    public String toString() {
        return "DDEventData{" +
                "uid=" + uid +
                ", event_json='" + event_json + '\'' +
                ", no_of_try=" + no_of_try +
                ", is_sync=" + is_sync +
                '}';
    }
}
