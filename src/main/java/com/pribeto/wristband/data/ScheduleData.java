/*
 * Holds one daily schedule time as hours and minutes with an enabled flag, serialized by Jackson
 * under the short keys h, m and e, with unknown keys ignored.
 */
package com.pribeto.wristband.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleData {

    @JsonProperty("h")
    public int hours;
    @JsonProperty("m")
    public int minutes;
    /**
     * Kept as the string true or false rather than a boolean; the setters write it by string
     * concatenation.
     */
    @JsonProperty("e")
    public String enabled = "false";

    public enum Type {BP, SDNN, SPO2, ECG, BP_CUFF}

    public ScheduleData() {
    }

    public ScheduleData(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public ScheduleData(int hours, int minutes, boolean enabled) {
        this.hours = hours;
        this.minutes = minutes;
        this.enabled = ""+enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = "" + enabled;
    }

    public void setTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        // Converts 24-hour to 12-hour form: hour 0 minute 5 prints 12:05 AM, hour 12 stays 12 PM,
        // and hour 13 minute 7 prints 01:07 PM.
        String ap = hours < 12? "AM": "PM";
        int h = hours;
        if (hours == 0) {
            h = 12;
        } else if (hours != 12 && hours > 12) {
            h = hours - 12;
        }
        return String.format(Locale.US, "%02d:%02d %s", h, minutes, ap);
    }
}
