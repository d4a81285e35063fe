/*
 * Keeps one location fix, with latitude and longitude as strings, and turns it into a PositionData
 * for upload.
 */
package com.pribeto.wristband.data;

import com.pribeto.wristband.network.PositionData;

/**
 * One stored location fix of trackingMaster. uid stays 0 until the table assigns it.
 */
public class TrackingData {
    /**
     * Stays 0 in both constructors until something calls setUid.
     */
    private long uid;
    /**
     * Kept as text and parsed only in toPositionData, so any string is accepted here.
     */
    private String lat;
    private String lng;
    private String provider;
    private long time;

    public TrackingData() {
    }

    public TrackingData(String lat, String lng, long time, String provider) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.provider = provider;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The upload form of this fix. Altitude, speed and accuracy are not stored, so they stay 0.
     */
    public PositionData toPositionData() {
        // lat and lng are trimmed before parsing, so " 12.5 " parses as 12.5. A null string throws
        // NullPointerException, and non-numeric text throws NumberFormatException.
        return new PositionData(0, Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()), 0, 0, 0, time);
    }

    @Override
    public String toString() {
        return "TrackingData{" +
                "uid=" + uid +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", provider='" + provider + '\'' +
                ", time=" + time +
                '}';
    }
}
