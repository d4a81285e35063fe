/*
 * Describes a geofence by id, name, size and a list of LatLng points, plus a daily active window
 * given as time-of-day strings. checkTimeLimit tells whether now falls inside that window on
 * today's date.
 */
package com.pribeto.wristband.data;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GeoFenceData {

    public String geofenceID;
    public String geofence_name;
    public String size;

    /**
     * Joins today's date with start_time and parses the result as dd-MM-yyyy HH:mm:ss, so
     * start_time must read like 08:30:45. Seconds and milliseconds are then zeroed, which gives
     * today at 08:30:00.000.
     */
    private long getStartTime() throws Exception{
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String todate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTimeInMillis());
        todate+= " "+start_time;

        Calendar cal = Calendar.getInstance();
        cal.setTime(df.parse(todate));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }
    private long getEndTime() throws Exception{
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String todate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTimeInMillis());
        todate+= " "+end_time;

        Calendar cal = Calendar.getInstance();
        cal.setTime(df.parse(todate));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }
    public String start_time;
    public String end_time;
    public ArrayList<LatLng> points;
    public boolean checkTimeLimit(){
        long current_time = Calendar.getInstance().getTimeInMillis();
        try {
            // The window includes its start and excludes its end. Any parse error, including one
            // from a null time string, is caught and reported as outside the window.
            return current_time>=getStartTime() && current_time < getEndTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "GeoFenceData{" +
                "geofenceID='" + geofenceID + '\'' +
                ", geofence_name='" + geofence_name + '\'' +
                ", size='" + size + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", points=" + points +
                '}';
    }
}
