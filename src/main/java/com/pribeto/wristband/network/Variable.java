/*
 * Maps a JSON pair of variable and value strings. Unknown keys are ignored, and absent keys keep
 * the defaults.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Variable {
    @JsonProperty("variable")
    public String variable = "";

    @JsonProperty("value")
    public String value = "";
}
