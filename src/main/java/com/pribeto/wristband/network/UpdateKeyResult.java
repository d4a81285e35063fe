/*
 * Maps a JSON reply carrying user, consent, payment and key strings, an authed flag and a list of
 * Device entries; JSON "result" and "msg" land in status and message. Unknown keys are ignored.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateKeyResult {
    @JsonProperty("result")
    public String status = "";

    @JsonProperty("msg")
    public String message = "";

    @JsonProperty("user_id")
    public String userId = "";

    @JsonProperty("consent_sign")
    public String consent_sign = "";

    @JsonProperty("consent_form")
    public String consent_form = "";

    @JsonProperty("patient_created_date")
    public String patient_created_date = "";

    @JsonProperty("AskforPayment")
    public String AskforPayment = "";

    /**
     * Prints every field, key and apiKey included; devices shows as null when the reply lacked it.
     */
    @Override
    public String toString() {
        return "UpdateKeyResult{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", userId='" + userId + '\'' +
                ", consent_sign='" + consent_sign + '\'' +
                ", consent_form='" + consent_form + '\'' +
                ", patient_created_date='" + patient_created_date + '\'' +
                ", AskforPayment='" + AskforPayment + '\'' +
                ", authed=" + authed +
                ", key='" + key + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", devices=" + devices +
                '}';
    }

    /**
     * Has no initializer, so it is false unless the reply sets it.
     */
    @JsonProperty("authed")
    public boolean authed;

    @JsonProperty("key")
    public String key = "";

    @JsonProperty("api_key")
    public String apiKey = "";

    /**
     * Stays null when the reply has no devices key, so code that iterates it must check first.
     */
    @JsonProperty("devices")
    public List<Device> devices;
}
