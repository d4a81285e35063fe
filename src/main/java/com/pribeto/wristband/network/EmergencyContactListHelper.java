/*
 * Maps one ecl record from JSON onto public string fields named after their keys; extra keys are
 * ignored and missing ones stay null.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmergencyContactListHelper {
    @JsonProperty("ecl_name")
    public String ecl_name;
    @JsonProperty("ecl_id")
    public String ecl_id;
    @JsonProperty("user_ids")
    public String user_ids;
    @JsonProperty("ecl_phone")
    public String ecl_phone;
    @JsonProperty("ecl_desc")
    public String ecl_desc;
}
