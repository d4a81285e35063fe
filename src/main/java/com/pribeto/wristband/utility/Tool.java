/*
 * Static helpers for a wristband companion app: chart tab labels, temperature and number
 * formatting, network checks, band connection state, BLE characteristic lookup, firmware checks,
 * relative-time text, calendar period boundaries and Bundle conversion for health records. Some
 * calls share state. getTabInfo reads the type stored by setChartDataType. changeBandState moves
 * WistbandApplication.bandStatus forward, and isBandConnected reads it. The period helpers all
 * work through one synchronized Calendar. showProgressBar and hideProgressBar share one static
 * dialog. setCurrentPrefix must run before getCurrentPrefix and getBandResetTime return anything
 * but -1.
 */
package com.pribeto.wristband.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.ConsertFormActivity;
import com.pribeto.wristband.Global;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.ble.BcmGattAttributes;
import com.pribeto.wristband.data.BLEConnectionData;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.LogoActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Holds only static members, and its static fields are process-wide state shared by every caller.
 */
public class Tool {

	/**
	 * Integer millisecond units used by getTimeAgo. DAY_MILLIS is 86,400,000, which still fits in
	 * an int, and divisions by these units truncate toward zero.
	 */
	private final static int SECOND_MILLIS = 1000;
	private final static int MINUTE_MILLIS = SECOND_MILLIS * 60;
	private final static int HOUR_MILLIS = MINUTE_MILLIS * 60;
	private final static int DAY_MILLIS = HOUR_MILLIS * 24;
	/**
	 * Fixed zero-offset zone used by getUtcTodayDate, so its midnight does not depend on the
	 * device zone.
	 */
	private static final TimeZone UTC = new SimpleTimeZone(0, "UTC");

	/**
	 * Selected chart data type read by getTabInfo. The initial 0 matches no case there, so until
	 * setChartDataType is called getTabInfo returns a TabInfo holding only its own defaults.
	 */
	private static int CHART_DATA_TYPE = 0;
	/**
	 * Cached internet state set elsewhere. isNetworkAvailable falls back to it when the active
	 * network is connected but not validated.
	 */
	public static boolean isConnectedToInternet = false;

	public static int getChartDataType() {
		return CHART_DATA_TYPE;
	}

	public static void setChartDataType(int dataType){
		CHART_DATA_TYPE = dataType;
	}

	/**
	 * Builds a new TabInfo on each call from CHART_DATA_TYPE, filling string resource IDs for the
	 * titles, subtitles, unit and marker view captions. A type with no case returns the object
	 * untouched.
	 */
	public static TabInfo getTabInfo(){

		TabInfo tabInfo = new TabInfo();

		switch (CHART_DATA_TYPE){

			case 21:
				tabInfo.dataType = 21;
				tabInfo.displayDataTypeRId.set(R.string.data_type_hr);
				tabInfo.preUnitSubTitle.set(R.string.non_ac_hr);
				tabInfo.numberLevelSubTitle.set(R.string.data_type_hr);
				tabInfo.unit.set(R.string.unit_hr);
				tabInfo.markerviewTodayTitle = R.string.data_type_hr;
				tabInfo.markerviewAllHistoryTitle = R.string.average_hr;
				break;

			case 40967:
				tabInfo.dataType = 40967;
				tabInfo.displayDataTypeRId.set(R.string.data_type_spo2);
				tabInfo.preUnitSubTitle.set(R.string.average_spo2);
				tabInfo.numberLevelSubTitle.set(R.string.average_spo2);
				tabInfo.unit.set(R.string.unit_spo2);
				tabInfo.markerviewTodayTitle = R.string.data_spo2_title;
				tabInfo.markerviewAllHistoryTitle = R.string.average_spo2;
				break;
			case 40969:
				tabInfo.dataType = 40969;
				tabInfo.displayDataTypeRId.set(R.string.data_type_sdnn);
				tabInfo.preUnitSubTitle.set(R.string.average_sdnn);
				tabInfo.numberLevelSubTitle.set(R.string.average_sdnn);
				tabInfo.unit.set(R.string.unit_sdnn);
				tabInfo.markerviewAllHistoryTitle = R.string.average_sdnn;
				tabInfo.markerviewTodayTitle = R.string.data_sdnn_title;

				break;
			case 40968:
				tabInfo.dataType = 40968;
				tabInfo.preUnitSubTitle.set(R.string.average);
				tabInfo.numberLevelSubTitle.set(R.string.average);
				tabInfo.unit.set(R.string.unit_bp);
				tabInfo.markerviewTodayTitle = R.string.empty;
				tabInfo.markerviewAllHistoryTitle = R.string.empty;
				// These two cases also fill number2 with 80, which the other cases leave unset.
				tabInfo.number2.set(80f);
				tabInfo.displayDataTypeRId.set(R.string.data_type_bp);
				// Left and right titles are set only in these two cases, for a reading shown as a
				// pair of averages.
				tabInfo.leftTitle.set(R.string.average_sbp);
				tabInfo.rightTitle.set(R.string.average_dbp);

				break;

			case 40976:
				tabInfo.dataType = 40976;
				tabInfo.preUnitSubTitle.set(R.string.average);
				tabInfo.numberLevelSubTitle.set(R.string.average);
				tabInfo.unit.set(R.string.unit_bp);
				tabInfo.markerviewTodayTitle = R.string.empty;
				tabInfo.markerviewAllHistoryTitle = R.string.empty;
				tabInfo.number2.set(80f);
				tabInfo.displayDataTypeRId.set(R.string.real_sp_dp);
				tabInfo.leftTitle.set(R.string.real_sp_average);
				tabInfo.rightTitle.set(R.string.real_dp_average);

				break;

			case 19:
				tabInfo.dataType = 19;
				tabInfo.displayDataTypeRId.set(R.string.data_type_step);
				tabInfo.preUnitSubTitle.set(R.string.accumulated_step);
				tabInfo.numberLevelSubTitle.set(R.string.average_steps);
				tabInfo.unit.set(R.string.unit_step);
				tabInfo.markerviewTodayTitle = R.string.accumulated_step;
				tabInfo.markerviewAllHistoryTitle = R.string.empty;
				break;

			case 40972:

				tabInfo.dataType = 40972;
				tabInfo.displayDataTypeRId.set(R.string.data_type_ac);
				tabInfo.preUnitSubTitle.set(R.string.accumulated_ac);
				tabInfo.numberLevelSubTitle.set(R.string.average_ac);
				tabInfo.unit.set(R.string.unit_act_time);
				tabInfo.markerviewTodayTitle = R.string.data_type_ac;
				tabInfo.markerviewAllHistoryTitle = R.string.accumulated_ac;
				break;

			case 40971:
				tabInfo.dataType = 40971;
				tabInfo.displayDataTypeRId.set(R.string.data_type_calories);
				tabInfo.preUnitSubTitle.set(R.string.average_calories);
				tabInfo.numberLevelSubTitle.set(R.string.average_calories);
				tabInfo.unit.set(R.string.unit_calories);
				tabInfo.markerviewTodayTitle = R.string.calories;
				tabInfo.markerviewAllHistoryTitle = R.string.empty;
				break;

			case 40988:
				tabInfo.dataType = 40988;
				tabInfo.displayDataTypeRId.set(R.string.data_type_weight);
				tabInfo.preUnitSubTitle.set(R.string.average_weight);
				tabInfo.numberLevelSubTitle.set(R.string.average_weight);
				tabInfo.unit.set(R.string.unit_weight);
				tabInfo.markerviewTodayTitle = R.string.weight;
				tabInfo.markerviewAllHistoryTitle = R.string.average_weight;
				break;

			case 40977:
				tabInfo.dataType = 40977;
				tabInfo.displayDataTypeRId.set(R.string.data_type_omron_hr);
				tabInfo.preUnitSubTitle.set(R.string.non_ac_omron_hr);
				tabInfo.numberLevelSubTitle.set(R.string.average_omron_hr);
				tabInfo.unit.set(R.string.unit_hr);
				tabInfo.markerviewTodayTitle = R.string.average_omron_hr;
				tabInfo.markerviewAllHistoryTitle = R.string.average_omron_hr;
				break;

			case 40980:

				tabInfo.dataType = 40980;
				tabInfo.displayDataTypeRId.set(R.string.data_type_glu);
				tabInfo.preUnitSubTitle.set(R.string.average_glucose);
				tabInfo.numberLevelSubTitle.set(R.string.average_glucose);
				tabInfo.unit.set(R.string.unit_glucose);
				tabInfo.markerviewTodayTitle = R.string.glucose;
				tabInfo.markerviewAllHistoryTitle = R.string.average_glucose;
				break;

		}
		return tabInfo;

	}

