/*
 * Receives system and app broadcasts and dispatches on the action in two if-chains. The first
 * handles phone battery level, connectivity, live QC call reject, accept and auto-answer, and an
 * SMS composer. The second handles date change, timezone change and boot. Battery and step state
 * go through the SharePreferenceManager singleton, while connectivity goes into the static
 * Tool.isConnectedToInternet flag. Call actions cancel pending alarms under request codes 109 and
 * 108 and open LiveQcActivityWEBRTC, either directly or through an exact alarm. A reject also
 * posts the rejected status to the doctor server via reject_qc_request.
 */
package com.pribeto.wristband;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.pribeto.wristband.fcm.HeadsUpNotificationService;
import com.pribeto.wristband.live_qc.LiveQcActivityWEBRTC;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.services.AlertSchedulerService;
import com.pribeto.wristband.services.AlertSchedulerUtils;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.services.TrackingPreference;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.utility.Tool;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("TAG", "onReceive: " + intent.getAction());

        // The level extra defaults to 0 when absent. Neither range check below handles 0, so a
        // missing reading changes no flag and uploads nothing.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")) {

            int status = intent.getIntExtra("level", 0);

            // The latest level is stored for other readers before the threshold logic runs.
            SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
            editor.putInt("mobile_battery", status);
            editor.commit();

            // The mobile_low_battery_20 flag latches so that one dip is reported once. For levels
            // 19, 18 and 17 only 19 uploads, and the flag clears only after a level above 20
            // arrives.
            if (status <= 20 && status > 0) {
                if(SharePreferenceManager.getInstance().getSharePreference().getBoolean("mobile_low_battery_20", false))
                    return;

                WistbandApplication.appendLog("Mobile Battery is low " + status, "connection");
                SharedPreferences.Editor editor1 = SharePreferenceManager.getInstance().getEditor();
                editor1.putBoolean("mobile_low_battery_20", true);
                editor1.commit();

                Date date = Calendar.getInstance().getTime();
                // The same timestamp is passed for both time arguments, with the level and the
                // threshold 20 as text.
                BleService.uploadEvent(WebAPIManager.TYPE_ID_LOW_MOBILE_BATTERY, date.getTime(), "" + status, date.getTime(),"20");
            } else if (status > 20) {
                SharedPreferences.Editor editor1 = SharePreferenceManager.getInstance().getEditor();
                editor1.putBoolean("mobile_low_battery_20", false);
                editor1.commit();
            }

        } else if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {

            // The exact text returned for state 0 is compared here, so changing that text in
            // getConnectivityStatusString would make every state count as connected.
            String i = getConnectivityStatusString(context);

            WistbandApplication.appendLog("InternetStatus :" + i, "connection");

            if (i.equalsIgnoreCase("Not connected to Internet")) {
                Tool.isConnectedToInternet = false;
            } else {
                Tool.isConnectedToInternet = true;
            }
        } else if (intent.getAction().equalsIgnoreCase("reject_call")) {

            WistbandApplication.appendLog("BootReceiver - Reject calling request", "LiveQC");

            // The heads-up notification service is stopped before the rejection is reported or
            // broadcast.
            context.stopService(new Intent(context, HeadsUpNotificationService.class));

            String callId = intent.getStringExtra("call_id");

            // The rejection is sent with the stored user_key, or an empty string if none is
            // stored. The request is enqueued, so the broadcast and finish below run before any
            // response.
            reject_qc_request(callId, SharePreferenceManager.getInstance().getSharePreference().getString("user_key", ""));
            // Listeners for com.trkd.reject.liveqc receive the same call id that was reported to
            // the server.
            context.sendBroadcast(
                    new Intent("com.trkd.reject.liveqc").putExtra("call_id", callId)
            );

            WistbandApplication app = (WistbandApplication) context.getApplicationContext();
            // The live QC activity held by the application object is closed only when the
            // application reports the call screen as started.
            if (app.isLiveQCStarted()) {
                app.activity.finish();
            }

            AlarmManager alarmMgr0 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent4ClockInboundReceiver = new Intent(context, BootReceiver.class);
            intent4ClockInboundReceiver.setAction("reject_call");
            intent4ClockInboundReceiver.putExtras(intent.getExtras());

            // Alarm cancellation matches on request code plus the intent's action, data, type,
            // component and categories, ignoring extras. An intent built like the received one
            // therefore identifies pending broadcasts stored under 109 and 108.
            alarmMgr0.cancel(PendingIntent.getBroadcast(context, 109, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            alarmMgr0.cancel(PendingIntent.getBroadcast(context, 108, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            Log.d("TAG", "onReceive: Alammanager cancelled");
        } else if (intent.getAction().equalsIgnoreCase("com.trkd.auto_answer")) {
            AlarmManager alarmMgr0 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


            WistbandApplication.appendLog("" + intent.getAction(), "connection");
            // A reject intent, as in the accept branch, identifies the pending reject alarms.
            Intent rejectIntent = new Intent(context, BootReceiver.class).setAction("reject_call");
            alarmMgr0.cancel(PendingIntent.getBroadcast(context, 109, rejectIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            alarmMgr0.cancel(PendingIntent.getBroadcast(context, 108, rejectIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));


            Intent intent4ClockInboundReceiver = new Intent(context, LiveQcActivityWEBRTC.class);

            // NEW_TASK is needed because a receiver's context has no task to start an activity
            // into.
            intent4ClockInboundReceiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent4ClockInboundReceiver.putExtras(intent.getExtras());

            // From Android O on, the screen opens through setExactAndAllowWhileIdle, which fires
            // even during Doze; older releases start it at once. Request code 100 with
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending launch instead of
            // adding a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WistbandApplication.appendLog("LiveQc Screen open in 1 sec", "LiveQC");

                // Open the call screen through an exact alarm one second from now
                PendingIntent pendingIntent0 = PendingIntent.getActivity(context, 100, intent4ClockInboundReceiver, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr0.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent0);


            } else {

                WistbandApplication.appendLog("LiveQc Screen opened", "LiveQC");
                context.startActivity(intent4ClockInboundReceiver);
            }

        } else if (intent.getAction().equalsIgnoreCase("accept_call")) {

            WistbandApplication.appendLog("BootReceiver - Accept calling request", "LiveQC");

            AlarmManager alarmMgr0 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent4ClockInboundReceiver = new Intent(context, BootReceiver.class);
            intent4ClockInboundReceiver.setAction("reject_call");
            intent4ClockInboundReceiver.putExtras(intent.getExtras());

            // The built reject intent is what identifies the pending reject alarms to cancel
            // under 109 and 108.
            alarmMgr0.cancel(PendingIntent.getBroadcast(context, 109, intent4ClockInboundReceiver, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            alarmMgr0.cancel(PendingIntent.getBroadcast(context, 108, intent4ClockInboundReceiver, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));


            Intent intent5 = new Intent(context, LiveQcActivityWEBRTC.class);
            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent5.putExtras(intent.getExtras());

            // This mirrors the auto-answer branch: a one-second exact alarm on O and later, a
            // direct start before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                WistbandApplication.appendLog("LiveQc Screen open in 1 sec", "LiveQC");

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent5, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr0.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
            } else {
                WistbandApplication.appendLog("LiveQc Screen opened", "LiveQC");
                context.startActivity(intent5);
            }


        } else if (intent.getAction().equalsIgnoreCase("com.sendSMS")) {
            // A messaging screen is opened with a fixed recipient and the message extra as the
            // prefilled body; nothing is sent without the user. If no app handles smsto, the
            // exception is only logged.
            Intent msgIntent = new Intent(Intent.ACTION_VIEW);
            msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            msgIntent.setData(Uri.parse("smsto:" + "+15555550123"));
            msgIntent.putExtra("sms_body", intent.getStringExtra("message"));
            try {
                Log.d("TAG", "sendAlertSMS: 1");
                context.startActivity(msgIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("TAG", "sendAlertSMS: 2");
                WistbandApplication.appendLog(ex.toString(), "error");

            }
            // Returning here skips the second chain. The other first-chain branches fall through
            // to it, but their actions match none of its checks.
            return;
        }

        // This chain compares with case-sensitive equals against the framework action constants.
        if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            Log.d("TAG", "onReceive: " + intent.getAction());
            SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
            // A date change restarts the real-time step count at zero.
            editor.putInt("REALTIME_STEPS", 0);
            editor.commit();
        } else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            WistbandApplication.appendLog("Timezone Changed ", "scheduler");

            String schedulerData = SharePreferenceManager.getInstance().getSharePreference().getString("scheduler_detail","");


            TrackingPreference preference = new TrackingPreference(context);

                // All three tracking timestamps move to the current time on every timezone change,
                // whether or not scheduler data exists.
                preference.setBandConnectionTime(Calendar.getInstance().getTimeInMillis());
                preference.setCheckGeoFenceTime(Calendar.getInstance().getTimeInMillis());
                preference.saveLastLocationTime(Calendar.getInstance().getTimeInMillis());

            if(schedulerData.length()>0) {
                try {

                    // The reset action is broadcast first, then schedules are rebuilt from the
                    // stored data with the current time as the start. Any exception, including one
                    // from malformed stored data, is only printed.
                    context.sendBroadcast(new Intent("com.trkd.reset.scheduler"));
                    WistbandApplication.appendLog("Re-generate schedulers ", "scheduler");

                    AlertSchedulerUtils.generateSchedule(schedulerData, Calendar.getInstance().getTimeInMillis(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                WistbandApplication.appendLog("Scheduler master missing ", "scheduler");
            }

        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("TAG", "onReceive: " + intent);
            WistbandApplication.appendLog("Reboot complete", "connection");

            // Log writing is enabled before the first boot log line is written, then the
            // application is restarted.
            Global.ALLOW_TO_WRITE_LOG = true;
            Global.writeLog("Reboot Complete");
            Tool.restartApplication(context);
            // Each service starts only if it reports no live instance, so onStartCommand is not
            // triggered again for one already running. On O and later startForegroundService is
            // required from the background, and the service must then call startForeground
            // promptly.
            if(!TrackingService.isInstanceCreated()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, TrackingService.class));
                } else {
                    context.startService(new Intent(context, TrackingService.class));
                }
            }

            if(!AlertSchedulerService.isInstanceCreated()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, AlertSchedulerService.class));
                } else {
                    context.startService(new Intent(context, AlertSchedulerService.class));
                }
            }
        }
    }


    /**
     * Maps the active network to 1 for Wi-Fi, 2 for mobile, and 0 when there is no active network
     * or it has any other type.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Every value getConnectivityStatus can return has a case here, so the initial null is never
     * returned.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == 1) {
            status = "Wifi enabled";
        } else if (conn == 2) {
            status = "Mobile data enabled";
        } else if (conn == 0) {
            status = "Not connected to Internet";
        }
        return status;
    }


    /**
     * Posts call_id, call_status set to rejected, and patient_key to call_status_update on the
     * doctor server. The callbacks run after onReceive has returned.
     */
    private void reject_qc_request(String id, String key) {
        HashMap<String, String> link = new HashMap<>();
        link.put("call_id", id);
        link.put("call_status", "rejected");
        link.put("patient_key", key);

        WistbandApplication.appendLog("BootReceiver - Reject calling request with param " + link, "LiveQC");

        INetwork client;
        client = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
        client.call_status_update(link).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The shared progress bar is hidden on success and on failure alike.
                Tool.hideProgressBar();
                // Only HTTP 200 bodies are read and logged. Other status codes produce nothing,
                // and read or JSON errors only print a stack trace.
                if (response.code() == 200) {

                    try {
                        String result = response.body().string();

                        Log.d("TAG", "onResponse: " + result);
                        WistbandApplication.appendLog("BootReceiver - Reject calling request with response" + result, "LiveQC");

                        JSONObject jsonSubObject = new JSONObject(result);
                        jsonSubObject.getString("result").equalsIgnoreCase("true");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Tool.hideProgressBar();
                t.printStackTrace();
                // Unknown host and refused connection get readable messages; any other failure
                // keeps its raw message. The message is only logged either way.
                String msg = t.getMessage();

                if (t instanceof UnknownHostException) {
                    msg = "Can not reach to server. Please contact Acme Health support team.";
                } else if (t instanceof ConnectException) {
                    msg = "Please check your internet connection.";
                }
                WistbandApplication.appendLog("BootReceiver - Reject calling request with failure" + msg, "LiveQC");

                Log.d("TAG", "onFailure: " + msg);
            }
        });
    }
}
