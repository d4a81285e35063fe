/*
 * Stores and reads tracking settings and timestamps, each call opening a private SharedPreferences
 * file by name: "Tracking", "location", "Notify", "Band", "GeofenceTime", "PendingEvents" and
 * "DDEvents". Every write uses commit(), which writes to disk before returning, and its result is
 * ignored. The same key in different files does not clash, so the three "lastCheckTime" values
 * stay separate.
 */
package com.pribeto.wristband.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class TrackingPreference {
    /**
     * Kept only so each method can open its preference file on demand; nothing is cached.
     */
    private Context context;

    public TrackingPreference(Context context) {
        this.context = context;
    }

    /**
     * Latitude and longitude are stored as strings and are empty until the first fix, so a parse
     * fails rather than giving 0,0. Callers must parse them.
     */
    public String getLatitude () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lat", "");
    }

    public String getLongitude () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lng", "");
    }

    /**
     * Reads the flag written with the coordinates in saveLocation, so it describes the last saved
     * fix.
     */
    public boolean isMockLocation(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isMockLocation",false);
    }

    /**
     * Writes the same "location"/"time" key as saveLastLocationTime, so the two setters overwrite
     * each other.
     */
    public void saveLocationTime (long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("time",time);
        editor.commit();
    }
    /**
     * Reads the same key as getLastLocationTime and returns 0 before the first save.
     */
    public long getLocationTime () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("time",0);
    }

    /**
     * All three values go in one commit, so coordinates and their mock flag are saved together.
     */
    public void saveLocation (String lat, String lng, boolean isMockLocation) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lat", lat);
        editor.putString("lng", lng);
        editor.putBoolean("isMockLocation",isMockLocation);
        editor.commit();
    }

    public void saveNotificationTime (long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Notify", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("time", time);
        editor.commit();
    }

    /**
     * Returns 0 when no notification time was saved, so a caller subtracting it from now sees a
     * very large gap.
     */
    public long getLastNotifyTime () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Notify", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("time", 0);
    }

    /**
     * A string of seconds defaulting to "0"; callers must parse it.
     */
    public String getTime () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        return sharedPreferences.getString("timeInSec", "0");
    }

    public void setTime (String time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("timeInSec", time);
        editor.commit();
    }

    /**
     * The interval is stored as a string; getLocationInterval returns "5" when nothing was saved.
     */
    public void saveLocationInterval (String interval){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("interval", interval);
        editor.commit();
    }

    public String getLocationInterval () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Tracking", Context.MODE_PRIVATE);
        return sharedPreferences.getString("interval", "5");
    }

    public long getLastLocationTime () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("time",0);
    }

    public void saveLastLocationTime (long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("time", time);
        editor.commit();
    }


    /**
     * When nothing is stored the default is the current time, so a caller computing now minus this
     * value gets about 0 before the first setBandConnectionTime.
     */
    public long getBandConnectionTime () {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Band", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("connectionTime", Calendar.getInstance().getTimeInMillis());
    }

    public void setBandConnectionTime (long time ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Band", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("connectionTime", time);
        editor.commit();

    }

    /**
     * Returns 0 before the first set, so the first elapsed-time check against now is always large.
     */
    public long getCheckGeoFenceTime(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("GeofenceTime", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastCheckTime", 0);
    }

    public void setCheckGeoFenceTime(long time){
        SharedPreferences sharedPreferences = context.getSharedPreferences("GeofenceTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("lastCheckTime", time);
        editor.commit();

    }

    /**
     * Same pattern as the geofence time, kept in its own "PendingEvents" file.
     */
    public long getCheckPendingEventTime(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PendingEvents", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastCheckTime", 0);
    }

    public void setCheckPendingEventTime(long time){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PendingEvents", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("lastCheckTime", time);
        editor.commit();

    }

    /**
     * Same pattern again in the "DDEvents" file.
     */
    public long getCheckDDEventTime(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("DDEvents", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastCheckTime", 0);
    }

    public void setCheckDDEventTime(long time){
        SharedPreferences sharedPreferences = context.getSharedPreferences("DDEvents", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("lastCheckTime", time);
        editor.commit();

    }
}
