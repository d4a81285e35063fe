/*
 * Maps a JSON reply holding an api key, an email and a "fields" object read into a Field. Unknown
 * keys are ignored.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile {
    @JsonProperty("api_key")
    public String apiKey;

    @JsonProperty("email")
    public String email;

    @JsonProperty("fields")
    public Field field;
}
