/*
 * Maps a JSON reply with days, status, message, user_id and a history list of SensorData. Unknown
 * keys are ignored, and absent keys leave nulls or 0.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SensorResult {

    @JsonProperty("days")
    public int days;

    @JsonProperty("status")
    public String status;

    @JsonProperty("message")
    public String message;

    @JsonProperty("user_id")
    public String user_id;

    @JsonProperty("history")
    public List<SensorData> history;

}
