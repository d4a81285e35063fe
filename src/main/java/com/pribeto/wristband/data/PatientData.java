/*
 * Holds one patient's profile, band link and last known readings as a mutable, Serializable
 * record. setPatientData fills it from a PatientList server entry, normalizing band fields and
 * clearing sync and connection state, and uses calculateTimeZone to turn the patient's zone ID
 * into the int kept in timezoneId. Fields that setPatientData doesn't touch, such as patient_id,
 * bandAddress, is_band_paired and user_id, keep whatever an earlier setter gave them. toString
 * dumps every field and adds the last sync time as a formatted date.
 */
package com.pribeto.wristband.data;

import com.pribeto.wristband.network.PatientList;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PatientData implements Serializable {
    private long patient_id;
    private String app_key;
    private String first_name;
    private String last_name;
    private boolean isBPCalibration;
    private boolean isTimeSet;

    private boolean gender;
    /**
     * Public, and also exposed through the String-returning isConnected() and setConnected;
     * setPatientData resets it to an empty string.
     */
    public String isConnected;
    /**
     * Starts as an empty string, and getBand_name replaces a null with one, so readers through the
     * getter never see null.
     */
    private String band_name = "";
    private String bandAddress;

    private String band_id;
    private String server_id;
    private String band_type;
    private boolean is_band_paired;
    private String user_id;
    /**
     * Epoch milliseconds; toString formats it as a date, so the default 0 prints the epoch instant
     * in the device zone.
     */
    private long lastSyncTime = 0;
    private String lastCloudTime = "";

    private boolean wearingHeand;
    private boolean isElopementPatient;

    private int timezoneId;

    private int systolic, diastolic;
    private int age;
    private float weight, height;

    public PatientData() {
    }

    public long getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(long patient_id) {
        this.patient_id = patient_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    /**
     * Writes the empty string back into the field when it is null, so later reads, including
     * toString, see it too.
     */
    public String getBand_name() {
        if ( band_name == null )
            band_name = "";
        return band_name;
    }

    public void setBand_name(String band_name) {
        this.band_name = band_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getBand_id() {
        return band_id;
    }

    public void setBand_id(String band_id) {
        this.band_id = band_id;
    }

    public String getBand_type() {
        return band_type;
    }

    public void setBand_type(String band_type) {
        this.band_type = band_type;
    }

    public boolean isIs_band_paired() {
        return is_band_paired;
    }

    public void setIs_band_paired(boolean is_band_paired) {
        this.is_band_paired = is_band_paired;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getBandAddress() {
        return bandAddress;
    }

    public void setBandAddress(String bandAddress) {
        this.bandAddress = bandAddress;
    }

    public String isConnected() {
        return isConnected;
    }

    public void setConnected(String connected) {
        isConnected = connected;
    }

    public boolean isWearingHeand() {
        return wearingHeand;
    }

    public void setWearingHeand(boolean wearingHeand) {
        this.wearingHeand = wearingHeand;
    }

    public int getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isBPCalibration() {
        return isBPCalibration;
    }

    public void setBPCalibration(boolean BPCalibration) {
        isBPCalibration = BPCalibration;
    }

    public boolean isTimeSet() {
        return isTimeSet;
    }

    public void setTimeSet(boolean timeSet) {
        isTimeSet = timeSet;
    }

    public boolean isElopementPatient() {
        return isElopementPatient;
    }

    public void setElopementPatient(boolean elopement) {
        isElopementPatient = elopement;
    }

    // Offset in 15-minute units, one hour added during daylight saving time
    public int calculateTimeZone(String timeZoneId){
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        // Raw offset in milliseconds divided by 60000 gives minutes and by 15 gives quarter hours:
        // a raw offset of 19800000 ms is 330 minutes, stored as 22. An ID that TimeZone doesn't
        // recognize falls back to GMT, giving 0.
        int timeZoneValue = timeZone.getRawOffset()/60000/15;
        // Checked against the current instant, so the result depends on when the call runs: a raw
        // offset of -18000000 ms gives -20 outside daylight time and (-18000000 +
        // 3600000)/60000/15 = -16 inside it.
        if (timeZone.inDaylightTime(new Date(System.currentTimeMillis()))){
            timeZoneValue = (timeZone.getRawOffset() + 1*60*60*1000)/60000/15;
        }
        return timeZoneValue;
    }

    /**
     * Copies names, API key, server ID and band fields from the server entry, fixes the band type,
     * BP calibration and elopement flags, and clears sync and connection state.
     */
    public void setPatientData( PatientList patientList ) {
        this.first_name = patientList.getPatientFname();
        this.last_name = patientList.getPatientLname();
        this.app_key = patientList.getApiKey();
        // True only when the gender string equals Male in any letter case; any other value gives
        // false, and a null gender string throws before any band field is copied.
        this.gender = patientList.getPatientGender().equalsIgnoreCase( "Male" );
        // Null band number and ID are replaced with empty strings on the passed PatientList
        // itself, so toUpperCase below never sees null and the caller's object changes too.
        if ( patientList.getBandNo() == null )
            patientList.setBandNo("");
        if ( patientList.getBandId() == null )
            patientList.setBandId("");
        this.band_name = patientList.getBandNo().toUpperCase();
        this.band_id = patientList.getBandId();
        this.isBPCalibration = true;
        this.server_id = patientList.getId();
        this.band_type = "WB100";
        this.lastSyncTime = 0;
        this.isConnected = "";
        this.lastCloudTime = "";
        // Uses the patient's zone ID string, not the device zone, converted at the moment of this
        // call.
        this.timezoneId = calculateTimeZone(patientList.getPatientTimezone());
        this.isElopementPatient = false;
    }

    public String getLastCloudTime() {
        return lastCloudTime;
    }

    public void setLastCloudTime(String lastCloudTime) {
        this.lastCloudTime = lastCloudTime;
    }

    /**
     * Last readings kept as public fields; setPatientData doesn't set them, and toString prints
     * them.
     */
    public int hr;
    public int spo2;
    public int bp_sp;
    public int bp_dp;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Falls back to the raw number if formatting throws; SimpleDateFormat treats the Long as
        // epoch milliseconds in the device's default zone.
        String timeCount = lastSyncTime + "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            timeCount = df.format(lastSyncTime);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // lastSyncTime appears twice: first as the raw number, then at the end as the formatted
        // string.
        return "PatientData{" +
                "patient_id=" + patient_id +
                ", app_key='" + app_key + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", isBPCalibration=" + isBPCalibration +
                ", isTimeSet=" + isTimeSet +
                ", isConnected='" + isConnected + '\'' +
                ", gender=" + gender +
                ", band_name='" + band_name + '\'' +
                ", bandAddress='" + bandAddress + '\'' +
                ", band_id='" + band_id + '\'' +
                ", server_id='" + server_id + '\'' +
                ", band_type='" + band_type + '\'' +
                ", is_band_paired=" + is_band_paired +
                ", user_id='" + user_id + '\'' +
                ", lastSyncTime=" + lastSyncTime +
                ", lastCloudTime=" + lastCloudTime +
                ", wearingHeand=" + wearingHeand +
                ", isElopement="+isElopementPatient+
                ", timezoneId=" + timezoneId +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", age=" + age +
                ", weight=" + weight +
                ", height=" + height +
                ", hr=" + hr +
                ", spo2=" + spo2 +
                ", bp_sp=" + bp_sp +
                ", bp_dp=" + bp_dp +
                ", lastSyncTime=" + timeCount +
                '}';
    }
}