	/**
	 * Convert Degree celsius to Fahrenheit
	 *
	 * @param celsius
	 * @return
	 */
	public static float convertToFahrenheit(float celsius) {
		// Multiplies by 1.8, adds 32 and rounds to at most two decimals by formatting and
		// re-parsing. For example, 36.6 gives 65.88 + 32 = 97.88.
		float fahrenheit = Float.parseFloat(getDecimalFormat("#.##").format((celsius * 1.8f) + 32));

		return fahrenheit;
	}




	/**
	 * Returns the class name of the top activity in the first task ActivityManager reports. If any
	 * step throws, for example on an empty task list, it returns an empty string.
	 */
	public static String getCurrentActivity(Context context) {

		String ACTIVITY = "";

		try {
			ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
			ACTIVITY = foregroundTaskInfo.topActivity.getClassName();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
			String currentRunningActivityName = runningAppProcessInfo.get(0).processName;

			Log.d("TAG", "getCurrentActivity: " + ACTIVITY + " Package:" + foregroundTaskInfo.topActivity.getPackageName());


			return ACTIVITY;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return "";

	}

	/**
	 * Shows a message dialog whose single button dismisses it, so onDismissListener runs on that
	 * button as well as on any other dismissal. The returned Dialog is already showing.
	 */
	public static Dialog showAlert(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener) {

		Dialog dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss())
				.setOnDismissListener(onDismissListener)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Same as showAlert, except that the button label comes from R.string.str_ok instead of
	 * R.string.ok.
	 */
	public static Dialog showAlert1(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener) {

		Dialog dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(R.string.str_ok), (dialogInterface, i) -> dialogInterface.dismiss())
				.setOnDismissListener(onDismissListener)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Output pattern and zone are whatever the shared UiTool.detailDateFormat holds.
	 */
	public static String convertTimetoDateString(long mils) {
		return UiTool.detailDateFormat.format(new Date(mils));
	}

	/**
	 * Starts from the US number instance, so the decimal separator is a dot and grouping uses
	 * commas whatever the device locale. With pattern "#.##", 3.14159 formats as "3.14".
	 */
	public static DecimalFormat getDecimalFormat(String formatPattern) {
		DecimalFormat format = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);

		format.applyPattern(formatPattern);
		return format;
	}

	public static Date currentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Combines a cached flag with the live network state. With no active network, or one neither
	 * connected nor connecting, it returns false. A validated network returns true. A connected
	 * but unvalidated one returns the cached isConnectedToInternet, and an exception while
	 * querying returns true.
	 */
	public static boolean isNetworkAvailable(Context context) {

		// Seeded from the cached flag, but on every path this value is only logged before being
		// replaced or ignored.
		boolean isOnline = isConnectedToInternet;

		WistbandApplication.appendLog("isConnectedToInternet->" + isOnline, "connection");
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		try {
			if (activeNetworkInfo != null && (activeNetworkInfo.isConnected() || activeNetworkInfo.isConnectedOrConnecting())) {
				NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
				// NET_CAPABILITY_VALIDATED means the platform has confirmed that the network
				// reaches the internet, not merely that a link is up.
				isOnline = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
				WistbandApplication.appendLog("isNetworkAvailable->" + isOnline, "connection");

				// An unvalidated network defers to the cached flag instead of reporting offline
				// outright.
				if (!isOnline)
					return isConnectedToInternet;

				return isOnline;
			}

		} catch (Exception e) {
			e.printStackTrace();
			WistbandApplication.appendLog("isNetworkAvailable()->" + e, "connection");
			// An exception reports online, so callers carry on as if a connection exists.
			return true;

		}

		return false;
	}

