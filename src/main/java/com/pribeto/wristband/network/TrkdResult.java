/*
 * Maps a JSON reply with status, message, user id, key, api_key and an authed flag. Unknown keys
 * are ignored; absent keys keep the field defaults, while an explicit JSON null replaces a string
 * with null.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrkdResult {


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
    public boolean authed = false;

}
