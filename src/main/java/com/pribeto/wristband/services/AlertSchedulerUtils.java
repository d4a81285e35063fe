/*
 * Turns the stored schedule JSON into dated AlertSchedulerData entries and replaces the scheduler
 * table with them. Each array element gives a "time" of day in HH:mm, a "text" and an
 * "alert_type". The time is combined with the date of scheduledDay and parsed in the default time
 * zone. When no entry results, it tries again for the next day. Otherwise a background thread
 * rewrites the table, then stops a running AlertSchedulerService or starts one if none is running.
 */
package com.pribeto.wristband.services;

import android.content.Intent;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.AlertSchedulerData;
import com.pribeto.wristband.managers.DbManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.pribeto.wristband.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertSchedulerUtils {
    /**
     * When isNextDayAllowed is false, only times later than now are kept; when it is true, every
     * time of that day is kept, including past ones. Malformed JSON or time text throws to the
     * caller.
     */
    public static void generateSchedule(String schedulerDetail, long scheduledDay, boolean isNextDayAllowed) throws Exception {
        Utils.e("generateSchedule :- " + scheduledDay + " --> " + isNextDayAllowed);
        // A null or empty schedule, or an empty array, leaves the table unchanged.
        if (schedulerDetail == null || schedulerDetail.isEmpty()) {
            return;
        }
        JSONArray jsonArray = new JSONArray(schedulerDetail);
        if (jsonArray.length() == 0) {
            return;
        }
        List<AlertSchedulerData> alertSchedulerDataArrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String scheduledTime = jsonObject.getString("time");
            String message = jsonObject.getString("text");
            String meso_alert = jsonObject.getString("alert_type");

            String dateInString = "dd-MM-yyyy HH:mm";
            SimpleDateFormat date = new SimpleDateFormat(dateInString);
            // For example, a "time" of "08:30" yields the scheduledDay date followed by " 08:30",
            // which is parsed as 08:30 local time on that day.
            String scheduledReminderTime = new SimpleDateFormat("dd-MM-yyyy").format(scheduledDay) + " " + scheduledTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date.parse(scheduledReminderTime));
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);

            if (!isNextDayAllowed) {
                // Only future times are kept here, so a run late in the day can produce no entries
                // and fall through to the next-day call.
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    AlertSchedulerData alertSchedulerData = new AlertSchedulerData(message, calendar.getTimeInMillis(), meso_alert);
                    alertSchedulerDataArrayList.add(alertSchedulerData);
                    WistbandApplication.appendLog("Created scheduler " + alertSchedulerData, "scheduler");
                }
            } else {
                AlertSchedulerData alertSchedulerData = new AlertSchedulerData(message, calendar.getTimeInMillis(), meso_alert);
                alertSchedulerDataArrayList.add(alertSchedulerData);
                WistbandApplication.appendLog("Created scheduler " + alertSchedulerData, "scheduler");

            }

        }

        // The recursive call passes true, so every element is kept on the next day. Because the
        // array is known to be non-empty, the recursion goes at most one level.
        if (alertSchedulerDataArrayList.size() == 0) {
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.setTimeInMillis(scheduledDay);
            tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
            WistbandApplication.appendLog("Created for next day ", "scheduler");
            Utils.e("generateSchedule :- Created for next day ");
            generateSchedule(schedulerDetail, tomorrowCalendar.getTimeInMillis(), true);
        } else {
            Utils.e("generateSchedule :- " + alertSchedulerDataArrayList.size());
            // The table is rewritten before the service is touched, so the service's poller finds
            // the new entries. The rest of this method returns before the writes finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DbManager.getInstance().deleteScheduler();
                    DbManager.getInstance().addScheduler(alertSchedulerDataArrayList);
                    // A running service is only stopped here. Whether it comes back depends on its
                    // onDestroy and the isStopRequired flag.
                    if (AlertSchedulerService.isInstanceCreated()) {
                        Intent serviceIntent = new Intent(AppState.sContext, AlertSchedulerService.class);
                        AppState.sContext.stopService(serviceIntent);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            Intent serviceIntent = new Intent(AppState.sContext, AlertSchedulerService.class);
                            AppState.sContext.startForegroundService(serviceIntent);
                        } else {
                            Intent serviceIntent = new Intent(AppState.sContext, AlertSchedulerService.class);
                            AppState.sContext.startService(serviceIntent);
                        }
                    }
                    WistbandApplication.appendLog("Database Reading start:", "scheduler");
                    // Reads the table back and logs each stored entry to the "scheduler" log.
                    List<AlertSchedulerData> alertSchedulerData = DbManager.getInstance().getScheduler();
                    if (alertSchedulerData != null) {
                        for (AlertSchedulerData data : alertSchedulerData) {
                            WistbandApplication.appendLog("Dd:" + data, "scheduler");
                        }
                    }
                    WistbandApplication.appendLog("Database Reading end:", "scheduler");
                }
            }).start();
        }

    }
}
