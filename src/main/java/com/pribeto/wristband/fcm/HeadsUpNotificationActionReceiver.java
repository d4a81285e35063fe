package com.pribeto.wristband.fcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribeto.wristband.BootReceiver;
import com.pribeto.wristband.WistbandApplication;

/**
 * Receive and Cancel buttons of the incoming-call notification. Both hand the call extras on to
 * BootReceiver: "accept_call" opens LiveQcActivityWEBRTC, "reject_call" reports the rejection and
 * stops the ringing service.
 */
public class HeadsUpNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("CALL_RESPONSE_ACTION_KEY");
        WistbandApplication.appendLog("HeadsUpNotificationActionReceiver - " + action, "LiveQC");
        Intent callIntent = new Intent(context, BootReceiver.class);
        callIntent.putExtras(intent.getExtras());
        if ("CALL_RECEIVE_ACTION".equals(action)) {
            // The one-minute reject alarm set with the call request travels in the extras; an
            // answered call must not be rejected by it.
            PendingIntent rejectAlarm = intent.getParcelableExtra("pending_intent");
            if (rejectAlarm != null) {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(rejectAlarm);
            }
            context.stopService(new Intent(context, HeadsUpNotificationService.class));
            callIntent.setAction("accept_call");
            context.sendBroadcast(callIntent);
        } else if ("CALL_CANCEL_ACTION".equals(action)) {
            callIntent.setAction("reject_call");
            context.sendBroadcast(callIntent);
        }
    }
}
