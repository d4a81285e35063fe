/*
 * Shows scheduled alerts as notifications at times stored in the database, and keeps running as a
 * sticky service. onCreate stops right away when the "scheduler_detail" preference is empty.
 * Otherwise it starts one named polling thread that asks DbManager for a scheduler entry about
 * once a minute. The poller shows the entry when it is within two minutes, deletes it once its
 * time has passed, or regenerates entries through AlertSchedulerUtils when none is found. After an
 * entry is shown or deleted, a helper thread deletes it and starts a new poller. The static
 * notificationThread and isStopRequired are shared by these threads and read by onDestroy, which
 * decides whether to restart the service.
 */
package com.pribeto.wristband.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.AlertSchedulerData;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.pribeto.wristband.utility.Utils;

public class AlertSchedulerService extends Service {

    /**
     * Static, so it keeps its value across service instances in the process. It is set to true on
     * an empty schedule or on the reset broadcast, and onDestroy skips the restart while it is
     * true.
     */
    public static boolean isStopRequired = false;
    /**
     * Set in onCreate and cleared in onDestroy. isInstanceCreated and stopService depend on it.
     */
    private static AlertSchedulerService instance;
    /**
     * The current polling thread. setNextCheckInNotification checks and sets it under the class
     * lock, and showNotification, the delete helper and onDestroy clear it.
     */
    private static Thread notificationThread;
    private static int NOTIFICATION_ID = 123456;
    private static String TAG = "AlertSchedulerService";
    private static final String LOG_FILE = "scheduler";

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WistbandApplication.showNotificationForService(this);

        instance = this;

