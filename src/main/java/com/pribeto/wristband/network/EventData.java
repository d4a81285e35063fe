/*
 * Holds one entry of the list that the events request returns. Jackson creates it through the
 * no-argument constructor and fills each field straight from its JSON key, all as strings except
 * event_id. The long constructor lets code build the same record by hand. toString renders all
 * fields for logs and tries to add a formatted time ahead of the raw timestamp.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventData {
    @JsonProperty(value = "user_ids")
    public String user_ids;
    @JsonProperty(value = "timestamp")
    public String timestamp;
    @JsonProperty(value = "lat")
    public String lat;
    @JsonProperty(value = "lng")
    public String lng;
    @JsonProperty(value = "alt")
    public String alt;
    @JsonProperty(value = "event_type_ids")
    public String event_type_ids;
    @JsonProperty(value = "priority_level")
    public String priority_level;
    @JsonProperty(value = "processed")
    public String processed;
    @JsonProperty(value = "status")
    public String status;
    @JsonProperty(value = "updated_by")
    public String updated_by;
    @JsonProperty(value = "comment")
    public String comment;
    @JsonProperty(value = "data")
    public String data;
    @JsonProperty(value = "name")
    public String name;
    @JsonProperty(value = "event_type_name")
    public String event_type_name;
    /**
     * The only numeric field; a missing key leaves it at 0.
     */
    @JsonProperty(value = "event_id")
    public int event_id;

    /**
     * Jackson uses this constructor to create an empty instance before it sets the annotated
     * fields.
     */
    public EventData() {

    }

    /**
     * Arguments are assigned as given with no checks, so nulls and unparsed text pass through
     * unchanged.
     */
    public EventData(int event_id, String user_ids, String timestamp, String lat, String lng, String alt, String event_type_ids, String priority_level, String processed, String status, String updated_by, String comment, String data, String name, String event_type_name) {

        this.event_id = event_id;
        this.user_ids = user_ids;
        this.timestamp = timestamp;
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
        this.event_type_ids = event_type_ids;
        this.priority_level = priority_level;
        this.processed = processed;
        this.status = status;
        this.updated_by = updated_by;
        this.comment = comment;
        this.data = data;
        this.name = name;
        this.event_type_name = event_type_name;
    }

    @Override
    public String toString() {
        String date = "";
        // Any exception from the formatter, for example on a null timestamp, sends control to the
        // catch, which uses the raw timestamp text instead.
        try {
            // The pattern gives day, month and four-digit year, then 24-hour hours and minutes.
            date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(timestamp);
        } catch (Exception e) {
            date = timestamp;
        }
        return "EventData{" +
                "event_id=" + event_id +
                ", time=" + date +
                ", user_ids='" + user_ids + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", alt='" + alt + '\'' +
                ", event_type_ids='" + event_type_ids + '\'' +
                ", priority_level='" + priority_level + '\'' +
                ", processed='" + processed + '\'' +
                ", status='" + status + '\'' +
                ", updated_by='" + updated_by + '\'' +
                ", comment='" + comment + '\'' +
                ", data='" + data + '\'' +
                ", name='" + name + '\'' +
                ", event_type_name='" + event_type_name + '\'' +
                '}';
    }
}
