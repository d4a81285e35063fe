/*
 * A test screen whose buttons each fake one health alert, using a value just past a threshold read
 * from SharePreferenceManager's preferences. A single click listener stamps the current time. It
 * then either caches a notification and calls BleService.uploadEvent, or passes a blood-pressure
 * pair to BleService.checkForPTTAlert or GoogleFitManager.checkForOmronAlert. It then confirms
 * with a dialog. Every click, including one with no matching case, ends by writing a summary line
 * to the "api" log. The window is flagged secure, and the close handler only finishes the
 * activity.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.GoogleFitManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.utility.UiTool;

import java.util.Calendar;
import java.util.Date;

public class SimulatorActivity extends Activity {

    /**
     * One listener serves all buttons registered in onCreate; the switch on the view id picks the
     * case, and an id with no case only reaches the log call at the end.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read once per click, so the notification, the upload and the log line for one
            // simulated event all carry the same timestamp.
            long alarmTime = Calendar.getInstance().getTimeInMillis();
            // Points the app-wide AppState.sContext at this activity on every click, before any of
            // the event calls below run.
            AppState.sContext = SimulatorActivity.this;
            SharedPreferences sp = SharePreferenceManager.getInstance().getSharePreference();
            // Log prefix: the fall, no-HR and lower-HR cases append to it, while later cases
            // overwrite json with a full string that repeats this prefix, so each route yields the
            // same shape of line.
            String json = "Event generated from Simulator {";
            switch (v.getId()) {
                case R.id.btn_fall_detection:
                    sp = SharePreferenceManager.getInstance().getSharePreference();
                    String fallMessage = getResources().getString(R.string.notify_fall_detection);
                    // With the emergency-contact switch on, the contact stored under EContact1
                    // fills the message's %s; otherwise the placeholder is cut out so no raw %s
                    // reaches the user.
                    String text = sp.getBoolean("is_emergency_contact_on", false) ? String.format(fallMessage, sp.getString("EContact1", "")) : fallMessage.replace("%s", "");
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.FALL_DETECTION));
                    // Arguments are the type id, the alarm time, an empty value, a freshly read
                    // current time and an empty threshold; the threshold-based cases below fill
                    // the value and threshold strings instead.
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_FALL_DETECTION, alarmTime, "", Calendar.getInstance().getTime().getTime(), "");
                    json += " EventTypeId:1002, value:";
                    json += ", time: " + alarmTime;
                    showMessage("Fall Detection event generated successfully");
                    break;
                case R.id.btn_no_hr:
                    text = getResources().getString(R.string.no_hr_event_msg);
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.NO_HR_LAST_30_MIN));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_NO_HR_DATA, alarmTime, "", Calendar.getInstance().getTime().getTime(), "");
                    json += " EventTypeId:1031, value:";
                    json += ", time: " + alarmTime;
                    showMessage("No Heart Rate event generated successfully");
                    break;
                case R.id.btn_lower_hr:
                    // LOWHR is stored as a string and must parse as an integer; with nothing
                    // stored it is 40, so the simulated reading is 30, and 30 with threshold 40 is
                    // shown, uploaded and logged.
                    int lowHR = Integer.parseInt(sp.getString("LOWHR", "40"));
                    text = String.format(getResources().getString(R.string.lowerhr_msg), "" + ( lowHR - 10));
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.LOWER_HR));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_LOWER_HR, alarmTime, "" + (lowHR - 10), Calendar.getInstance().getTime().getTime(), "" + lowHR);
                    json += " EventTypeId:1012, value:" + (lowHR - 10);
                    json += ", time: " + alarmTime;
                    showMessage("Low Heart rate event generated successfully");
                    break;
                case R.id.btn_higher_hr:
                    String birthday = sp.getString("birthday", "");
                    try {
                        Date birth = UiTool.detailDateFormatDash.parse(birthday);
                        Calendar birthCal = Calendar.getInstance();
                        birthCal.setTime(birth);
                        Calendar today = Calendar.getInstance();
                        int age = today.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // HIGHHR is stored as a string and must parse as an integer; default 150 gives
                    // a simulated reading of 160, uploaded with 150 as the threshold.
                    int highHR = Integer.parseInt(sp.getString("HIGHHR", "150"));
                    text = String.format(getResources().getString(R.string.higerhr_msg), "" + (highHR + 10));
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.HIGHER_HR));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_HIGHER_HR, alarmTime, "" + (highHR + 10), Calendar.getInstance().getTime().getTime(), "" + highHR);
                    json = "Event generated from Simulator { EventTypeId:1011, value:" + (highHR + 10);
                    json += ", time: " + alarmTime;
                    showMessage("High Heart rate event generated successfully");
                    break;
                case R.id.btn_lower_spo2:
                    // Unlike the heart-rate cases, parsing sits inside the try: a non-integer
                    // LowSpO2 is printed, no notification, upload or dialog follows, and json
                    // keeps only the prefix.
                    String lowSpo2 = SharePreferenceManager.getInstance().getSharePreference().getString("LowSpO2", "90");
                    try {
                        int value = Integer.parseInt(lowSpo2) - 10;
                        // Default 90 gives a reading of 80; "%)" is appended after the formatted
                        // string resource.
                        text = String.format(getResources().getString(R.string.lowerspo2_msg), "" + value) + "%)";
                        Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.LOWER_SPO2));
                        // The stored string itself, not a re-rendered int, is sent as the
                        // threshold.
                        BleService.uploadEvent(WebAPIManager.TYPE_ID_LOWER_SPO2, alarmTime, "" + value, Calendar.getInstance().getTime().getTime(), lowSpo2);
                        json = "Event generated from Simulator { EventTypeId:1020, value:" + value;
                        json += ", time: " + alarmTime;
                        showMessage("Low SpO2 event generated successfully");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_higher_ptt:
                    // A getInt result of 0 is treated as not set and replaced two lines down, with
                    // 145 for systolic and 85 for diastolic.
                    int systolic = SharePreferenceManager.getInstance().getSharePreference().getInt("SystolicThreshold", 0);
                    int diastolic = SharePreferenceManager.getInstance().getSharePreference().getInt("DiastolicThreshold", 0);
                    systolic = systolic == 0 ? 145 : systolic;
                    diastolic = diastolic == 0 ? 85 : diastolic;
                    // Each side goes 5 above its threshold: with nothing stored, 145/85 becomes
                    // 150/90.
                    systolic = systolic + 5;
                    diastolic = diastolic + 5;
                    // No notification is cached in this case; the reading is only handed to
                    // BleService.checkForPTTAlert, tagged "simulator".
                    BleService.checkForPTTAlert(systolic, diastolic, alarmTime, "simulator");
                    json = "Event generated from Simulator { EventTypeId:1021, value:" + systolic+"/"+diastolic;
                    json += ", time: " + alarmTime;
                    showMessage("High PTT event generated successfully");
                    break;
                case R.id.btn_lower_ptt:
                    // Low thresholds have their own keys; 0 again means not set, giving defaults
                    // 115/75.
                    systolic = SharePreferenceManager.getInstance().getSharePreference().getInt("LowSystolicThreshold", 0);
                    diastolic = SharePreferenceManager.getInstance().getSharePreference().getInt("LowDiastolicThreshold", 0);
                    systolic = systolic == 0 ? 115 : systolic;
                    diastolic = diastolic == 0 ? 75 : diastolic;
                    // Each side goes 5 below its low threshold: defaults 115/75 become 110/70.
                    systolic = systolic - 5;
                    diastolic = diastolic - 5;
                    BleService.checkForPTTAlert(systolic, diastolic, alarmTime, "simulator");
                    json = "Event generated from Simulator { EventTypeId:1035, value:" + systolic+"/"+diastolic;
                    json += ", time: " + alarmTime;
                    showMessage("Low PTT event generated successfully");
                    break;
                case R.id.btn_higher_omron:
                    // Same keys and 145/85 defaults as the high PTT case, giving 150/90, but the
                    // pair goes to GoogleFitManager.checkForOmronAlert instead.
                    systolic = SharePreferenceManager.getInstance().getSharePreference().getInt("SystolicThreshold", 0);
                    diastolic = SharePreferenceManager.getInstance().getSharePreference().getInt("DiastolicThreshold", 0);
                    systolic = systolic == 0 ? 145 : systolic;
                    diastolic = diastolic == 0 ? 85 : diastolic;
                    systolic = systolic + 5;
                    diastolic = diastolic + 5;
                    GoogleFitManager.checkForOmronAlert(systolic, diastolic, alarmTime, "simulator");
                    json = "Event generated from Simulator { EventTypeId:1024, value:" + systolic+"/"+diastolic;
                    json += ", time: " + alarmTime;
                    showMessage("High BP event generated successfully");
                    break;
                case R.id.btn_lower_omron:
                    // Mirrors the low PTT case with the Omron check: defaults give 110/70.
                    systolic = SharePreferenceManager.getInstance().getSharePreference().getInt("LowSystolicThreshold", 0);
                    diastolic = SharePreferenceManager.getInstance().getSharePreference().getInt("LowDiastolicThreshold", 0);
                    systolic = systolic == 0 ? 115 : systolic;
                    diastolic = diastolic == 0 ? 75 : diastolic;
                    systolic = systolic - 5;
                    diastolic = diastolic - 5;
                    GoogleFitManager.checkForOmronAlert(systolic, diastolic, alarmTime, "simulator");
                    json = "Event generated from Simulator { EventTypeId:1036, value:" + systolic+"/"+diastolic;
                    json += ", time: " + alarmTime;
                    showMessage("Low BP event generated successfully");
                    break;
                case R.id.btn_higher_resting_hr:
                    // Resting heart rate uses its own key; HIGHRESTINGHR defaults to 150, giving a
                    // reading of 160 against threshold 150.
                    highHR = Integer.parseInt(sp.getString("HIGHRESTINGHR", "150"));
                    text = String.format(getResources().getString(R.string.higer_resting_hr_msg), "" + (highHR + 10));
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.HIGHER_RESTING_HR));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_HIGHER_RESTING_HR, alarmTime, "" + (highHR + 10), Calendar.getInstance().getTime().getTime(), "" + highHR);
                    json = "Event generated from Simulator { EventTypeId:1029, value:" + (highHR + 10);
                    json += ", time: " + alarmTime;
                    showMessage("High resting heart rate event generated successfully");
                    break;
                case R.id.btn_lower_resting_hr:
                    // LOWRESTINGHR defaults to 40, giving a reading of 30 against threshold 40.
                    lowHR = Integer.parseInt(sp.getString("LOWRESTINGHR", "40"));
                    text = String.format(getResources().getString(R.string.lower_resting_hr_msg), "" + ( lowHR - 10));
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.LOWER_RESTING_HR));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_LOWER_RESTING_HR, alarmTime, "" + (lowHR - 10), Calendar.getInstance().getTime().getTime(), "" + lowHR);
                    json = "Event generated from Simulator { EventTypeId:1030, value:" + (lowHR - 10);
                    json += ", time: " + alarmTime;
                    showMessage("Low resting heart rate event generated successfully");
                    break;
                case R.id.btn_low_glucose:
                    // Glucose thresholds are read with getInt rather than parsed from a string;
                    // default 60 gives a reading of 55.
                    int lowGlocuse = SharePreferenceManager.getInstance().getSharePreference().getInt("LowGLOCUSEThreshold", 60);
                    int value = lowGlocuse - 5;
                    json = "Event generated from Simulator {EventTypeId:1032, value:" + value + ", time: " + alarmTime;
                    text = String.format(getResources().getString(R.string.lower_glucose_msg), "" + value);
                    // Both glucose cases use the same NotificationData.GLUCOSE kind; only the
                    // message resource tells low from high.
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.GLUCOSE));
                    // Here alarmTime fills both time arguments, where the other cases pass a
                    // freshly read current time.
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_LOW_GLOCUSE, alarmTime, "" + value, alarmTime, "" + lowGlocuse);
                    showMessage("Low Glucose event generated successfully");
                    break;
                case R.id.btn_high_glucose:
                    int highGlocuse = SharePreferenceManager.getInstance().getSharePreference().getInt("HighGLOCUSEThreshold", 180);
                    // Default 180 gives a reading of 185.
                    value = highGlocuse + 5;
                    json = "Event generated from Simulator {EventTypeId:1033, value:" + value + ", time: " + alarmTime;
                    text = String.format(getResources().getString(R.string.higher_glucose_msg), "" + value);
                    Cache.getInstance().addNewNotification(new NotificationData(0, text, alarmTime, NotificationData.GLUCOSE));
                    BleService.uploadEvent(WebAPIManager.TYPE_ID_HIGH_GLOCUSE, alarmTime, "" + value, alarmTime, "" + highGlocuse);
                    showMessage("High Glucose event generated successfully");
                    break;
                // Leaves json as the bare prefix, so the log still receives a line.
                default:
                    break;
            }
            // Runs after every case, including a SpO2 parse failure, and closes the brace opened
            // in the prefix.
            WistbandApplication.appendLog(json + "}", "api");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure, which Android uses to keep its contents out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_simulator);
        ((TextView) findViewById(R.id.actionbar_title)).setText("Simulator");
        // All thirteen buttons share the one listener; a new button needs both a registration here
        // and a case in the switch, or its clicks only write the bare log line.
        findViewById(R.id.btn_lower_hr).setOnClickListener(onClickListener);
        findViewById(R.id.btn_higher_hr).setOnClickListener(onClickListener);
        findViewById(R.id.btn_no_hr).setOnClickListener(onClickListener);
        findViewById(R.id.btn_lower_spo2).setOnClickListener(onClickListener);
        findViewById(R.id.btn_fall_detection).setOnClickListener(onClickListener);
        findViewById(R.id.btn_higher_ptt).setOnClickListener(onClickListener);
        findViewById(R.id.btn_lower_ptt).setOnClickListener(onClickListener);
        findViewById(R.id.btn_higher_omron).setOnClickListener(onClickListener);
        findViewById(R.id.btn_lower_omron).setOnClickListener(onClickListener);
        findViewById(R.id.btn_lower_resting_hr).setOnClickListener(onClickListener);
        findViewById(R.id.btn_higher_resting_hr).setOnClickListener(onClickListener);
        findViewById(R.id.btn_low_glucose).setOnClickListener(onClickListener);
        findViewById(R.id.btn_high_glucose).setOnClickListener(onClickListener);
    }

    /**
     * Display message in an alert dialog
     */
    private void showMessage(String msg) {
        // Each call builds and shows a new dialog, so repeated clicks stack dialogs; the OK button
        // only dismisses the one it belongs to.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    /**
     * Ends the activity without saving or clearing any state.
     */
    public void onCloseClick(View view) {
        finish();
    }
}