        // With an empty schedule the service stops before the receiver is registered or a poller
        // is started. The unregister call in onDestroy then throws, and that is caught.
        String schedulerDetail = SharePreferenceManager.getInstance().getSharePreference().getString("scheduler_detail", "");
        if (schedulerDetail.isEmpty()) {
            isStopRequired = true;
            stopSelf();
            return;
        }
        // The reset broadcast marks the stop as intended, so onDestroy does not start the service
        // again.
        registerReceiver(timeZoneChanged, new IntentFilter("com.trkd.reset.scheduler"));
        setNextCheckInNotification();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed. The
        // work itself starts in onCreate, not here.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static void stopService() {
        if (instance != null)
            instance.stopSelf();
    }

    private BroadcastReceiver timeZoneChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equalsIgnoreCase("com.trkd.reset.scheduler")) {
                    Log.d("TAG", "onReceive: Stopping service");
                    isStopRequired = true;
                    stopSelf();
                }
            }
        }
    };

    /**
     * The class lock together with the two checks keeps to one poller. The name check also finds a
     * poller that is still alive after the field was set to null.
     */
    private void setNextCheckInNotification() {
        synchronized (AlertSchedulerService.class) {
            if (notificationThread == null) {
                if (!checkThreadExist()) {
                    notificationThread = new Thread(showNotification, "showNotification");
                    notificationThread.start();
                }
            }
        }
    }

    public boolean checkThreadExist() {
        // getAllStackTraces returns a map keyed by every live thread, so this scans all threads
        // for the poller's name.
        Thread[] threadArray = Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
        for (int i = 0; i < threadArray.length; i++) {
            if (threadArray[i].getName().equalsIgnoreCase("showNotification")) {
                return true;
            }
        }
        return false;
    }

    private Runnable showNotification = new Runnable() {
        @Override
        public void run() {
            while (true) {
                Calendar endOfTheDay = Calendar.getInstance();
                endOfTheDay.set(Calendar.HOUR_OF_DAY, 23);
                endOfTheDay.set(Calendar.MINUTE, 59);
                endOfTheDay.set(Calendar.MILLISECOND, 0);
                endOfTheDay.set(Calendar.SECOND, 59);
                // Asks the database for a scheduler entry relative to the current time. The
                // branches below treat a null result as no pending entry.
                AlertSchedulerData alertSchedulerData = DbManager.getInstance().getScheduler(Calendar.getInstance().getTimeInMillis());
                if (alertSchedulerData != null) {
                    Utils.e(alertSchedulerData.toString());
                    // diff is negative for a future entry. For example, an entry 90 s ahead gives
                    // -90000; 90000 is within the 120000 ms window, so the thread sleeps 90 s and
                    // then shows the entry.
                    long diff = Calendar.getInstance().getTimeInMillis() - alertSchedulerData.getTimestamp();
                    if (Math.abs(diff) <= 2 * 60 * 1000) {
                        try {
                            Thread.sleep(Math.abs(diff));
                            log("show notification " + alertSchedulerData);
                            showNotification(alertSchedulerData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The loop ends after an entry is shown, because showNotification has
                        // already arranged the next poller.
                        break;
                    } else {
                        try {
                            Thread.sleep(60 * 1000); //1 minute
                        } catch (InterruptedException e) {
                            // An interrupt from showNotification, onDestroy or the delete helper
                            // ends the loop here.
                            e.printStackTrace();
                            break;
                        }
                        synchronized (this) {
                            // An entry whose time has passed is deleted from a separate thread.
                            // That thread joins this poller and then starts a new one; the poller
                            // cannot do this itself, because joining the current thread would
                            // never return.
                            if (Calendar.getInstance().getTimeInMillis() > alertSchedulerData.getTimestamp()) {
                                new Thread(() -> {
                                            log("delete scheduler " + alertSchedulerData);
                                            DbManager.getInstance().deleteScheduler(alertSchedulerData.getTimestamp());
                                            try {
                                                if (notificationThread != null) {
                                                    notificationThread.interrupt();
                                                    notificationThread.join();
                                                    // The field is cleared only after the join, so
                                                    // setNextCheckInNotification finds no live poller
                                                    // and starts a new one.
                                                    notificationThread = null;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            setNextCheckInNotification();
                                        }
                                ).start();
                                break;
                            }
                        }
                    }
                } else {

                    try {
                        Thread.sleep(60 * 1000); //1 minute
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    // With no entry found, after a minute the entries are rebuilt from the stored
                    // schedule, starting from the current time with next-day entries allowed.
                    String schedulerDetail = SharePreferenceManager.getInstance().getSharePreference().getString("scheduler_detail", "");
                    if (schedulerDetail != null && schedulerDetail.length() > 0) {
                        try {
                            Calendar startCalendar = Calendar.getInstance();
                            log("Generate scheduler for" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(startCalendar.getTimeInMillis()));
                            AlertSchedulerUtils.generateSchedule(schedulerDetail, startCalendar.getTimeInMillis(), true);
                            try {
                                // generateSchedule writes to the database on its own thread, so
                                // the new entries may not be there yet when it returns. The loop
                                // looks them up again after this pause.
                                Thread.sleep(60 * 1000); //1 minute
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no stored schedule the poller ends, but the service itself keeps
                        // running.
                        log("Scheduler API called form AlertService" + schedulerDetail);
                        break;
                    }
                }

            }
        }
    };

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "Trim Memory");
        // Unless isStopRequired is already set, onDestroy will start the service again when
        // "has_logined" is true.
        stopSelf();
    }

    /**
     * Records the alert in Cache, posts the notification, and then hands off to a new poller.
     * synchronized serializes calls on this service instance.
     */
    public synchronized void showNotification(AlertSchedulerData alertSchedulerData) {
        Cache.getInstance().addNewNotification(new NotificationData(0, alertSchedulerData.getMessage(), alertSchedulerData.getTimestamp(), NotificationData.SCHEDULER_ALERT));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Check if the build version is >= Oreo
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //Creating channel id,name, and its description
            String CHANNEL_ID = getString(R.string.app_name);
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
            // On Oreo and later the builder is replaced with one tied to the channel, because
            // notifications there must name a channel.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)  // required
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentText(alertSchedulerData.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alertSchedulerData.getMessage()))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        Intent dashboardIntent = new Intent(this, DataMainPageActivity.class);
        dashboardIntent.putExtra("type", "scheduler");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE keeps the receiving side from altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, dashboardIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(contentIntent);
        // Every alert uses the same NOTIFICATION_ID, so a new alert replaces the previous one.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        // The calling poller is captured before the field is cleared, so the helper thread can
        // wait for it to end.
        final Thread poller = Thread.currentThread() == notificationThread ? Thread.currentThread() : null;
        try {
            if (notificationThread != null) {
                // When called from the poller, this interrupt only sets its flag. The poller's
                // loop breaks right after this method returns.
                notificationThread.interrupt();
                notificationThread = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The shown entry is removed, and the calling poller allowed to finish, before the next
        // poller is started, so it is not found again.
        new Thread(() -> {
            DbManager.getInstance().deleteScheduler(alertSchedulerData.getTimestamp());
            if (poller != null) {
                try {
                    poller.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            setNextCheckInNotification();
        }).start();
    }

    private void log(String message) {
        WistbandApplication.appendLog(message, LOG_FILE);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(LOG_FILE, "onTaskRemoved: ");
        // Removing the task stops the service, and the restart rules in onDestroy then apply.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, isInstanceCreated returns false, so AlertSchedulerUtils starts the service
        // instead of stopping it.
        instance = null;

        if (notificationThread != null) {
            notificationThread.interrupt();
            notificationThread = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
        try {
            unregisterReceiver(timeZoneChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service is restarted only when the stop was not requested and the user is logged in.
        // Android O and later need startForegroundService to start it from the background.
        if (!isStopRequired) {
            WistbandApplication.appendLog("AlertSchedulerService: restart", "Tracking");
            if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
                Intent serviceIntent = new Intent(this, this.getClass());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else
                    startService(serviceIntent);
                isStopRequired = false;
            }
        } else {
            WistbandApplication.appendLog("AlertSchedulerService: stop due to no scheduler", "Tracking");
        }
    }
}
