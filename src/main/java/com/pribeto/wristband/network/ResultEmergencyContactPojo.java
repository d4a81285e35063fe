/*
 * Server reply holding a user id and the emergency contact list under the key ecl; unknown keys
 * are ignored.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultEmergencyContactPojo {

    @JsonProperty("user_id")
    public String userId = "";

    @JsonProperty("ecl")
    public List<EmergencyContactListHelper> helperList;

}
