/*
 * Holds the reply to an app-log post, mapping the JSON keys result and msg; absent keys leave
 * empty strings.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppLogResult {
    @JsonProperty("result")
    public String status = "";
    @JsonProperty("msg")
    public String message = "";
}
