/*
 * Holds one patient record as received from the server through Jackson, including band pairing,
 * time zone and alert threshold values, all kept as strings exactly as sent. Annotations on the
 * fields tie each one to a JSON key, and the getters and setters simply read and write those
 * fields. toString prints every field for logging.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys in the reply that match no field here are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatientList {

    @JsonProperty("api_key")
    private String apiKey;
    @JsonProperty("patient_fname")
    private String patientFname;
    @JsonProperty("patient_lname")
    private String patientLname;
    @JsonProperty("patient_gender")
    private String patientGender;
    @JsonProperty("band_no")
    private String bandNo;
    @JsonProperty("band_id")
    private String bandId;
    /**
     * Kept as text rather than a boolean, so callers compare against the string value the server
     * sends.
     */
    @JsonProperty("is_band_paired")
    private String isBandPaired;

    /**
     * Server-side record id, kept as a string.
     */
    @JsonProperty("id")
    private String id;

    /**
     * Time zone text as sent; it is not parsed here.
     */
    @JsonProperty("patient_timezone")
    private String patientTimezone;

    /**
     * Threshold values stay as strings for callers to convert, and a key missing from the reply
     * leaves its field null.
     */
    @JsonProperty("systolic_threshold")
    private String systolic_threshold;

    @JsonProperty("diastolic_threshold")
    private String diastolic_threshold;

    /**
     * The annotation fixes the exact upper-case key, so the JSON must match it letter for letter.
     */
    @JsonProperty("HIGHHR")
    private String HIGHHR;

    @JsonProperty("LOWHR")
    private String LOWHR;

    @JsonProperty("LowSpO2")
    private String LowSpO2;

    @JsonProperty("DIASTOLIC")
    private String DIASTOLIC;

    @JsonProperty("SYSTOLIC")
    private String SYSTOLIC;
    /**
     * Sent as text, like the other flags here.
     */
    @JsonProperty("is_elopement")
    private String is_elopement;


    /**
     * The getter and setter annotations repeat the field's key, so Jackson uses the same name
     * whether it goes through the field or the accessor.
     */
    @JsonProperty("api_key")
    public String getApiKey() {
        return apiKey;
    }

    @JsonProperty("api_key")
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @JsonProperty("patient_fname")
    public String getPatientFname() {
        return patientFname;
    }

    @JsonProperty("patient_fname")
    public void setPatientFname(String patientFname) {
        this.patientFname = patientFname;
    }

    @JsonProperty("patient_lname")
    public String getPatientLname() {
        return patientLname;
    }

    @JsonProperty("patient_lname")
    public void setPatientLname(String patientLname) {
        this.patientLname = patientLname;
    }

    @JsonProperty("patient_gender")
    public String getPatientGender() {
        return patientGender;
    }

    @JsonProperty("patient_gender")
    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    @JsonProperty("band_no")
    public String getBandNo() {
        return bandNo;
    }

    @JsonProperty("band_no")
    public void setBandNo(String bandNo) {
        this.bandNo = bandNo;
    }

    @JsonProperty("band_id")
    public String getBandId() {
        return bandId;
    }

    @JsonProperty("band_id")
    public void setBandId(String bandId) {
        this.bandId = bandId;
    }

    @JsonProperty("is_band_paired")
    public String getIsBandPaired() {
        return isBandPaired;
    }

    @JsonProperty("is_band_paired")
    public void setIsBandPaired(String isBandPaired) {
        this.isBandPaired = isBandPaired;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("patient_timezone")
    public String getPatientTimezone() {
        return patientTimezone;
    }

    @JsonProperty("patient_timezone")
    public void setPatientTimezone(String patientTimezone) {
        this.patientTimezone = patientTimezone;
    }

    /**
     * From here on the accessors carry no annotation, and the key comes from the annotated field.
     */
    public String getSystolic_threshold() {
        return systolic_threshold;
    }

    public void setSystolic_threshold(String systolic_threshold) {
        this.systolic_threshold = systolic_threshold;
    }

    public String getDiastolic_threshold() {
        return diastolic_threshold;
    }

    public void setDiastolic_threshold(String diastolic_threshold) {
        this.diastolic_threshold = diastolic_threshold;
    }

    public String getLOWHR() {
        return LOWHR;
    }

    public void setLOWHR(String LOWHR) {
        this.LOWHR = LOWHR;
    }

    public String getHIGHHR() {
        return HIGHHR;
    }

    public void setHIGHHR(String HIGHHR) {
        this.HIGHHR = HIGHHR;
    }

    public String getLowSpO2() {
        return LowSpO2;
    }

    /**
     * Assigns the field directly, since the parameter name differs from the field only in case.
     */
    public void setLowSpO2(String lowSpO2) {
        LowSpO2 = lowSpO2;
    }

    public String getDIASTOLIC() {
        return DIASTOLIC;
    }

    public void setDIASTOLIC(String DIASTOLIC) {
        this.DIASTOLIC = DIASTOLIC;
    }

    public String getSYSTOLIC() {
        return SYSTOLIC;
    }

    public void setSYSTOLIC(String SYSTOLIC) {
        this.SYSTOLIC = SYSTOLIC;
    }

    public String getIs_elopement() {
        return is_elopement;
    }

    public void setIs_elopement(String is_elopement) {
        this.is_elopement = is_elopement;
    }

    /**
     * Prints every field, with null values shown as null. After patientTimezone the order differs
     * from the field order, so read the output by label, not by position.
     */
    @Override
    public String toString() {
        return "PatientList{" +
                "apiKey='" + apiKey + '\'' +
                ", patientFname='" + patientFname + '\'' +
                ", patientLname='" + patientLname + '\'' +
                ", patientGender='" + patientGender + '\'' +
                ", bandNo='" + bandNo + '\'' +
                ", bandId='" + bandId + '\'' +
                ", isBandPaired='" + isBandPaired + '\'' +
                ", id='" + id + '\'' +
                ", patientTimezone='" + patientTimezone + '\'' +
                ", systolic_threshold='" + systolic_threshold + '\'' +
                ", diastolic_threshold='" + diastolic_threshold + '\'' +
                ", is_elopement='" + is_elopement + '\'' +
                ", LOWHR='" + LOWHR + '\'' +
                ", HIGHHR='" + HIGHHR + '\'' +
                ", LowSpO2='" + LowSpO2 + '\'' +
                ", DIASTOLIC='" + DIASTOLIC + '\'' +
                ", SYSTOLIC='" + SYSTOLIC + '\'' +
                '}';
    }
}
