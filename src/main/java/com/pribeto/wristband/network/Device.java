/*
 * Jackson-bound device entry with one string per JSON key; unknown keys are ignored and absent
 * ones stay null.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {

    /**
     * Bound as raw text, so whatever the server sends is kept unparsed.
     */
    @JsonProperty("device_type_ids")
    public String typeId;

    @JsonProperty("device_manufacturer_name")
    public String manufacturerName;

    @JsonProperty("device_name")
    public String name;

    @JsonProperty("device_uid")
    public String uid;

    @JsonProperty(value = "device_type_image")
    public String typeImg;

    @JsonProperty(value = "device_type_name")
    public String typeName;


}
