/*
 * Lets the user view and submit their personal health limits: baseline systolic and diastolic
 * blood pressure, heart-rate limits, low SpO2, resting heart rate and blood-pressure alert
 * thresholds. On every resume, getValues fetches the limits from the server, stores them in shared
 * preferences, refills the fields from those preferences and has showIndicator tint the status
 * dots. Submitting runs onNextClick, which validates the two pressure fields and calls saveData.
 * saveData writes the pressure and heart-rate values to the band through BleManager, saves them,
 * queues two AppJobService jobs and finishes the activity once the confirmation dialog closes. The
 * preference keys, isWriteValueToBand and mDialog are the state these methods share, and onDestroy
 * pushes stored values to the band when the fetch found changes.
 */
package com.pribeto.wristband.ui.dashboard.band_setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.WritableStandardBP;
import com.pribeto.wristband.data.WritableStaticHR;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.network.UserProfile;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.utility.Tool;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * All rows use one included layout, so each field is looked up inside its own row view. Only the
 * systolic and diastolic fields can be typed into, and getValues can turn even those off.
 */
public class BloodPressureSelfSettingActivity extends BaseActivity {
	/**
	 * onCreate disables every field except mSbpEdit and mDbpEdit, so the other fields only display
	 * values that getValues fills in.
	 */
	private EditText mSbpEdit, mDbpEdit, mHighHREdit, mLowHREdit, mLowRestingHREdit, mHighRestingHREdit;
	private EditText mLowSPO2Edit, low_sp_threshold, low_dp_threshold, sp_threshold, dp_threshold;

	/**
	 * The submit view btn_next. onNextClick disables it on every tap and showValidation enables it
	 * again.
	 */
	private View button;
	private BleManager mBleManager;
	/**
	 * getValues sets this to true when the server's heart-rate or pressure values differ from the
	 * stored ones. It is never set back to false here, and onDestroy reads it.
	 */
	private boolean isWriteValueToBand = false;
	/**
	 * saveData falls back to these when a pressure field is empty, and getValues stores them when
	 * the server's systolic value is an empty string.
	 */
	private static final int DEFAULT_SBP= 130;
	private static final int DEFAULT_DBP= 80;

