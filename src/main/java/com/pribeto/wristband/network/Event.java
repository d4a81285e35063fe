/*
 * Event record bound to JSON by Jackson. Each constructor copies altitude, latitude and longitude
 * from an optional Android Location, plus type, priority, status and time, into fields that
 * serialize under snake-case keys. The longer constructor also sets the app receive time and
 * threshold text. The shorter one leaves currentTime at 0 and threshold_value null. Neither
 * constructor sets groupalertId or value, so they serialize as 0 and an empty string unless
 * assigned afterwards.
 */
package com.pribeto.wristband.network;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Event {
    @JsonProperty(value = "alt")
    public double alt = 0.0;
    @JsonProperty(value = "event_type_ids")
    public int eventTypeId;
    @JsonProperty(value = "priority_level")
    public int priorityLevel = 0;
    @JsonProperty(value = "groupalert_ids")
    public int groupalertId = 0;
    @JsonProperty(value = "lat")
    public double lat = 0.0;
    @JsonProperty(value = "lng")
    public double lng = 0.0;
    @JsonProperty(value = "status")
    public int status = 0;
    @JsonProperty(value = "timestamp")
    public long timestamp;
    @JsonProperty(value = "value")
    public String value = "";
    @JsonProperty(value = "app_received_time")
    public long currentTime;
    @JsonProperty(value = "threshold_value")
    public String threshold_value;

    public Event(Location location, int eventType, int priorityLevel, int status, long time) {
        super();
        // A null location is allowed; the coordinates then keep their 0.0 defaults, which look the
        // same in the JSON as a real fix at 0,0.
        if (location != null) {
            this.alt = location.getAltitude();
            this.lat = location.getLatitude();
            this.lng = location.getLongitude();
        }
        this.eventTypeId = eventType;
        this.priorityLevel = priorityLevel;
        this.status = status;
        this.timestamp = time;
    }

    public Event(Location location, int eventType, int priorityLevel, int status, long time, long currentTime, String threshold_value) {
        super();
        if (location != null) {
            this.alt = location.getAltitude();
            this.lat = location.getLatitude();
            this.lng = location.getLongitude();
        }
        this.priorityLevel = priorityLevel;
        this.eventTypeId = eventType;
        this.status = status;
        this.timestamp = time;
        this.currentTime =currentTime;
        this.threshold_value = threshold_value;
    }
    /**
     * Lists every field for logging; Jackson does not use this text when serializing.
     */
    @Override
    public String toString() {
        return "Event{" +
                "alt=" + alt +
                ", eventTypeId=" + eventTypeId +
                ", priorityLevel=" + priorityLevel +
                ", groupalertId=" + groupalertId +
                ", lat=" + lat +
                ", lng=" + lng +
                ", status=" + status +
                ", timestamp=" + timestamp +
                ", value=" + value +
                ", value='" + value + '\'' +
                ", currentTime=" + currentTime +
                ", threshold_value='" + threshold_value + '\'' +
                '}';
    }
}
