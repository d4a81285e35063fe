/*
 * Groups Variable lists under five JSON section keys; Jackson fills each list from the matching
 * array, and a missing section leaves null.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Field {
    @JsonProperty("Personal")
    public List<Variable> personal;
    @JsonProperty("Emergency_Contact")
    public List<Variable> emergencyContact;
    @JsonProperty("Ethnicity_Region")
    public List<Variable> ethnicityRegion;
    @JsonProperty("Wristband_Setting")
    public List<Variable> wristbandSetting;
    /**
     * Matched against the JSON key exactly as spelled here.
     */
    @JsonProperty("Wirstband_Schedule")
    public List<Variable> wirstbandSchedule;
}
