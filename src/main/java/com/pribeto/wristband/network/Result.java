/*
 * Generic server reply read by Jackson, holding status text, message, user and key values, an
 * authed flag and an optional list of Device entries; unknown keys are ignored.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {
    @JsonProperty("status")
    public String status = "";

    @JsonProperty("message")
    public String message = "";

    @JsonProperty("user_id")
    public String userId = "";

    @JsonProperty("key")
    public String key = "";

    @JsonProperty("api_key")
    public String apiKey = "";

    @JsonProperty("authed")
    public boolean authed;

    @JsonProperty("devices")
    public List<Device> devices;

}
