/*
 * Holds one queued event as a JSON string, plus a uid and a count of tries, and can be passed
 * whole through Java serialization.
 */
package com.pribeto.wristband.data;

import java.io.Serializable;

public class PendingEventData implements Serializable {
    private long uid;
    private String event_json;
    private int no_of_try;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getNo_of_try() {
        return no_of_try;
    }

    public void setNo_of_try(int no_of_try) {
        this.no_of_try = no_of_try;
    }

    public String getEvent_json() {
        return event_json;
    }

    public void setEvent_json(String event_json) {
        this.event_json = event_json;
    }

    public PendingEventData(String event_json) {
        this.event_json = event_json;
        // A new event counts as already tried once, so the count starts at 1 rather than 0; uid
        // stays 0 until setUid.
        this.no_of_try = 1;
    }

    @Override
    public String toString() {
        return "PendingEventData{" +
                "uid=" + uid +
                ", event_json='" + event_json + '\'' +
                ", no_of_try='" + no_of_try + '\'' +
                '}';
    }
}
