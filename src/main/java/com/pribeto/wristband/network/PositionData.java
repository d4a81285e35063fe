/*
 * Carries one location fix for a device, mapped to and from JSON by Jackson; toString also shows
 * the timestamp as a readable local date.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionData {
    /**
     * The coordinate and motion values stay 0 when their key is missing from the JSON.
     */
    @JsonProperty("lng")
    public double lng = 0;
    @JsonProperty("lat")
    public double lat = 0;
    @JsonProperty("alt")
    public double alt = 0;
    @JsonProperty("speed")
    public double speed = 0;
    @JsonProperty("accuracy")
    public double accuracy = 0;

    @JsonProperty("device_no")
    public int device_no;

    @JsonProperty("timestamp")
    public long timestamp;

    /**
     * No-argument constructor that Jackson uses before it fills the fields.
     */
    public PositionData() {

    }


    /**
     * Takes lat before lng, the reverse of the field order above.
     */
    public PositionData(int device_no, double lat, double lng, double alt, double speed, double accuracy, long timestamp) {
        this.device_no = device_no;
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
        this.speed = speed;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // format treats the long timestamp as milliseconds since the epoch and renders it in the
        // device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        return "PositionData{" +
                ", date=" + sdf.format(timestamp) +
                ", device_no=" + device_no +
                ", lat=" + lat +
                ", lng=" + lng +
                ", speed=" + speed +
                ", alt=" + alt +
                ", accuracy=" + accuracy +
                ", timestamp=" + timestamp +
                '}';
    }
}