	/**
	 * Runs one ping in a child process and treats exit status 0 as reachable. waitFor blocks the
	 * calling thread until that process ends. Any failure to start it or wait for it gives false.
	 */
	public static boolean internetIsConnected() {
		try {
			String command = "ping -c 1 google.com";
			return (Runtime.getRuntime().exec(command).waitFor() == 0);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Values stored under MixedDataOperation by setMixedDataOperation. getMixedDataOperation reads
	 * 0, DEFAULT, when nothing has been stored.
	 */
	public interface MixedDataOperation {
		int DEFAULT = 0;
		int RESET_COUNTER = 2;
	}


	/**
	 * Finds the latest prefix whose reset time has already passed and stores it together with the
	 * next reset time. Starting at 94, it calls getResetTime for rising prefixes until one lies in
	 * the future. Each step adds 2^24 seconds, which is 16,777,216 s or about 194 days.
	 */
	public static void setCurrentPrefix() {

		// getCurrentUTC is the current instant with its milliseconds dropped, and it is compared
		// with the whole-second values that getResetTime returns.
		long currTime = getCurrentUTC();
		// This formatter uses the default zone and is used only for log output.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		int i = 0;
		long bandResetTime;

		// The do-while makes at least one call, so bandResetTime is always assigned before the
		// loop condition and the writes below read it.
		do {
			int prefix = i + 94;
			bandResetTime = getResetTime(prefix);

			Log.d("KT", "setCurrentPrefix: " + format.format(bandResetTime));
			i += 1;
		} while (bandResetTime <= currTime);

		SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
		// i ends two past the stored prefix: one step for the prefix that passed now and one for
		// the increment after it. If now lies between the reset times of prefixes 100 and 101, the
		// loop exits after testing 101 with i = 8, giving 6 + 94 = 100. If now is earlier than
		// prefix 94's time, the first pass exits with i = 1 and 93 is stored.
		int currentPrefix = (i - 2) + 94;
		editor.putInt("CurrentPrefix", currentPrefix);
		// bandResetTime here is the first reset time after now, which belongs to prefix
		// currentPrefix + 1.
		editor.putLong("NextResetTime", bandResetTime);
		// commit writes synchronously, so getCurrentPrefix and getBandResetTime see the new values
		// as soon as this method returns.
		editor.commit();

		WistbandApplication.appendLog("setCurrentPrefix: Current prefix =" + currentPrefix+ "\n" + "setCurrentPrefix: Current bandResetTime =" + (bandResetTime) + "->" + format.format(bandResetTime), "connection");

	}

	/**
	 * Returns -1 until setCurrentPrefix has stored a value.
	 */
	public static int getCurrentPrefix() {
		return SharePreferenceManager.getInstance().getSharePreference().getInt("CurrentPrefix", -1);
	}

	/**
	 * Returns -1 until setCurrentPrefix has stored a value. Otherwise it is the first reset time
	 * after the moment setCurrentPrefix ran.
	 */
	public static long getBandResetTime() {
		return SharePreferenceManager.getInstance().getSharePreference().getLong("NextResetTime", -1);
	}

	/**
	 * Stored with a synchronous commit, so a getMixedDataOperation call right after this sees the
	 * new value.
	 */
	public static void setMixedDataOperation(int operation) {
		SharePreferenceManager sharedPref = SharePreferenceManager.getInstance();
		sharedPref.getEditor().putInt("MixedDataOperation", operation).commit();
	}

	public static int getMixedDataOperation() {
		SharePreferenceManager sharedPref = SharePreferenceManager.getInstance();
		return sharedPref.getSharePreference().getInt("MixedDataOperation", 0);
	}

	/**
	 * Returns false when bandTime lies in the span from local midnight seven days ago to local
	 * midnight seven days ahead, and true otherwise. bandTime is compared as raw milliseconds; the
	 * seconds-truncated currTime appears only in the log text.
	 */
	public static boolean IsConsiderMixedData(long bandTime) {

		// window of 7 days before and 7 days after today
		long startTime = getUTC(-7);
		long endTime = getUTC(7);

		long currTime = millisToUTC(bandTime);

		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Log.d("TAG", "IsConsiderMixedData: start " + format.format(startTime)+" end "+format.format(endTime)+" bandTime "+format.format(currTime) );

		// Both ends are inclusive, so a time exactly on either boundary midnight counts as inside
		// and returns false.
		if (bandTime >= startTime && bandTime <= endTime) {
			return false;
		}

		WistbandApplication.appendLog("IsConsiderMixedData: start " + format.format(startTime) + " end " + format.format(endTime) + " bandTime " + format.format(currTime), "connection");
		return true;

	}

	/**
	 * Any status other than DISCONNECTED, compared without case, counts as connected, including
	 * Connecting and an empty string. bandStatus must never be null here.
	 */
	public static boolean isBandConnected() {
		return !WistbandApplication.bandStatus.equalsIgnoreCase("DISCONNECTED");
	}

	/**
	 * Returns true only when the package name equals one specific value, compared without case,
	 * and mirrors the answer into the is_tablet preference. Writing false first means a stale true
	 * is overwritten on every call.
	 */
	public static boolean checkIsTablet(Context context) {
		boolean result = false;
		String packageName = context.getPackageName();
		SharePreferenceManager preferences = SharePreferenceManager.getInstance();

		preferences.getEditor().putBoolean("is_tablet", false).commit();

		if (packageName.equalsIgnoreCase("com.trkd_homecare")) {
			result = true;
			preferences.getEditor().putBoolean("is_tablet", true).commit();
		}

		return result;
	}

	/**
	 * On tablet builds whose permission flow has finished, schedules a start activity to launch
	 * one second later through an exact wake-up alarm. It does not end the current process itself.
	 * On other builds, or while permissions are still pending, nothing is scheduled.
	 */
	public static void restartApplication(Context context) {


		boolean isTablet = Tool.checkIsTablet(context);
		Log.d("IN App restart:", isTablet + "");
		Global.writeLog("restartApplication isTablet:" + isTablet);
		if (isTablet) {

			// Reads a separate preferences file named PREF, not the one behind
			// SharePreferenceManager.
			SharedPreferences preferences = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);

			boolean hasPermissionCompleted = preferences.getBoolean("key_permission_complete", false);
			if (hasPermissionCompleted) {

				WistbandApplication.appendLog("Staring Activity in 1 sec", "connection");
				Global.writeLog("restartApplication Staring Activity in 1 sec");

				// Target checks run in order. Removed consent, or consent recorded as not given,
				// goes to the consent form. Otherwise a logged-in user gets LogoActivity with cmd
				// set to gotoDashboard, and anyone else gets plain LogoActivity. has_consent
				// defaults to true, so a missing key does not force the consent form.
				Intent intent = new Intent(context, LogoActivity.class);

				if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_consent_removed", false)) {
					intent = new Intent(context, ConsertFormActivity.class);
				} else if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_consent", true)) {
					intent = new Intent(context, ConsertFormActivity.class);
				} else if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
					intent = new Intent(context, LogoActivity.class);
					intent.putExtra("cmd", "gotoDashboard");
				}

				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				TaskStackBuilder builder = TaskStackBuilder.create(context);
				builder.addNextIntent(intent);

				// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
				// PendingIntent and replace its extras. Setting an alarm for the same
				// PendingIntent cancels the earlier one, so only the latest target launches.
				PendingIntent pendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

				// Fires at wall-clock now plus 1000 ms, waking the device and running even in idle
				// mode.
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
				Log.d("TAG", "restartApplication: 111");


			} else {
				WistbandApplication.appendLog("Permission is still pending", "connection");
			}

		}


	}


	/**
	 * Starts AppJobService four times, with action codes 21, 12, 33 and 41 in that order.
	 * AppState.sContext must already be set. Whether the jobs run in that order depends on
	 * WistbandApplication.startAppJobService.
	 */
	public static void callAPIsBeforeStartApp() {

		Intent intent1 = new Intent(AppState.sContext, AppJobService.class);
		intent1.putExtra("action", IService.UPLOAD_DEVICE_INFO);
		WistbandApplication.startAppJobService(AppState.sContext, intent1);

		Intent intent2 = new Intent(AppState.sContext, AppJobService.class);
		intent2.putExtra("action", IService.GET_USER_PROFILE);
		WistbandApplication.startAppJobService(AppState.sContext, intent2);

		Intent intent4 = new Intent(AppState.sContext, AppJobService.class);
		intent4.putExtra("action", IService.GET_REMINDER_LIST);
		WistbandApplication.startAppJobService(AppState.sContext, intent4);

		Intent intent5 = new Intent(AppState.sContext, AppJobService.class);
		intent5.putExtra("action", IService.MATRIX_THRESHOLD);
		WistbandApplication.startAppJobService(AppState.sContext, intent5);

	}

	/**
	 * Moves WistbandApplication.bandStatus along a fixed sequence and ignores any step that does
	 * not follow from the current status. The sequence runs from empty or DISCONNECTED to
	 * Connecting, Connected, Service_Discovering, Service_Discovered and Synchronizing. The switch
	 * on newBandState is case-sensitive, so a differently cased or unknown value changes nothing,
	 * while the checks on the old status ignore case.
	 */
	public static void changeBandState(String newBandState) {

		WistbandApplication.appendLog("changeBandState: New:" + newBandState + ", Old:" + WistbandApplication.bandStatus, "connection");

		switch (newBandState) {
			case "Connecting":

				// A blank status counts as the initial state, the same as DISCONNECTED.
				if (WistbandApplication.bandStatus.equalsIgnoreCase("DISCONNECTED") || WistbandApplication.bandStatus.trim().length() == 0) {
					WistbandApplication.bandStatus = newBandState;
				}

				break;

			case "Connected":

				if (WistbandApplication.bandStatus.equalsIgnoreCase("Connecting")) {
					WistbandApplication.bandStatus = newBandState;
				}

				break;

			case "DISCONNECTED":

				// DISCONNECTED is applied whatever the current status, so it always restarts the
				// sequence.
				WistbandApplication.bandStatus = newBandState;

				break;

			case "Service_Discovered":

				// Service_Discovered is reached from Service_Discovering, or back from
				// Synchronizing once a sync ends.
				if (WistbandApplication.bandStatus.equalsIgnoreCase("Service_Discovering") || WistbandApplication.bandStatus.equalsIgnoreCase("Synchronizing")) {
					WistbandApplication.bandStatus = newBandState;
				}
				break;

			case "Service_Discovering":

				if (WistbandApplication.bandStatus.equalsIgnoreCase("Connected")) {
					WistbandApplication.bandStatus = newBandState;
				}

				break;

			case "Synchronizing":

				if (WistbandApplication.bandStatus.equalsIgnoreCase("Service_Discovered")) {
					WistbandApplication.bandStatus = newBandState;
				}

				break;
		}


	}


	/**
	 * Formats the current instant as UTC wall-clock text and parses it back in the same zone. That
	 * yields the same instant with its milliseconds dropped, so a time ending in 123 ms comes back
	 * ending in 000. If parsing fails, the untruncated time is returned.
	 */
	public static long getCurrentUTC() {    // Returns the UTC Timestamp in 'Milliseconds'

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedDate = sdf.format(calendar.getTimeInMillis());

		try {
			Date date = sdf.parse(formattedDate);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar.getTimeInMillis();

	}

	/**
	 * Moves to local midnight today and shifts by numDays whole calendar days; negative values go
	 * back. It then does the same UTC round trip as getCurrentUTC, which leaves the value
	 * unchanged because it is already on a whole second. The result is local midnight, not UTC
	 * midnight.
	 */
	public static long getUTC(int numDays) {

		Calendar cal = Calendar.getInstance();// current day.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, numDays);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedDate = sdf.format(cal.getTimeInMillis());

		try {
			Date date = sdf.parse(formattedDate);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cal.getTimeInMillis();
	}

	/**
	 * Round-trips milliSeconds through UTC text, returning the same instant truncated to whole
	 * seconds: 12,345 ms becomes 12,000 ms.
	 */
	public static long millisToUTC(long milliSeconds) {    // convert milliSeconds to UTC timestamp

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedDate = sdf.format(calendar.getTimeInMillis());

		try {
			Date date = sdf.parse(formattedDate);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar.getTimeInMillis();


	}

	/**
	 * Writes prefix into index 3 of a four-byte little-endian buffer whose lower bytes are zero,
	 * so getInt reads prefix shifted left 24 bits as seconds. For example, 94 gives 94 ×
	 * 16,777,216 = 1,577,058,304 seconds, which is then scaled to milliseconds. The byte cast
	 * keeps only eight bits, so only 0 to 127 give non-negative results.
	 */
	public static long getResetTime(int prefix){

		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(0, (byte)0);
		buffer.put(1, (byte)0);
		buffer.put(2, (byte)0);
		buffer.put(3, (byte)prefix);

		// The 1000L multiplier makes the product long, so it cannot overflow int.
		return  (buffer.getInt() * 1000L);

	}

	/**
	 * Asks for the soft keyboard for the focused view. With no focused view it
	 * does nothing, and any exception is printed and swallowed.
	 */
	public static  void showKeyBoard(Activity activity) {
		try {
			View view = activity.getCurrentFocus();

			if (view != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a GATT characteristic by a logical title, compared without case, in one of two
	 * per-device UUID tables. The first table is used when device_type matches its type literal,
	 * or when the connected device's own type matches it or is empty. The second is used only when
	 * device_type matches the other literal. An unknown title or type returns null.
	 */
	public static BluetoothGattCharacteristic getCharacteristics(String uuidTitle, String device_type) {

		Log.d("append", "getCharacteristics: "+uuidTitle+" "+device_type);

		// When device_type does not match, the connected device's type is read, so mBleManager,
		// its device and the type value must all be non-null here.
		if (device_type.equalsIgnoreCase("WB-100") || WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("WB-100") || WistbandApplication.mBleManager.getDevice().type.get().equalsIgnoreCase("")) { // Compatable with WB-100
			if (uuidTitle.equalsIgnoreCase("STEP")) {
				return BcmGattAttributes.get("e2e20007-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("HR")) {
				return BcmGattAttributes.get("e2e20001-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("BP")) {
				return BcmGattAttributes.get("e2e20004-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("SPO2")) {
				return BcmGattAttributes.get("e2e20003-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("SDNN")) {
				return BcmGattAttributes.get("e2e20005-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("WEAR")) {
				return BcmGattAttributes.get("e2e2000e-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("EMERGENCY")) {
				return BcmGattAttributes.get("e2e2000d-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("FALL_ALARM")) {
				return BcmGattAttributes.get("e2e20009-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("ACTIVE_MINUTE")) {
				return BcmGattAttributes.get("e2e2000c-1b06-4225-a8bd-ab36bacc0756");
			}
		} else if (device_type.equalsIgnoreCase("WB200")) { // Compatable with WB-200

			// Only the device_type argument selects this table. It adds SPO2_WRIST, TEMP and ECG,
			// while WEAR exists only in the first table.
			if (uuidTitle.equalsIgnoreCase("STEP")) {
				return BcmGattAttributes.get("e2e21007-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("HR")) {
				return BcmGattAttributes.get("e2e21001-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("BP")) {
				return BcmGattAttributes.get("e2e21004-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("SPO2")) {
				return BcmGattAttributes.get("e2e21003-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("SPO2_WRIST")) {
				return BcmGattAttributes.get("e2e2100e-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("TEMP")) {
				return BcmGattAttributes.get("e2e2100f-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("ECG")) {
				return BcmGattAttributes.get("e2e21010-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("SDNN")) {
				return BcmGattAttributes.get("e2e21005-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("EMERGENCY")) {
				return BcmGattAttributes.get("e2e2100d-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("FALL_ALARM")) {
				return BcmGattAttributes.get("e2e21009-1b06-4225-a8bd-ab36bacc0756");

			} else if (uuidTitle.equalsIgnoreCase("ACTIVE_MINUTE")) {
				return BcmGattAttributes.get("e2e2100c-1b06-4225-a8bd-ab36bacc0756");
			}
		}

		return null;
	}

	/**
	 * Maps a UUID string, compared without case, to a fixed English label. For measurement titles
	 * present in both device tables, either UUID gives the same label. Anything unrecognized is
	 * returned unchanged, including null.
	 */
	public static String getCharacteristicName(String uuid) { // Not Localized
		if ("e2e2000c-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e2100c-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Active Minutes";

		} else if ("e2e20007-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e21007-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Steps";

		} else if ("e2e20900-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Enable Vibrate";

		} else if ("e2e20800-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Gesture";

		} else if ("e2e20001-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e21001-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "HR";

		} else if ("e2e20003-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e21003-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "SpO2";

		} else if ("e2e20004-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e21004-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "BP";

		} else if ("e2e2000d-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e2100d-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "EMERGENCY";

		} else if ("e2e20005-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e21005-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "SDNN";

		} else if ("e2e20009-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid) || "e2e21009-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Fall Alarm";

		} else if ("e2e2000a-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Battery";

		} else if ("e2e2000e-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Weared FLAG";

		} else if ("e2e2000b-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Firmware version";

		} else if ("e2e20200-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Current Time";

		} else if ("e2e20100-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "User Information";

		} else if ("e2e20300-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "BP Calibration";

		} else if ("e2e20400-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "BP Scheduler";

		} else if ("e2e20700-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "HR Threshold";

		} else if ("e2e21a00-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Message";

		} else if ("e2e20600-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "HRV Scheduler";

		} else if ("e2e20500-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "SPO2 Scheduler";

		} else if ("e2e2100e-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "SPO2 Wrist";

		} else if ("e2e2100f-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "TEMP";

		} else if ("e2e21010-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "ECG";

		} else if ("e2e21900-1b06-4225-a8bd-ab36bacc0756".equalsIgnoreCase(uuid)) {
			return "Display ClockInfo";

		} else {
			return uuid;
		}
	}


	//Firmware checking for WB-100 And WB-200
	public static boolean checkOldFirmWare() {

		// Returns true when the connected device reports old firmware. For the first type that
		// means a version starting with f and numbering 46 or less; for the second, one starting
		// with t and numbering below 6. A missing device, another type, another prefix or an
		// unparsable number leaves false. For example, "F46" lowercases to "f46", strips to 46 and
		// returns true, while "F47" returns false.
		boolean status = false;

		if (WistbandApplication.mBleManager != null && WistbandApplication.mBleManager.getDevice() != null) {
			BleDevice bleDevice = WistbandApplication.mBleManager.getDevice();
			String firmwareVersion = bleDevice.firmwareVersion.get().trim();

			if (bleDevice.type.get().equalsIgnoreCase("WB-100") || bleDevice.type.get().equalsIgnoreCase("WB-100")) {
				try {

					if (firmwareVersion.toLowerCase().startsWith("f")) {
						// replace removes every f in the text, not only the leading one, before
						// parsing.
						int version = Integer.parseInt(firmwareVersion.toLowerCase().replace("f", ""));

						if (version <= 46) {
							status = true;
						} else {
							status = false;
						}

					} else {
						status = false;
					}

				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}

			} else if (bleDevice.type.get().equalsIgnoreCase("WB200")) {
				try {

					if (firmwareVersion.toLowerCase().startsWith("t")) {
						int version = Integer.parseInt(firmwareVersion.toLowerCase().replace("t", ""));

						if (version < 6) {
							status = true;
						} else {
							status = false;
						}

					} else {
						status = false;
					}

				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}

			}

		}

		return status;
	}

	/**
	 * Returns true when the connected device's firmware starts with f and its number is 50 or
	 * more, whatever the device type. "f49" gives false and "f50" gives true, while a missing
	 * device or unparsable text leaves false.
	 */
	public static boolean checkFirmWare50() {

		boolean status = false;

		if (WistbandApplication.mBleManager != null && WistbandApplication.mBleManager.getDevice() != null) {
			BleDevice bleDevice = WistbandApplication.mBleManager.getDevice();
			String firmwareVersion = bleDevice.firmwareVersion.get().trim();

			Log.i("-firmware50", "" + firmwareVersion);
			try {

				if (firmwareVersion.toLowerCase().startsWith("f")) {
					int version = Integer.parseInt(firmwareVersion.toLowerCase().replace("f", ""));
					Log.i("firmware50", "" + firmwareVersion);
					Log.i("firmware50", "" + version);

					if (version >= 50 || version == 501) {
						status = true;
					} else {
						status = false;
					}

				} else {
					status = false;
				}

			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

		}

		return status;
	}

	/**
	 * Splits a non-negative span into minutes, leftover seconds and leftover milliseconds, with no
	 * cap on minutes. For 125,450 ms: sec is 125, min is 2 and millisec is 450; then sec becomes
	 * 125 − 120 = 5, giving "2 mins 5 sec 450 ms". A negative span is echoed inside an error text.
	 */
	public static String timeDifference(long differenceTime) { // Not Localized

		String timeDifference = "";

		if (differenceTime >= 0) {

			long sec;
			long millisec;
			long min;

			sec = differenceTime / 1000;
			min = differenceTime / MINUTE_MILLIS;

			millisec = differenceTime - (sec * 1000);
			sec = sec - (min * 60);

			timeDifference = min + " mins " + sec + " sec " + millisec + " ms";

		} else {
			timeDifference = "Wrong times - " + differenceTime;
		}

		return timeDifference;
	}


	/**
	 * get the time ago string
	 *
	 * @param resources
	 * @param mils
	 * @return
	 */
	public static String getTimeAgo(Context resources, long mils) {

		// The threshold is 10^12, so a seconds value such as 1,700,000,000 falls below it and is
		// scaled by 1000.
		if (mils < 1000000000000L) {
			// if timestamp given in seconds, convert to millis
			mils *= 1000;
		}

		long now = currentDate().getTime();
		// A time after now, or zero or negative input, returns the future-format string instead of
		// a count.
		if (mils > now || mils <= 0) {
			return resources.getString(R.string.tm_format_future);
		}

		final long diff = now - mils;
		// Buckets by elapsed time: under a minute shows seconds, under two minutes "1 min", and
		// under 50 minutes whole minutes. From 50 to 89 minutes it shows "1 hr", under 24 hours
		// whole hours, under 48 hours yesterday, and after that whole days. For 3 h 20 min,
		// 12,000,000 / 3,600,000 truncates to 3.
		if (diff < MINUTE_MILLIS) {
			long sec = diff / SECOND_MILLIS;
			// Under one second, the seconds string is shown with no number in front.
			if (sec > 0) {
				return sec + " " + resources.getString(R.string.tm_format_sec_ago);
			} else {
				return resources.getString(R.string.tm_format_sec_ago);
			}

		}
		if (diff < 2 * MINUTE_MILLIS) {
			return "1 " + resources.getString(R.string.tm_format_min_ago);
		}
		if (diff < 50 * MINUTE_MILLIS) {
			return (diff / MINUTE_MILLIS) + " " + resources.getString(R.string.tm_format_mins_ago);
		}
		if (diff < 90 * MINUTE_MILLIS) {
			return "1 " + resources.getString(R.string.tm_format_hr_ago);
		}
		if (diff < 24 * HOUR_MILLIS) {
			return (diff / HOUR_MILLIS) + " " + resources.getString(R.string.tm_format_hrs_ago);
		}
		if (diff < 48 * HOUR_MILLIS) {
			return resources.getString(R.string.tm_format_yesterday);
		} else {
			return (diff / DAY_MILLIS) + " " + resources.getString(R.string.tm_format_days_ago);
		}
	}

	/**
	 * US grouping with no decimals, so 1234567 becomes "1,234,567".
	 */
	public static String formatNumber(long currentItemCount) {
		return NumberFormat.getInstance(Locale.US).format(currentItemCount);
	}

	/**
	 * Uses the device's default zone and locale. A new formatter per call means concurrent callers
	 * never share a SimpleDateFormat, which is not thread-safe.
	 */
	public static String formatDate(long nearestMonthDayTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		return dateFormat.format(nearestMonthDayTime);
	}

	/**
	 * The default NumberFormat keeps at most three fraction digits, so 1234.5678f prints as
	 * "1,234.568".
	 */
	public static String formatNumber(float currentItemCount) {
		return NumberFormat.getInstance(Locale.US).format(currentItemCount);
	}

	/**
	 * Multiplies by scaledDensity, which includes the user's font scale, so the result grows with
	 * the font-size setting as well as the screen density. AppState.sContext must be set.
	 */
	public static float convertDpToPixel(float dp) {
		Resources resources = AppState.sContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.scaledDensity);
		return px;
	}

	/**
	 * Gives today's midnight in UTC. HOUR is the 12-hour field, so setting it to 0 together with
	 * AM_PM as AM yields hour 0 of the current UTC day.
	 */
	public static Calendar getUtcTodayDate() {
		Calendar c = Calendar.getInstance(UTC);
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.AM_PM, Calendar.AM);
		return c;
	}

	/**
	 * Shows the default old-firmware message through the overload below.
	 */
	public static Dialog oldFirmwareFound(Context context) {
		return oldFirmwareFound(context, R.string.oldfirmWare_found);
	}

	/**
	 * Builds and shows an alert titled with the app name, showing the given message resource and
	 * an OK button that only dismisses. The dialog returned is already showing.
	 */
	public static Dialog oldFirmwareFound(Context context, int messageRid) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.app_name)
				.setMessage(messageRid)
				.setPositiveButton(R.string.str_ok, (dialogInterface, i) -> {
					dialogInterface.dismiss();
				});
		Dialog alertDialog = alertBuilder.create();
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Single Calendar shared by the period helpers below. Each helper that changes it synchronizes
	 * on it, and the nested calls in the end-time helpers re-enter the same monitor, which Java
	 * allows.
	 */
	private static Calendar sCalendar = Calendar.getInstance();

	/**
	 * A Calendar takes the default zone and locale when created, so replacing it makes later
	 * period calculations follow changes to those defaults. It also drops the Sunday first-day
	 * setting that getWeekBeginTime may leave behind.
	 */
	public static void resetCalender() {
		sCalendar = Calendar.getInstance();
	}

	/**
	 * Single progress dialog shared across the app. It keeps a reference to the Activity it was
	 * built with until hideProgressBar clears it.
	 */
	public static Dialog dialog = null;

	/**
	 * Shows the shared non-cancelable progress dialog unless the app mode is BACKGROUND or a
	 * dialog is already up, so repeated calls never stack dialogs.
	 */
	public static void showProgressBar(Activity context) {


		if (WistbandApplication.APP_MODE.equalsIgnoreCase("BACKGROUND")) {
			Log.e("MyApp", "showProgressBar: return");
			return;

		}

		if (dialog == null) {


			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setView(R.layout.layout_progress_dialog);
			dialog = builder.create();
			// The size is applied after show, when the window attributes exist, making the window
			// a square of the _60sdp dimension.
			dialog.show();
			if (dialog.getWindow() != null) {

				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				layoutParams.copyFrom(dialog.getWindow().getAttributes());
				int dimension = (int) context.getResources().getDimension(R.dimen._60sdp);

				layoutParams.width = dimension;
				layoutParams.height = dimension;
				dialog.getWindow().setAttributes(layoutParams);
			}

		}


	}

	/**
	 * Dismisses through WistbandApplication.dismissWithCheck and always resets the field, even if
	 * dismissal throws, so the next showProgressBar builds a fresh dialog.
	 */
	public static void hideProgressBar() {

		try {

			WistbandApplication.dismissWithCheck(dialog);


		} catch (Exception e) {

			e.printStackTrace();
		}

		dialog = null;
	}

	/**
	 * Truncates to midnight of the same day in sCalendar's zone, using the HOUR plus AM_PM pattern
	 * that all these helpers use.
	 */
	public static long convertToDailyTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the begin time of the week
	 */
	public static long getWeekBeginTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			// Setting DAY_OF_WEEK picks the Sunday inside the calendar's current week, which under
			// a Monday-first locale is the Sunday after timeMillis.
			sCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);

			// When that Sunday lies after the input, it restarts from midnight of timeMillis's day,
			// makes Sunday the first day of the week and steps back one day at a time; a Wednesday
			// steps back three days. The first-day setting stays on sCalendar for later calls until
			// resetCalender.
			if (timeMillis < sCalendar.getTimeInMillis()) {
				sCalendar.setTimeInMillis(convertToDailyTime(timeMillis));
				sCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
				while (sCalendar.get(Calendar.DAY_OF_WEEK) > sCalendar.getFirstDayOfWeek()) {
					sCalendar.add(Calendar.DATE, -1); // Substract 1 day until first day of week is day of week
				}
			}
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the endTime of the week
	 */
	public static long getWeekEndTime(long weekBeginTime) {
		synchronized (sCalendar) {
			// Adds six fixed 24-hour spans to the week start, landing on the start of the week's
			// seventh day.
			return getWeekBeginTime(weekBeginTime) + MILLIS_IN_DAY * 6;
		}
	}

	/**
	 * EndTime of the 7 days
	 */
	public static long getWeekDaysEndTime(long weekBeginTime) {
		// Moves seven calendar days past weekBeginTime and truncates to midnight, giving the start
		// of the day after a seven-day span.
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(weekBeginTime);
			sCalendar.add(Calendar.DAY_OF_YEAR, 7);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the begin time of the month
	 */
	public static long getMonthBeginTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			// Fields set here are resolved together when getTimeInMillis runs, so the order of
			// these set calls does not change the result.
			sCalendar.set(Calendar.DAY_OF_MONTH, 1);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the tomorrow begin time of the end of the month
	 */
	public static long getMonthEndTime(long monthBeginTime) {
		synchronized (sCalendar) {
			// Next month's start minus one fixed day gives midnight of the month's last day; for a
			// 30-day month that is the start of day 30.
			return getNextMonthTime(monthBeginTime) - MILLIS_IN_DAY;
		}
	}


	/**
	 * Computed in int as 86,400,000 and widened to long. Declaring it after its first uses is
	 * legal because the methods read it only at run time.
	 */
	private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

	/**
	 * the begin time of the next month
	 */
	public static long getNextMonthTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			// MONTH + 1 on the zero-based December gives 12, which the lenient calendar rolls into
			// January of the next year.
			sCalendar.set(Calendar.MONTH, sCalendar.get(Calendar.MONTH) + 1);
			sCalendar.set(Calendar.DAY_OF_MONTH, 1);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the same time of day on the next calendar day: 86,400,000 ms later except across a clock change
	 */
	public static long getNextDayTime(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	/**
	 * the same time of day seven calendar days later
	 */
	public static long getNextWeekTime(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		return calendar.getTimeInMillis();
	}

	/**
	 * the begin time of the season
	 */
	public static long getSeasonBeginTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			// Subtracting month % 3 from the zero-based month lands on 0, 3, 6 or 9; month 7 gives
			// 7 − 1 = 6.
			int seasonFirstMonth = sCalendar.get(Calendar.MONTH) - sCalendar.get(Calendar.MONTH) % 3;
			sCalendar.set(Calendar.MONTH, seasonFirstMonth);
			sCalendar.set(Calendar.DAY_OF_MONTH, 1);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the tomorrow begin time of the end day of the season
	 */
	public static long getSeasonEndTime(long seasonBeginTime) {
		synchronized (sCalendar) {
			// Next quarter's start minus one fixed day gives midnight of the quarter's last day.
			return getNextSeasonTime(seasonBeginTime) - MILLIS_IN_DAY;
		}
	}

	/**
	 * the begin time of the next season
	 */
	public static long getNextSeasonTime(final long timeMillis) {
		synchronized (sCalendar) {

			sCalendar.setTimeInMillis(timeMillis);
			int monthOfThreeBeginTime = sCalendar.get(Calendar.MONTH);
			int seasonFirstMonth = monthOfThreeBeginTime - monthOfThreeBeginTime % 3;

			if (seasonFirstMonth == 8) {
				sCalendar.set(Calendar.YEAR, sCalendar.get(Calendar.YEAR) + 1);
				sCalendar.set(Calendar.MONTH, 0);
			} else {
				// For the quarter starting at month 9, this sets month 12, and the lenient
				// calendar rolls that into month 0 of the next year.
				sCalendar.set(Calendar.MONTH, seasonFirstMonth - seasonFirstMonth % 3 + 3);
			}
			sCalendar.set(Calendar.DAY_OF_MONTH, 1);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the begin time of the year
	 */
	public static long getYearBeginTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			sCalendar.set(Calendar.MONTH, 0);
			sCalendar.set(Calendar.DAY_OF_MONTH, 1);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}


	/**
	 * the tomorrow begin time of the end of the year
	 */
	public static long getYearEndTime(long yearBeginTime) {
		synchronized (sCalendar) {
			// Next year's start minus one fixed day gives midnight of the year's last day.
			return getNextYearTime(yearBeginTime) - MILLIS_IN_DAY;
		}
	}

	/**
	 * the begin time of the next year
	 */
	public static long getNextYearTime(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			sCalendar.set(Calendar.YEAR, sCalendar.get(Calendar.YEAR) + 1);
			sCalendar.set(Calendar.MONTH, 0);
			sCalendar.set(Calendar.DAY_OF_MONTH, 1);
			sCalendar.set(Calendar.HOUR, 0);
			sCalendar.set(Calendar.MINUTE, 0);
			sCalendar.set(Calendar.SECOND, 0);
			sCalendar.set(Calendar.MILLISECOND, 0);
			sCalendar.set(Calendar.AM_PM, Calendar.AM);
			return sCalendar.getTimeInMillis();
		}
	}

	/**
	 * the month number
	 */
	public static int getMonth(long timeMillis) {
		synchronized (sCalendar) {
			sCalendar.setTimeInMillis(timeMillis);
			// Calendar months are zero-based, so adding 1 gives 1 to 12, the range
			// getMonthResourceId expects.
			return sCalendar.get(Calendar.MONTH) + 1;
		}
	}

	/**
	 * the day count of the month of the time
	 */
	public static int getMonthDays(long timeInMillis) {
		// Counts days between the month's start and the next month's start, rounded to the nearest
		// whole day; a 30-day month gives 30 × 86,400,000 / 86,400,000 = 30.
		synchronized (sCalendar) {
			long start = getMonthBeginTime(timeInMillis);
			long end = getNextMonthTime(timeInMillis);
			long millis = end - start;
			return (int) Math.round((double) millis / MILLIS_IN_DAY);
		}
	}

	/**
	 * Copies the HealthData fields into fixed keys. convertToHealthData reads the same keys, so
	 * any renamed key must change in both places.
	 */
	public static Bundle getBundle(HealthData healthData) {
		Bundle bundle = new Bundle();
		bundle.putLong("time", healthData.getTimestamp());
		bundle.putInt("type", healthData.getType());
		bundle.putFloat("value", healthData.getFloatValue());
		bundle.putFloat("value2", healthData.getValue2());
		bundle.putFloat("value_max", healthData.getMax_val());
		bundle.putFloat("value_min", healthData.getMin_val());
		return bundle;
	}

	/**
	 * Missing keys read as 0, so a Bundle not built by getBundle yields a HealthData full of
	 * zeroes.
	 */
	public static HealthData convertToHealthData(Bundle bundleData) {
		HealthData healthData = new HealthData();
		healthData.setTimestamp(bundleData.getLong("time"));
		healthData.setType(bundleData.getInt("type"));
		healthData.setValue(bundleData.getFloat("value"));
		healthData.setValue2(bundleData.getFloat("value2"));
		healthData.setMax_val(bundleData.getFloat("value_max"));
		healthData.setMin_val(bundleData.getFloat("value_min"));
		return healthData;
	}

	/**
	 * Only is_connected comes from the bundle. The timestamp is the moment of this call, and the
	 * third constructor argument is always false.
	 */
	public static BLEConnectionData convertToBLEConnectionData(Bundle bundleData) {
		BLEConnectionData bleConnectionData;
		boolean isConnected = bundleData.getBoolean("is_connected");
		Calendar calendar = Calendar.getInstance();

		long timestamp = calendar.getTimeInMillis();
		bleConnectionData = new BLEConnectionData(isConnected, timestamp, false);
		return bleConnectionData;
	}

	/**
	 * Looks up a dialing prefix by two-letter code, rebuilding the map on every call. Keys are
	 * case-sensitive uppercase, so "IN" gives "+91", while "in", null or an unknown code gives the
	 * default "+1".
	 */
	public static String getCountryCode(String countryCode) {
		String code = "+1";
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("AL", "355");
		hashMap.put("AF", "93");
		hashMap.put("DZ", "213");
		hashMap.put("AS", "1");
		hashMap.put("AD", "376");
		hashMap.put("AO", "244");
		hashMap.put("AI", "1");
		hashMap.put("AG", "1");
		hashMap.put("AR", "54");
		hashMap.put("AM", "374");
		hashMap.put("AW", "297");
		hashMap.put("AU", "61");
		hashMap.put("AT", "43");
		hashMap.put("AZ", "994");
		hashMap.put("BS", "1");
		hashMap.put("BH", "973");
		hashMap.put("BD", "880");
		hashMap.put("BB", "1");
		hashMap.put("BY", "375");
		hashMap.put("BE", "32");
		hashMap.put("BZ", "501");
		hashMap.put("BJ", "229");
		hashMap.put("BM", "1");
		hashMap.put("BT", "975");
		hashMap.put("BA", "387");
		hashMap.put("BW", "267");
		hashMap.put("BR", "55");
		hashMap.put("IO", "246");
		hashMap.put("BG", "359");
		hashMap.put("BF", "226");
		hashMap.put("BI", "257");
		hashMap.put("KH", "855");
		hashMap.put("CM", "237");
		hashMap.put("CA", "1");
		hashMap.put("CV", "238");
		hashMap.put("KY", "345");
		hashMap.put("CF", "236");
		hashMap.put("TD", "235");
		hashMap.put("CL", "56");
		hashMap.put("CN", "86");
		hashMap.put("CX", "61");
		hashMap.put("CO", "57");
		hashMap.put("KM", "269");
		hashMap.put("CG", "242");
		hashMap.put("CK", "682");
		hashMap.put("CR", "506");
		hashMap.put("HR", "385");
		hashMap.put("CU", "53");
		hashMap.put("CY", "357");
		hashMap.put("CZ", "420");
		hashMap.put("DK", "45");
		hashMap.put("DJ", "253");
		hashMap.put("DM", "1");
		hashMap.put("DO", "1");
		hashMap.put("EC", "593");
		hashMap.put("EG", "20");
		hashMap.put("SV", "503");
		hashMap.put("GQ", "240");
		hashMap.put("ER", "291");
		hashMap.put("EE", "372");
		hashMap.put("ET", "251");
		hashMap.put("FO", "298");
		hashMap.put("FJ", "679");
		hashMap.put("FI", "358");
		hashMap.put("FR", "33");
		hashMap.put("GF", "594");
		hashMap.put("PF", "689");
		hashMap.put("GA", "241");
		hashMap.put("GM", "220");
		hashMap.put("GE", "995");
		hashMap.put("DE", "49");
		hashMap.put("GH", "233");
		hashMap.put("GI", "350");
		hashMap.put("GR", "30");
		hashMap.put("GL", "299");
		hashMap.put("GD", "1");
		hashMap.put("GP", "590");
		hashMap.put("GU", "1");
		hashMap.put("GT", "502");
		hashMap.put("GN", "224");
		hashMap.put("GW", "245");
		hashMap.put("GY", "592");
		hashMap.put("HT", "509");
		hashMap.put("HN", "504");
		hashMap.put("HU", "36");
		hashMap.put("IS", "354");
		hashMap.put("IN", "91");
		hashMap.put("ID", "62");
		hashMap.put("IQ", "964");
		hashMap.put("IE", "353");
		hashMap.put("IL", "972");
		hashMap.put("IT", "39");
		hashMap.put("JM", "1");
		hashMap.put("JP", "81");
		hashMap.put("JO", "962");
		hashMap.put("KZ", "77");
		hashMap.put("KE", "254");
		hashMap.put("KI", "686");
		hashMap.put("KW", "965");
		hashMap.put("KG", "996");
		hashMap.put("LV", "371");
		hashMap.put("LB", "961");
		hashMap.put("LS", "266");
		hashMap.put("LR", "231");
		hashMap.put("LI", "423");
		hashMap.put("LT", "370");
		hashMap.put("LU", "352");
		hashMap.put("MG", "261");
		hashMap.put("MW", "265");
		hashMap.put("MY", "60");
		hashMap.put("MV", "960");
		hashMap.put("ML", "223");
		hashMap.put("MT", "356");
		hashMap.put("MH", "692");
		hashMap.put("MQ", "596");
		hashMap.put("MR", "222");
		hashMap.put("MU", "230");
		hashMap.put("YT", "262");
		hashMap.put("MX", "52");
		hashMap.put("MC", "377");
		hashMap.put("MN", "976");
		hashMap.put("ME", "382");
		hashMap.put("MS", "1");
		hashMap.put("MA", "212");
		hashMap.put("MM", "95");
		hashMap.put("NA", "264");
		hashMap.put("NR", "674");
		hashMap.put("NP", "977");
		hashMap.put("NL", "31");
		hashMap.put("AN", "599");
		hashMap.put("NC", "687");
		hashMap.put("NZ", "64");
		hashMap.put("NI", "505");
		hashMap.put("NE", "227");
		hashMap.put("NG", "234");
		hashMap.put("NU", "683");
		hashMap.put("NF", "672");
		hashMap.put("MP", "1");
		hashMap.put("NO", "47");
		hashMap.put("OM", "968");
		hashMap.put("PK", "92");
		hashMap.put("PW", "680");
		hashMap.put("PA", "507");
		hashMap.put("PG", "675");
		hashMap.put("PY", "595");
		hashMap.put("PE", "51");
		hashMap.put("PH", "63");
		hashMap.put("PL", "48");
		hashMap.put("PT", "351");
		hashMap.put("PR", "1");
		hashMap.put("QA", "974");
		hashMap.put("RO", "40");
		hashMap.put("RW", "250");
		hashMap.put("WS", "685");
		hashMap.put("SM", "378");
		hashMap.put("SA", "966");
		hashMap.put("SN", "221");
		hashMap.put("RS", "381");
		hashMap.put("SC", "248");
		hashMap.put("SL", "232");
		hashMap.put("SG", "65");
		hashMap.put("SK", "421");
		hashMap.put("SI", "386");
		hashMap.put("SB", "677");
		hashMap.put("ZA", "27");
		hashMap.put("GS", "500");
		hashMap.put("ES", "34");
		hashMap.put("LK", "94");
		hashMap.put("SD", "249");
		hashMap.put("SR", "597");
		hashMap.put("SZ", "268");
		hashMap.put("SE", "46");
		hashMap.put("CH", "41");
		hashMap.put("TJ", "992");
		hashMap.put("TH", "66");
		hashMap.put("TG", "228");
		hashMap.put("TK", "690");
		hashMap.put("TO", "676");
		hashMap.put("TT", "1");
		hashMap.put("TN", "216");
		hashMap.put("TR", "90");
		hashMap.put("TM", "993");
		hashMap.put("TC", "1");
		hashMap.put("TV", "688");
		hashMap.put("UG", "256");
		hashMap.put("UA", "380");
		hashMap.put("AE", "971");
		hashMap.put("GB", "44");
		hashMap.put("US", "1");
		hashMap.put("UY", "598");
		hashMap.put("UZ", "998");
		hashMap.put("VU", "678");
		hashMap.put("WF", "681");
		hashMap.put("YE", "967");
		hashMap.put("ZM", "260");
		hashMap.put("ZW", "263");
		hashMap.put("BO", "591");
		hashMap.put("BN", "673");
		hashMap.put("CC", "61");
		hashMap.put("CD", "243");
		hashMap.put("CI", "225");
		hashMap.put("FK", "500");
		hashMap.put("GG", "44");
		hashMap.put("VA", "379");
		hashMap.put("HK", "852");
		hashMap.put("IR", "98");
		hashMap.put("IM", "44");
		hashMap.put("JE", "44");
		hashMap.put("KP", "850");
		hashMap.put("KR", "82");
		hashMap.put("LA", "856");
		hashMap.put("LY", "218");
		hashMap.put("MO", "853");
		hashMap.put("MK", "389");
		hashMap.put("FM", "691");
		hashMap.put("MD", "373");
		hashMap.put("MZ", "258");
		hashMap.put("PS", "970");
		hashMap.put("PN", "872");
		hashMap.put("RE", "262");
		hashMap.put("RU", "7");
		hashMap.put("BL", "590");
		hashMap.put("SH", "290");
		hashMap.put("KN", "1");
		hashMap.put("LC", "1");
		hashMap.put("MF", "590");
		hashMap.put("PM", "508");
		hashMap.put("VC", "1");
		hashMap.put("ST", "239");
		hashMap.put("SO", "252");
		hashMap.put("SJ", "47");
		hashMap.put("SY", "963");
		hashMap.put("TW", "886");
		hashMap.put("TZ", "255");
		hashMap.put("TL", "670");
		hashMap.put("VE", "58");
		hashMap.put("VN", "84");
		hashMap.put("VG", "284");
		hashMap.put("VI", "340");
		if (hashMap.containsKey(countryCode)) {
			code = "+" + hashMap.get(countryCode);
			return code;
		}
		return code;
	}

	/**
	 * Returns the display-name string resource for a data-type code, or 0 for any code not listed.
	 * Callers must check for 0 before using the result as a resource ID. The case list here
	 * differs from the one in getTabInfo.
	 */
	public static int getDisplayDataTypeRid(int dataType) {

		switch (dataType) {

			case 21:
				return R.string.data_type_hr;

			case 40967:
				return R.string.data_type_spo2;

			case 40969:
				return R.string.data_type_sdnn;

			case 19:
				return R.string.data_type_step;

			case 40972:
				return R.string.data_type_ac;

			case 40971:
				return R.string.data_type_calories;

			case 40983:
				return R.string.data_temp;

			case 40968:
				return R.string.data_type_bp;

		}

		return 0;
	}

	/**
	 * Expects a 1-based month, as getMonth returns. Any value outside 1 to 12 falls back to
	 * January.
	 */
	public static int getMonthResourceId(int month) {
		switch (month) {
			case 1:
				return R.string.january;
			case 2:
				return R.string.february;
			case 3:
				return R.string.march;
			case 4:
				return R.string.april;
			case 5:
				return R.string.may;
			case 6:
				return R.string.june;
			case 7:
				return R.string.july;
			case 8:
				return R.string.august;
			case 9:
				return R.string.september;
			case 10:
				return R.string.october;
			case 11:
				return R.string.november;
			case 12:
				return R.string.december;
		}
		return R.string.january;
	}
}
