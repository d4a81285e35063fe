/*
 * Maps a JSON reply whose "result" and "msg" keys fill status and message, along with unique_key.
 * Unknown keys are ignored.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UniqueKeyResult {

    @JsonProperty("result")
    public String status = "";

    @JsonProperty("msg")
    public String message = "";

    @JsonProperty("unique_key")
    public String unique_key = "";
}
