/*
 * Top-level reply to the events request: a title plus an ArrayList of EventData, whose toString
 * output is nested in this one's.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Events {
    /**
     * Null, not empty, when the key is absent.
     */
    @JsonProperty("events")
    public ArrayList<EventData> events;
    @JsonProperty("title")
    public String title;

    @Override
    public String toString() {
        return "Events{" +
                "title='" + title + '\'' +
                ", events=" + events +
                '}';
    }
}