	private static final String TAG = AppJobService.class.getSimpleName();
	/**
	 * The progress dialog from getValues. The success and failure paths of the fetch dismiss it,
	 * and saveData dismisses it if it is still showing.
	 */
	private ProgressDialog mDialog;
	private String birth_date = "";
	private UserProfile mResultProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_bpselfsetting);
		TextView txtSubTitle = (TextView) findViewById(R.id.txt_subtitle);
		txtSubTitle.setText(R.string.enter_personal_setting_subtitle);
		txtSubTitle.setTextColor(getResources().getColor(R.color.mainTitle, getTheme()));
		((TextView)findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.mainTitle, getTheme()));

		// Used only to prefill the fields from the last stored values before the network fetch
		// replaces them.
		SharedPreferences sharePreference = SharePreferenceManager.getInstance().getSharePreference();

		{
			//sbp
			View ww = findViewById(R.id.sbp_set);
			// Each block below sets the row's txt_subject label and keeps the row's edittxt as the
			// field. Every row reuses the same ids, so the lookups must go through the row view
			// and not the activity.
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.sbp);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mSbpEdit = (EditText) ww.findViewById(R.id.edittxt);
			mSbpEdit.setHint("");
			mSbpEdit.setTextColor(Color.parseColor("#757575"));
			mSbpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The submit button lives at activity level and is only looked up inside this block.
			button = findViewById(R.id.btn_next);
		}
		{
			//dbp
			View ww = findViewById(R.id.dbp_set);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.dbp);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mDbpEdit = (EditText) ww.findViewById(R.id.edittxt);
			mDbpEdit.setHint("");
			mDbpEdit.setTextColor(Color.parseColor("#757575"));
			// The diastolic field is the last editable one, so the keyboard offers Done here.
			mDbpEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mDbpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		{
			//Higher HR
			View ww = findViewById(R.id.higher_hr_set);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.higher_hr);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mHighHREdit = (EditText) ww.findViewById(R.id.edittxt);
			mHighHREdit.setHint("");
			mHighHREdit.setEnabled(false);
			mHighHREdit.setTextColor(Color.parseColor("#757575"));
			mHighHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		{
			//Lower HR
			View ww = findViewById(R.id.lower_hr_set);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.lower_hr);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mLowHREdit = (EditText) ww.findViewById(R.id.edittxt);
			mLowHREdit.setHint("");
			mLowHREdit.setEnabled(false);
			mLowHREdit.setTextColor(Color.parseColor("#757575"));
			mLowHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		{
			//Lower SPO2
			View ww = findViewById(R.id.lower_spo2_set);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.lower_spo2);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mLowSPO2Edit = (EditText) ww.findViewById(R.id.edittxt);
			mLowSPO2Edit.setHint("");
			mLowSPO2Edit.setEnabled(false);
			mLowSPO2Edit.setTextColor(Color.parseColor("#757575"));
			mLowSPO2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}


		{
			//Lower resting HR
			View ww = findViewById(R.id.lower_resting_hr_set);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.lower_resting_hr);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mLowRestingHREdit = (EditText) ww.findViewById(R.id.edittxt);
			mLowRestingHREdit.setHint("");
			mLowRestingHREdit.setEnabled(false);
			mLowRestingHREdit.setTextColor(Color.parseColor("#757575"));
			mLowRestingHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		{
			//Higher resting HR
			View ww = findViewById(R.id.higher_resting_hr_set);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.higher_resting_hr);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			mHighRestingHREdit = (EditText) ww.findViewById(R.id.edittxt);
			mHighRestingHREdit.setHint("");
			mHighRestingHREdit.setEnabled(false);
			mHighRestingHREdit.setTextColor(Color.parseColor("#757575"));
			mHighRestingHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		{
			// The four threshold fields are not prefilled from preferences in onCreate. Only the
			// fetch in getValues gives them text.
			View ww = findViewById(R.id.low_sp_threshold);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.low_systolic_threshold);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			low_sp_threshold   = (EditText) ww.findViewById(R.id.edittxt);
			low_sp_threshold.setHint("");
			low_sp_threshold.setEnabled(false);
			low_sp_threshold .setTextColor(Color.parseColor("#757575"));
			low_sp_threshold .setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		{
			View ww = findViewById(R.id.sp_threshold);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.systolic_threshold);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			sp_threshold   = (EditText) ww.findViewById(R.id.edittxt);
			sp_threshold.setHint("");
			sp_threshold.setEnabled(false);
			sp_threshold .setTextColor(Color.parseColor("#757575"));
			sp_threshold .setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		{
			View ww = findViewById(R.id.low_dp_threshold);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.low_diastolic_threshold);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			low_dp_threshold   = (EditText) ww.findViewById(R.id.edittxt);
			low_dp_threshold.setHint("");
			low_dp_threshold.setEnabled(false);
			low_dp_threshold .setTextColor(Color.parseColor("#757575"));
			low_dp_threshold .setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		{
			View ww = findViewById(R.id.dp_threshold);
			TextView title = (TextView) ww.findViewById(R.id.txt_subject);
			title.setText(R.string.diastolic_threshold);
			title.setTextColor(getResources().getColor(R.color.mainTitle));
			dp_threshold   = (EditText) ww.findViewById(R.id.edittxt);
			dp_threshold.setHint("");
			dp_threshold.setEnabled(false);
			dp_threshold .setTextColor(Color.parseColor("#757575"));
			dp_threshold .setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// Hides the theme's action bar and shows the layout's own bar, which carries the screen
		// title.
		getSupportActionBar().hide();
		findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.personal_value);
		findViewById(R.id.txt_title).setVisibility(View.GONE);
		((TextView)findViewById(R.id.btn_next)).setText(R.string.submit_profile);
		findViewById(R.id.btn_next).setSelected(true);

		// Missing keys give empty text, except low SpO2, which shows 90. The resting keys
		// LOWRESTINGHR and HIGHRESTINGHR are the ones getValues writes the server's resting values
		// to.
		String value = sharePreference.getString("SYSTOLIC", "");
		mSbpEdit.setText(value);
		// Puts the cursor after the last character of the systolic text.
		mSbpEdit.setSelection(value.length());
		mDbpEdit.setText(sharePreference.getString("DIASTOLIC", ""));
		mLowHREdit.setText(sharePreference.getString("LOWHR", ""));
		mHighHREdit.setText(sharePreference.getString("HIGHHR", ""));
		mLowSPO2Edit.setText(sharePreference.getString("LowSpO2", "90"));
		mLowRestingHREdit.setText(sharePreference.getString("LOWRESTINGHR", ""));
		mHighRestingHREdit.setText(sharePreference.getString("HIGHRESTINGHR", ""));


		// When no WB100 device is added, mBleManager stays null here and saveData fetches the
		// instance and checks the band itself.
		if (WistbandApplication.isWB100DeviceAdded(this)) {
			mBleManager = BleManager.getInstance(getApplicationContext());
		}

		// Formats with a 12-hour clock and an English AM/PM marker.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
		// LAST_Callibration holds epoch milliseconds. Both branches hide layLastUpdate; the first
		// one also fills in the formatted time.
		if(sharePreference.getLong("LAST_Callibration",0)> 0 && WistbandApplication.isWB100DeviceAdded(this)){
			findViewById(R.id.layLastUpdate).setVisibility(View.GONE);
			Calendar c= Calendar.getInstance();
			c.setTimeInMillis(sharePreference.getLong("LAST_Callibration",0));
			((TextView)findViewById(R.id.lastUpdate)).setText(simpleDateFormat.format(c.getTime()));
		}else {
			findViewById(R.id.layLastUpdate).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume makes the fields show the server's current values each time the
		// screen comes back.
		getValues();
	}

	/**
	 * Turns on the status dots of the pressure and heart-rate rows: red marks values that are
	 * pending or changed, green marks values that are settled.
	 */
	private void showIndicator() {
		SharedPreferences sharePreference = SharePreferenceManager.getInstance().getSharePreference();
		String bpColor = "#ff0000";
		String hrColor = "#ff0000";
		// bp_calibration, BP_Callibration and BP_Calibration_changed are separate keys. For
		// example, bp_calibration true with BP_Callibration false gives red. Both true with
		// BP_Calibration_changed false gives green, and BP_Calibration_changed true gives red in
		// every case.
		if((sharePreference.getBoolean("bp_calibration", false) && !sharePreference.getBoolean("BP_Callibration", false)) || sharePreference.getBoolean("BP_Calibration_changed", false))
			bpColor = "#ff0000";
		else
			bpColor = "#00ff00";
		// The heart-rate dot is green only when the static threshold has been written and not
		// changed since. saveData clears Write_Static_Hr_Threshold, so after a submit this dot
		// reads red until that key is set true again.
		if(sharePreference.getBoolean("Write_Static_Hr_Threshold", false) && !sharePreference.getBoolean("HR_Threshold_changed", false))
			hrColor = "#00ff00";
		else
			hrColor = "#ff0000";
		ImageView img = (ImageView) findViewById(R.id.sbp_set).findViewById(R.id.dot);
		img.setImageTintList(ColorStateList.valueOf(Color.parseColor(bpColor)));
		img.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.dbp_set).findViewById(R.id.dot);
		img.setImageTintList(ColorStateList.valueOf(Color.parseColor(bpColor)));
		img.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.lower_hr_set).findViewById(R.id.dot);
		img.setImageTintList(ColorStateList.valueOf(Color.parseColor(hrColor)));
		img.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.higher_hr_set).findViewById(R.id.dot);
		img.setImageTintList(ColorStateList.valueOf(Color.parseColor(hrColor)));
		img.setVisibility(View.VISIBLE);
	}
	/**
	 * The button is disabled at once so a second tap cannot start another save. Only the two
	 * pressure fields are checked, and text made only of spaces counts as empty. The validation
	 * path enables the button again; the save path leaves it off until the activity finishes.
	 */
	public void onNextClick(View v) {
		v.setEnabled(false);
		if (mSbpEdit.getText().toString().trim().length() == 0) {
			showValidation(getString(R.string.empty_systolic_field));
		} else if (mDbpEdit.getText().toString().trim().length() == 0) {
			showValidation(getString(R.string.empty_diastolic_field));
		}
		else {
			saveData();
		}
	}

	/**
	 * Enables the submit button again and shows an OK-only alert with the app name as title. The
	 * dialog is returned so callers can add a dismiss listener, which getValues uses to close the
	 * screen.
	 */
	private Dialog showValidation(String msg) {
		button.setEnabled(true);
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setTitle(getString(R.string.app_name))
				.setPositiveButton(getString(R.string.str_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
		return dialog;
	}

	//getValues
	public void getValues() {
		// Without an API key no request is made and no dialog appears, so the fields keep the
		// values prefilled in onCreate.
		if (AppState.sApiKey.equals("")) {
			Log.e(TAG, "AppState.sApiKey is empty");
			return;
		}
		// When offline, the user sees the message and the activity finishes once it is dismissed.
		if (!Tool.isNetworkAvailable(BloodPressureSelfSettingActivity.this)) {
			showValidation("Please check your internet connection.").setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					BloodPressureSelfSettingActivity.this.finish();
				}
			});
			return;
		}
		// An indeterminate, non-cancelable spinner that blocks the screen while the request runs.
		mDialog = ProgressDialog.show(this, "", getString(R.string.please_wait),
				true);
		mDialog.setCancelable(false);

		INetwork network = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create
				(INetwork.class);
		// The thresholds are requested from the doctor server with the current API key and handled
		// in the callbacks below.
		retrofit2.Call<ResponseBody> call = network.get_metrics_threshold(AppState
				.sApiKey);
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody>
					response) {
				try {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					// Only HTTP 200 is parsed. Any other code is just logged.
					if (response.code() == 200) {
						// The body can be read only once, so it is kept as a string. Success is
						// found by the exact text "result":"true" with no spaces; any other body
						// is parsed for its msg field.
						String result = response.body().string();
						Log.d("get_metrics_threshold", result);
						if (result.contains("\"result\":\"true\"")) {

							JSONObject jsonObject = new JSONObject(result);

							SharedPreferences.Editor editor = SharePreferenceManager.getInstance()
									.getEditor();

							String strSystolic = "SYSTOLIC";
							String strDiastolic = "DIASTOLIC";
							String strHR_L = "LOWHR";
							String strHR_H = "HIGHHR";
							String strSp = "LowSpO2";
							String strRestHR_L = "LOWHR_REST";
							String strRestHR_H = "HIGHHR_REST";

							// Preferences and fields are updated only when threshold is a JSON
							// object.
							if (jsonObject.has("threshold")) {
								if (jsonObject.get("threshold") instanceof JSONObject) {
									JSONObject obj = jsonObject.getJSONObject("threshold");

									// Stored values are strings and the server's are integers
									// turned into decimal text. A stored "180" equals server 180.
									// An empty stored value, as on first use, never matches, so
									// the changed flag and isWriteValueToBand get set.
									String HRThresholdL = SharePreferenceManager.getInstance()
											.getSharePreference().getString(strHR_L, "");
									String HRThresholdH = SharePreferenceManager.getInstance()
											.getSharePreference().getString(strHR_H, "");
									if (!HRThresholdL.equalsIgnoreCase("" + obj.getInt(strHR_L))
											|| !HRThresholdH.equalsIgnoreCase("" + obj.getInt(strHR_H))) {
										editor.putBoolean("HR_Threshold_changed", true);
										isWriteValueToBand = true;
									}
									// An empty server systolic value stores the defaults 130 and
									// 80 without raising BP_Calibration_changed.
									if (obj.getString(strSystolic).isEmpty()) {
										editor.putString(strSystolic, String.valueOf(DEFAULT_SBP));
										editor.putString(strDiastolic, String.valueOf(DEFAULT_DBP));
									} else {
										String strSystolicSharedPreference = SharePreferenceManager.getInstance()
												.getSharePreference().getString(strSystolic, "");
										String strDiastolicSharedPreference = SharePreferenceManager.getInstance()
												.getSharePreference().getString(strDiastolic, "");
										// A difference in either pressure value raises
										// BP_Calibration_changed, which makes showIndicator paint
										// the pressure dots red.
										if (!strSystolicSharedPreference.equalsIgnoreCase("" + obj.getInt(strSystolic)) ||
												!strDiastolicSharedPreference.equalsIgnoreCase("" + obj.getInt(strDiastolic))) {
											isWriteValueToBand = true;
											editor.putBoolean("BP_Calibration_changed", true);
										}

										editor.putString(strSystolic, "" + obj.getInt(strSystolic));
										editor.putString(strDiastolic, "" + obj.getInt(strDiastolic));
									}

									// If any required key is missing, getInt throws. The outer
									// catch only prints the trace, so none of these edits reach
									// apply.
									editor.putString(strHR_L, "" + obj.getInt(strHR_L));
									editor.putString(strHR_H, "" + obj.getInt(strHR_H));
									//spo2
									editor.putString(strSp, "" + obj.getInt(strSp));
									//resting hr
									editor.putString("HIGHRESTINGHR", "" + obj.getInt(strRestHR_H));
									editor.putString("LOWRESTINGHR", "" + obj.getInt(strRestHR_L));

									// Each alert threshold may arrive as an integer or as a
									// string. Any other type, such as JSON null, leaves the value
									// empty.
									String lowSPO = "", spo = "", lowDPO = "", dpo = "";

									if (obj.get("LOW_SYSTOLIC_THRESHOLD") instanceof Integer) {
										lowSPO = "" + obj.getInt("LOW_SYSTOLIC_THRESHOLD");
									} else if (obj.get("LOW_SYSTOLIC_THRESHOLD") instanceof String) {
										lowSPO = obj.getString("LOW_SYSTOLIC_THRESHOLD").trim();
									}
									if (obj.get("LOW_DIASTOLIC_THRESHOLD") instanceof Integer) {
										lowDPO = "" + obj.getInt("LOW_DIASTOLIC_THRESHOLD");
									} else if (obj.get("LOW_DIASTOLIC_THRESHOLD") instanceof String) {
										lowDPO = obj.getString("LOW_DIASTOLIC_THRESHOLD").trim();
									}

									if (obj.get("SYSTOLIC_THRESHOLD") instanceof Integer) {
										spo = "" + obj.getInt("SYSTOLIC_THRESHOLD");
									} else if (obj.get("SYSTOLIC_THRESHOLD") instanceof String) {
										spo = obj.getString("SYSTOLIC_THRESHOLD").trim();
									}
									if (obj.get("DIASTOLIC_THRESHOLD") instanceof Integer) {
										dpo = "" + obj.getInt("DIASTOLIC_THRESHOLD");
									} else if (obj.get("DIASTOLIC_THRESHOLD") instanceof String) {
										dpo = obj.getString("DIASTOLIC_THRESHOLD").trim();
									}

									// An empty threshold is stored as 0, which the refresh below
									// shows as an empty field. A non-numeric string makes parseInt
									// throw and lands in the outer catch.
									editor.putInt("LowSystolicThreshold", (lowSPO.length()==0) ? 0 : Integer.parseInt(lowSPO));
									editor.putInt("LowDiastolicThreshold", (lowDPO.length()==0) ? 0 : Integer.parseInt(lowDPO));
									editor.putInt("SystolicThreshold", (spo.length()==0) ? 0  : Integer.parseInt(spo));
									editor.putInt("DiastolicThreshold", (dpo.length()==0)?0 : Integer.parseInt(dpo));
									editor.putInt("LowGLOCUSEThreshold", obj.getInt("LOW_GLUCOSE"));
									editor.putInt("HighGLOCUSEThreshold", obj.getInt("HIGH_GLUCOSE"));

									// apply updates the in-memory preferences at once, so the
									// reads in the runnable below already see these values.
									editor.apply();
									// Only the value "1" lets the user edit the systolic and
									// diastolic fields; any other value disables both.
									final boolean allowEdit = obj.getString("BP_CALIBRATION_CONTROL").equalsIgnoreCase("1");

									try {
										if (mDialog != null && mDialog.isShowing()) {
											mDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// Reads back every value just stored. Fallbacks are 80 and 130
									// for pressure, 220 and 40 for heart rate and 90 for SpO2.
									// showIndicator runs last so the dots reflect the change flags
									// written above.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String dv = SharePreferenceManager.getInstance()
													.getSharePreference().getString(strDiastolic, String.valueOf
															(DEFAULT_DBP));
											mDbpEdit.setText(dv);
											String sv = SharePreferenceManager.getInstance()
													.getSharePreference().getString(strSystolic, String.valueOf
															(DEFAULT_SBP));
											mSbpEdit.setText(sv);

											mSbpEdit.setEnabled(allowEdit);
											mDbpEdit.setEnabled(allowEdit);

											String highHR = SharePreferenceManager.getInstance()
													.getSharePreference().getString(strHR_H, String.valueOf(220));
											mHighHREdit.setText(highHR);

											String lowHR = SharePreferenceManager.getInstance()
													.getSharePreference().getString(strHR_L, String.valueOf(40));
											mLowHREdit.setText(lowHR);

											String lowSpo2 = SharePreferenceManager.getInstance()
													.getSharePreference().getString(strSp, "90");
											mLowSPO2Edit.setText(lowSpo2);

											//resting hr
											String lowRestHR = SharePreferenceManager.getInstance()
													.getSharePreference().getString("LOWRESTINGHR", String.valueOf(40));
											mLowRestingHREdit.setText(lowRestHR);

											String highRestHR = SharePreferenceManager.getInstance()
													.getSharePreference().getString("HIGHRESTINGHR", String.valueOf
															(220));
											mHighRestingHREdit.setText(highRestHR);
											int l_sp = SharePreferenceManager.getInstance()
													.getSharePreference().getInt("LowSystolicThreshold", 0);
											int l_dp = SharePreferenceManager.getInstance()
													.getSharePreference().getInt("LowDiastolicThreshold", 0);
											int sp = SharePreferenceManager.getInstance()
													.getSharePreference().getInt("SystolicThreshold", 0);
											int dp = SharePreferenceManager.getInstance()
													.getSharePreference().getInt("DiastolicThreshold", 0);
											Log.i("lowsystolic","lowsystolic="+l_sp);
											Log.i("lowsystolic","lowdiatolic="+l_dp);
											Log.i("lowsystolic","systolic="+sp);
											Log.i("lowsystolic","diatolic="+dp);

											//BP Threshold
											low_sp_threshold.setText(l_sp==0?"":""+l_sp);
											low_dp_threshold.setText(l_dp==0?"":""+l_dp);
											dp_threshold.setText(dp==0?"":""+dp);
											sp_threshold.setText(sp==0?"":""+sp);
											showIndicator();
										}
									});
								}
							}
						} else {
							// A response without the success marker shows the server's msg and
							// closes the screen when dismissed.
							JSONObject jsonObject = new JSONObject(result);
							showValidation(jsonObject.getString("msg")).setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									BloodPressureSelfSettingActivity.this.finish();
								}
							});
						}
					}
					else
					{
						// Any non-200 status is only logged.
						Log.d("get_metrics_threshold","onResponse: "+ response.code());
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				try {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String msg = t.getMessage();
				if (t instanceof UnknownHostException) {
					msg = "Can not reach to server. Please contact Example Health support team.";
				} else if (t instanceof ConnectException) {
					msg = "Please check your internet connection.";
				}
				showValidation(msg).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						BloodPressureSelfSettingActivity.this.finish();
					}
				});
			}
		});
	}

	public void onCloseClick(View v) {
		finish();
	}

	/**
	 * Requires a band before writing. When mBleManager was not set in onCreate, it is fetched now
	 * and the save stops if no device is known or the device is DISCONNECTED. When onCreate
	 * already set it, these checks are skipped.
	 */
	private void saveData() {
		if (mBleManager == null) {
			mBleManager = BleManager.getInstance(BloodPressureSelfSettingActivity.this);
			if (mBleManager.getDevice() == null) {
				showValidation(getString(R.string.no_band));
				return;
			} else {
				if (mBleManager.getDevice().connectionState.get().equals(BleManager.ConnectionState.DISCONNECTED)) {
					showValidation(getString(R.string.no_band));
					return;
				}
			}
		}

		// Clearing this flag before the writes makes showIndicator treat the heart-rate threshold
		// as not written.
		SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
		editor.putBoolean("Write_Static_Hr_Threshold", false);
		editor.apply();

		// The diastolic value comes from mDbpEdit and the systolic value from mSbpEdit, whatever
		// the local string names say. Empty text falls back to 80 and 130.
		String sbp = mDbpEdit.getText().toString();
		int DBP;
		if(sbp.equals("")){
			DBP = DEFAULT_DBP;
		} else{
			DBP = Integer.parseInt(sbp);
		}
		String dbp = mSbpEdit.getText().toString();
		int SBP;
		if(dbp.equals("")){
			SBP = DEFAULT_SBP;
		} else {
			SBP = Integer.parseInt(dbp);
		}
		// An empty high heart-rate field falls back to 220 minus the stored age. Age 40 gives 180,
		// and a missing age of 0 gives 220. An empty low field falls back to 40.
		int age = SharePreferenceManager.getInstance().getSharePreference().getInt("age", 0);
		String hr = mHighHREdit.getText().toString();
		int HR_H;
		if(hr.equals("")){
			HR_H = 220- age;
		} else {
			HR_H = Integer.parseInt(hr);
		}

		String hrLow = mLowHREdit.getText().toString();
		int HR_L;
		if(hrLow.equals("")){
			HR_L = 40;
		} else{
			HR_L= Integer.parseInt(hrLow);
		}

		// Writes the pressure baseline to one characteristic, then the heart-rate limits to
		// another. If either write fails, the save stops before the values are stored.
		boolean write = mBleManager.write("e2e20300-1b06-4225-a8bd-ab36bacc0756", new WritableStandardBP(SBP, DBP));
		Log.d("TAG", "saveData: STANDARD_BP -> "+write);
		if (!write) {
			showValidation(getString(R.string.no_band));
			return;
		}
		// Waits two seconds between the two writes. saveData runs from the click handler, so this
		// wait blocks the main thread.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		write = mBleManager.write("e2e20700-1b06-4225-a8bd-ab36bacc0756", new WritableStaticHR(HR_H, HR_L));
		Log.d("TAG", "saveData: STATIC_HR -> "+write);
		if (!write) {
			showValidation(getString(R.string.no_band));
			return;
		}

		// The values sent to the band, including any fallbacks, become the stored values.
		editor.putString("DIASTOLIC", String.valueOf(DBP));
		editor.putString("SYSTOLIC", String.valueOf(SBP));
		editor.putString("HIGHHR", String.valueOf(HR_H));
		editor.putString("LOWHR", String.valueOf(HR_L));
		editor.apply();
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Queues two AppJobService jobs with action codes 14 and 39 through WistbandApplication.
		Intent intent = new Intent(AppState.sContext, AppJobService.class);
		intent.putExtra("action", 14);
		WistbandApplication.startAppJobService(this, intent);

		Intent intentThreshold = new Intent(AppState.sContext, AppJobService.class);
		intentThreshold.putExtra("action", IService.UPLOAD_SP_DP);
		WistbandApplication.startAppJobService(this, intentThreshold);
		// The dialog cannot be cancelled, so only OK closes it, and closing it finishes the
		// activity.
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.values_saves_successfully))
				.setTitle(getString(R.string.app_name))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BloodPressureSelfSettingActivity.this.finish();
			}
		}).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only when the fetch found server values that differ from stored ones. It is skipped
		// when mBleManager was never obtained or the manager is syncing. Otherwise writeValues
		// pushes the stored values to the band.
		if (isWriteValueToBand) {
			WistbandApplication.appendLog("Calibration WriteValue() {isWriteValueToBand:"+isWriteValueToBand+"}", "connection");
			if (mBleManager != null && !mBleManager.isSyncing) {
				WistbandApplication.appendLog("writeValues() from Calibration", "connection");
				mBleManager.writeValues();
			}
		}
	}
}
