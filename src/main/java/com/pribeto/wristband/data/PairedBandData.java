/*
 * Holds one paired wristband record: the patient email it belongs to, the band's name and address,
 * and a firmware number, all set by the constructor and changeable through setters. The uid is
 * kept apart from the constructor and only setUid changes it. Being Serializable, the whole record
 * can be passed wherever Java serialization is used.
 */
package com.pribeto.wristband.data;

import java.io.Serializable;

public class PairedBandData implements Serializable {

    /**
     * Starts at -1 and stays there until setUid is called, since the constructor never assigns it.
     */
    private long uid = -1;
    private String patientEmail;
    private String bandName;
    private String bandAddress;
    private int bandFirmWare;

    public PairedBandData(String patientEmail, String bandName, String bandAddress, int bandFirmWare) {
        this.patientEmail = patientEmail;
        this.bandName = bandName;
        this.bandAddress = bandAddress;
        this.bandFirmWare = bandFirmWare;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPatientEmail() {
        return patientEmail;
    }

    public void setPatientEmail(String patientEmail) {
        this.patientEmail = patientEmail;
    }

    public String getBandName() {
        return bandName;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    public String getBandAddress() {
        return bandAddress;
    }

    public void setBandAddress(String bandAddress) {
        this.bandAddress = bandAddress;
    }

    public int getBandFirmWare() {
        return bandFirmWare;
    }

    public void setBandFirmWare(int bandFirmWare) {
        this.bandFirmWare = bandFirmWare;
    }

    @Override
    public String toString() {
        return "PairedBandData{" +
                "uid=" + uid +
                ", patientEmail='" + patientEmail + '\'' +
                ", bandName='" + bandName + '\'' +
                ", bandAddress='" + bandAddress + '\'' +
                ", bandFirmWare=" + bandFirmWare +
                '}';
    }
}
