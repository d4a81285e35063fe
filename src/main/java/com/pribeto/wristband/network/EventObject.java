/*
 * Wraps a single Event under the JSON key event; addEvent replaces any event held before.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventObject {
    @JsonProperty(value = "event")
    public Event event;

    public void addEvent(Event event) {
        this.event = event;
    }
}
