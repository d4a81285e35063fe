/*
 * Lets the user review and submit blood pressure targets during device setup, alongside read-only
 * heart rate, SpO2, resting heart rate and blood pressure threshold values. On every resume,
 * getValues fetches thresholds from the server, stores them in shared preferences and refills the
 * fields on the UI thread. Next validates systolic and diastolic, saves everything to preferences
 * and, when isWB100DeviceAdded is true, starts a BLE connect or write. A background task then
 * polls resultOfWriteOpt until the write-operation broadcast receiver fills it. On a "true" result
 * the time zone screen opens and two AppJobService jobs are queued, while Back always routes to
 * HandSettingActivity.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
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

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BloodPressureSelfSettingActivity extends BaseActivity {

    /**
     * Log tag built from AppJobService's simple name; only getValues uses it, when the API key is
     * empty.
     */
    private static final String TAG = AppJobService.class.getSimpleName();
    private View mBtnNext;
    /**
     * The only two inputs left enabled in onCreate; getValues may later disable both according to
     * BP_CALIBRATION_CONTROL.
     */
    private EditText mSbpEdit, mDbpEdit;
    private EditText mHighHREdit, mLowHREdit;
    private EditText mLowSPO2Edit;
    private EditText mLowRestingHREdit, mHighRestingHREdit;
    /**
     * Display-only threshold fields, disabled in onCreate and filled by getValues from stored
     * ints, where a stored 0 is shown as an empty field.
     */
    private EditText low_sp_threshold, sp_threshold, low_dp_threshold, dp_threshold;

    private BleManager mBleManager;
    /**
     * One progress dialog shared by getValues, saveData and the receiver. It is created lazily on
     * first use and reused afterwards by showing it again.
     */
    private ProgressDialog mDialog = null;
    private String birth_date = "";

    private UserProfile mResultProfile;

    /**
     * Keeps write errors from stacking alerts: the receiver sets it when it shows one, and
     * saveData clears it before each new device write.
     */
    private boolean isErrorDialogOpen = false;
    /**
     * Empty means a device write is still pending: saveData clears it, the receiver fills it from
     * the "result" extra, and the polling loop in saveData waits until it is non-empty.
     */
    private String resultOfWriteOpt = "";

    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so write results are only
     * handled while this screen exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.trkd.write_operation")) {
                if (mDialog != null && mDialog.isShowing()) {
                    // Any write broadcast ends the wait, so the progress dialog shown by saveData
                    // is closed first, whatever the outcome.
                    mDialog.dismiss();
                }
                // Stored before the error check, so the polling loop in saveData ends on both the
                // error and the success branch.
                resultOfWriteOpt = intent.getStringExtra("result");
                if (intent.hasExtra("error")) {
                    // Only the first error after a write shows an alert; later errors are ignored
                    // until saveData resets the flag.
                    if (!isErrorDialogOpen) {
                        isErrorDialogOpen = true;
                        new AlertDialog.Builder(BloodPressureSelfSettingActivity.this).setTitle(R.string.app_name).setMessage(intent.getStringExtra("error")).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }

                } else {
                    // Without an "error" extra, the result is only logged here; saveData's
                    // onPostExecute decides what to do with it.
                    WistbandApplication.appendLog("Write UserInformation " + resultOfWriteOpt, "connection");
                }
            }
        }
    };

    /**
     * Each setting row is an included layout with the same txt_subject and edittxt ids, so each
     * lookup is scoped to its own container view to reach the right child. Every row gets a white
     * label, an empty hint and numeric input. All rows except systolic and diastolic are then
     * disabled, and the receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpselfdevicesetting);
        ((TextView) findViewById(R.id.txt_subtitle)).setText(R.string.enter_personal_setting_subtitle);
        // The subtitle text is set and then hidden straight away, so it never shows on this
        // screen.
        findViewById(R.id.txt_subtitle).setVisibility(View.GONE);
        mBtnNext = findViewById(R.id.btn_next);
        // Logs the stored firmware version, or an empty string when none was saved.
        WistbandApplication.appendLog("Firmware: " + SharePreferenceManager.getInstance().getSharePreference().getString("DEVICE_FIRMWARE_VERSION", ""), "connection");

        View sbpView = findViewById(R.id.sbp_set);
        ((TextView) sbpView.findViewById(R.id.txt_subject)).setText(R.string.sbp);
        ((TextView) sbpView.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mSbpEdit = (EditText) sbpView.findViewById(R.id.edittxt);
        mSbpEdit.setHint("");
        mSbpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        View dbpView = findViewById(R.id.dbp_set);
        ((TextView) dbpView.findViewById(R.id.txt_subject)).setText(R.string.dbp);
        ((TextView) dbpView.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mDbpEdit = (EditText) dbpView.findViewById(R.id.edittxt);
        mDbpEdit.setHint("");
        // Diastolic is the last editable field, so its keyboard shows a Done action instead of
        // moving on to the disabled rows.
        mDbpEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mDbpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The support action bar is hidden and the layout's own action bar view, with the
        // personal_value title, is shown in its place.
        getSupportActionBar().hide();
        findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.personal_value);

        findViewById(R.id.txt_title).setVisibility(View.GONE);
        findViewById(R.id.btn_next_set).setVisibility(View.VISIBLE);
        mBtnNext.setSelected(true);

        View higherHr = findViewById(R.id.higher_hr_set);
        ((TextView) higherHr.findViewById(R.id.txt_subject)).setText(R.string.higher_hr);
        ((TextView) higherHr.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mHighHREdit = (EditText) higherHr.findViewById(R.id.edittxt);
        mHighHREdit.setHint("");
        // Heart rate rows are never editable here; their text comes from onResume's derivation or
        // from the server values in getValues.
        mHighHREdit.setEnabled(false);
        mHighHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        View lowerHr = findViewById(R.id.lower_hr_set);
        ((TextView) lowerHr.findViewById(R.id.txt_subject)).setText(R.string.lower_hr);
        ((TextView) lowerHr.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mLowHREdit = (EditText) lowerHr.findViewById(R.id.edittxt);
        mLowHREdit.setHint("");
        mLowHREdit.setEnabled(false);
        mLowHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        View lowSpo2 = findViewById(R.id.lower_spo2_set);
        ((TextView) lowSpo2.findViewById(R.id.txt_subject)).setText(R.string.lower_spo2);
        ((TextView) lowSpo2.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mLowSPO2Edit = (EditText) lowSpo2.findViewById(R.id.edittxt);
        mLowSPO2Edit.setHint("");
        mLowSPO2Edit.setEnabled(false);
        mLowSPO2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);

        View lowerRestingHr = findViewById(R.id.lower_resting_hr_set);
        ((TextView) lowerRestingHr.findViewById(R.id.txt_subject)).setText(R.string.lower_resting_hr);
        ((TextView) lowerRestingHr.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mLowRestingHREdit = (EditText) lowerRestingHr.findViewById(R.id.edittxt);
        mLowRestingHREdit.setHint("");
        mLowRestingHREdit.setEnabled(false);
        mLowRestingHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        View higherRestingHr = findViewById(R.id.higher_resting_hr_set);
        ((TextView) higherRestingHr.findViewById(R.id.txt_subject)).setText(R.string.higher_resting_hr);
        ((TextView) higherRestingHr.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mHighRestingHREdit = (EditText) higherRestingHr.findViewById(R.id.edittxt);
        mHighRestingHREdit.setHint("");
        mHighRestingHREdit.setEnabled(false);
        mHighRestingHREdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        View low_sp_threshold_view = findViewById(R.id.low_sp_threshold);
        ((TextView) low_sp_threshold_view.findViewById(R.id.txt_subject)).setText(R.string.low_systolic_threshold);
        ((TextView) low_sp_threshold_view.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        low_sp_threshold = (EditText) low_sp_threshold_view.findViewById(R.id.edittxt);
        low_sp_threshold.setHint("");
        low_sp_threshold.setEnabled(false);
        low_sp_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        View sp_threshold_view = findViewById(R.id.sp_threshold);
        ((TextView) sp_threshold_view.findViewById(R.id.txt_subject)).setText(R.string.systolic_threshold);
        ((TextView) sp_threshold_view.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        sp_threshold = (EditText) sp_threshold_view.findViewById(R.id.edittxt);
        sp_threshold.setHint("");
        sp_threshold.setEnabled(false);
        sp_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        View low_dp_threshold_view = findViewById(R.id.low_dp_threshold);
        ((TextView) low_dp_threshold_view.findViewById(R.id.txt_subject)).setText(R.string.low_diastolic_threshold);
        ((TextView) low_dp_threshold_view.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        low_dp_threshold = (EditText) low_dp_threshold_view.findViewById(R.id.edittxt);
        low_dp_threshold.setHint("");
        low_dp_threshold.setEnabled(false);
        low_dp_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        View dp_threshold_view = findViewById(R.id.dp_threshold);
        ((TextView) dp_threshold_view.findViewById(R.id.txt_subject)).setText(R.string.diastolic_threshold);
        ((TextView) dp_threshold_view.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        dp_threshold = (EditText) dp_threshold_view.findViewById(R.id.edittxt);
        dp_threshold.setHint("");
        dp_threshold.setEnabled(false);
        dp_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Registration happens in onCreate, so broadcasts from a write started on this screen are
        // caught even while the screen is paused.
        registerReceiver(receiver, new IntentFilter("com.trkd.write_operation"));
    }

    /**
     * Builds, shows and returns an alert with one OK button. The returned dialog lets a caller
     * attach a dismiss listener, as getValues does to close the screen after a server rejection.
     */
    private Dialog showValidation(String message) {
        Dialog dialog = new AlertDialog.Builder(BloodPressureSelfSettingActivity.this).setMessage(message).setTitle(getString(R.string.app_name)).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).create();
        dialog.show();
        return dialog;
    }

    /**
     * First fills fields from preferences with defaults (diastolic 80, systolic 130, SpO2 90,
     * resting 40 and 220). It then works out high and low heart rate, stores them and asks the
     * server for fresh values. All of this repeats on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String dbp = SharePreferenceManager.getInstance().getSharePreference().getString("DIASTOLIC", String.valueOf(80));
        mDbpEdit.setText(dbp);
        String sbp = SharePreferenceManager.getInstance().getSharePreference().getString("SYSTOLIC", String.valueOf(130));
        mSbpEdit.setText(sbp);
        String lowSpo2 = SharePreferenceManager.getInstance().getSharePreference().getString("LowSpO2", "90");
        mLowSPO2Edit.setText(lowSpo2);
        String lowRestingHr = SharePreferenceManager.getInstance().getSharePreference().getString("LOWRESTINGHR", "40");
        mLowRestingHREdit.setText(lowRestingHr);
        String highRestingHr = SharePreferenceManager.getInstance().getSharePreference().getString("HIGHRESTINGHR", "220");
        mHighRestingHREdit.setText(highRestingHr);

        // A missing age reads as 0, which makes the derived maximum heart rate 220.
        int age = SharePreferenceManager.getInstance().getSharePreference().getInt("age", 0);
        int highHr = 0;
        int lowHr = 0;
        String highHrValue = mHighHREdit.getText().toString();
        // On the first resume the field is empty, so the value is derived: age 30 gives 220 - 30 =
        // 190. On later resumes, the text already in the field is kept and written back instead.
        if (highHrValue.equals("")) {
            highHr = 220 - age;
        } else {
            highHr = Integer.parseInt(highHrValue);
        }
        String lowHrVal = mLowHREdit.getText().toString();
        if (lowHrVal.equals("")) {
            // An empty low heart rate field falls back to a fixed 40, with no age dependence.
            lowHr = 40;
        } else {
            lowHr = Integer.parseInt(lowHrVal);
        }
        // Both values are committed synchronously before getValues runs, and a successful server
        // reply may overwrite them.
        SharePreferenceManager.getInstance().getEditor().putString("HIGHHR", highHr + "").commit();
        SharePreferenceManager.getInstance().getEditor().putString("LOWHR", lowHr + "").commit();
        mHighHREdit.setText(highHr + "");
        mLowHREdit.setText(lowHr + "");
        getValues();
    }

    /**
     * Fetches metric thresholds for AppState.sApiKey. It returns early, without a dialog, when the
     * key is empty, and with an alert when there is no network. Otherwise it shows progress and
     * enqueues the request, whose callback stores values, toggles editing and refreshes fields.
     */
    public void getValues() {
        if (AppState.sApiKey.equals("")) {
            Log.e(TAG, "AppState.sApiKey is empty");
            return;
        }
        if (!Tool.isNetworkAvailable(BloodPressureSelfSettingActivity.this)) {
            showValidation("Please check your internet connection.");
            return;
        }
        // The dialog is reused if it exists; it is shown again only if hidden, so repeated resumes
        // never create a second one.
        if (mDialog == null) {
            mDialog = ProgressDialog.show(BloodPressureSelfSettingActivity.this, "", getString(R.string.please_wait), true);
            mDialog.setCancelable(false);
        } else if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // A fresh service proxy is created on each call against the doctor server address from
        // Config.
        INetwork iNetwork = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
        iNetwork.get_metrics_threshold(AppState.sApiKey).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    // Only HTTP 200 is parsed. Any other code closes progress and shows a generic
                    // server alert, leaving the fields as onResume set them.
                    if (response.code() == 200) {
                        String response1 = response.body().string();
                        Log.d("get_metrics_threshold", response1);
                        // Success is detected by a plain text match on "result":"true" with no
                        // spaces, before any parsing. Any other body is parsed for "msg", and
                        // dismissing that alert finishes the activity.
                        if (response1.contains("\"result\":\"true\"")) {
                            JSONObject responceObj = new JSONObject(response1);
                            SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                            // The threshold entry must be a JSON object. Otherwise only the
                            // progress dialog closes and no preference is written.
                            if (responceObj.has("threshold") && responceObj.get("threshold") instanceof JSONObject) {
                                JSONObject obj = responceObj.getJSONObject("threshold");
                                // An empty SYSTOLIC string resets both pressure targets to 130/80.
                                // Otherwise both are read with getInt, which also accepts numeric
                                // strings, so "125" is stored as "125".
                                if (obj.getString("SYSTOLIC").isEmpty()) {
                                    editor.putString("SYSTOLIC", String.valueOf(130));
                                    editor.putString("DIASTOLIC", String.valueOf(80));
                                } else {
                                    editor.putString("SYSTOLIC", obj.getInt("SYSTOLIC") + "");
                                    editor.putString("DIASTOLIC", obj.getInt("DIASTOLIC") + "");
                                }
                                // These keys are required. If one is missing, getInt throws, the
                                // generic catch closes progress, and apply and the field refresh
                                // are skipped. The server's HIGHHR_REST and LOWHR_REST are stored
                                // under the HIGHRESTINGHR and LOWRESTINGHR keys.
                                editor.putString("LOWHR", obj.getInt("LOWHR") + "");
                                editor.putString("HIGHHR", obj.getInt("HIGHHR") + "");
                                editor.putString("LowSpO2", obj.getInt("LowSpO2") + "");
                                editor.putString("HIGHRESTINGHR", obj.getInt("HIGHHR_REST") + "");
                                editor.putString("LOWRESTINGHR", obj.getInt("LOWHR_REST") + "");

                                // Each of the four pressure thresholds may arrive as a JSON
                                // integer or a string and is first turned into a string. Any other
                                // type, such as null, leaves it empty.
                                String sMinimumDiastolicThreshold = "";
                                String sLowDiastolicThreshold = "";
                                String sDiastolicThreshold = "";
                                String sMaximumDiastolicThreshold = "";
                                if (obj.get("LOW_SYSTOLIC_THRESHOLD") instanceof Integer) {
                                    sMinimumDiastolicThreshold = String.valueOf(obj.getInt("LOW_SYSTOLIC_THRESHOLD"));
                                } else if (obj.get("LOW_SYSTOLIC_THRESHOLD") instanceof String) {
                                    sMinimumDiastolicThreshold = obj.getString("LOW_SYSTOLIC_THRESHOLD").trim();
                                }
                                if (obj.get("LOW_DIASTOLIC_THRESHOLD") instanceof Integer) {
                                    sLowDiastolicThreshold = String.valueOf(obj.getInt("LOW_DIASTOLIC_THRESHOLD"));
                                } else if (obj.get("LOW_DIASTOLIC_THRESHOLD") instanceof String) {
                                    sLowDiastolicThreshold = obj.getString("LOW_DIASTOLIC_THRESHOLD").trim();
                                }
                                if (obj.get("SYSTOLIC_THRESHOLD") instanceof Integer) {
                                    sDiastolicThreshold = String.valueOf(obj.getInt("SYSTOLIC_THRESHOLD"));
                                } else if (obj.get("SYSTOLIC_THRESHOLD") instanceof String) {
                                    sDiastolicThreshold = obj.getString("SYSTOLIC_THRESHOLD");
                                }
                                if (obj.get("DIASTOLIC_THRESHOLD") instanceof Integer) {
                                    sMaximumDiastolicThreshold = String.valueOf(obj.getInt("DIASTOLIC_THRESHOLD"));
                                } else if (obj.get("DIASTOLIC_THRESHOLD") instanceof String) {
                                    sMaximumDiastolicThreshold = obj.getString("DIASTOLIC_THRESHOLD");
                                }
                                // An empty string is stored as 0, for example a null threshold
                                // becomes 0, while 95 or "95" becomes 95. The UI later shows 0 as
                                // a blank field.
                                editor.putInt("LowSystolicThreshold", sMinimumDiastolicThreshold.length() == 0 ? 0 : Integer.parseInt(sMinimumDiastolicThreshold));
                                editor.putInt("LowDiastolicThreshold", sLowDiastolicThreshold.length() == 0 ? 0 : Integer.parseInt(sLowDiastolicThreshold));
                                editor.putInt("SystolicThreshold", sDiastolicThreshold.length() == 0 ? 0 : Integer.parseInt(sDiastolicThreshold));
                                editor.putInt("DiastolicThreshold", sMaximumDiastolicThreshold.length() == 0 ? 0 : Integer.parseInt(sMaximumDiastolicThreshold));
                                // Glucose limits are stored for other screens; this one does not
                                // display them.
                                editor.putInt("LowGLOCUSEThreshold", obj.getInt("LOW_GLUCOSE"));
                                editor.putInt("HighGLOCUSEThreshold", obj.getInt("HIGH_GLUCOSE"));
                                // apply updates the in-memory values at once and writes to disk
                                // later, so the preference reads in the runnable below see the new
                                // values.
                                editor.apply();

                                // Only "1" in any case enables the systolic and diastolic fields;
                                // any other value, including an empty one, locks them.
                                final boolean allowEdit = obj.getString("BP_CALIBRATION_CONTROL").equalsIgnoreCase("1");

                                try {
                                    // Wrapped in its own try, so a failure to dismiss the dialog
                                    // cannot stop the field refresh that follows.
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Fields are refilled by reading preferences back rather than
                                // using the parsed locals, so a missing preference falls back to
                                // the defaults used elsewhere.
                                runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {

                                                  String dbp = SharePreferenceManager.getInstance().getSharePreference().getString("DIASTOLIC", String.valueOf(80));
                                                  mDbpEdit.setText(dbp);
                                                  String sbp = SharePreferenceManager.getInstance().getSharePreference().getString("SYSTOLIC", String.valueOf(130));
                                                  mSbpEdit.setText(sbp);

                                                  mSbpEdit.setEnabled(allowEdit);
                                                  mDbpEdit.setEnabled(allowEdit);

                                                  // The default here is a flat 220, not onResume's
                                                  // age-based value, although after a successful parse
                                                  // HIGHHR is always present.
                                                  String highHrValue = SharePreferenceManager.getInstance().getSharePreference().getString("HIGHHR", String.valueOf(220));
                                                  mHighHREdit.setText(highHrValue);
                                                  String lowHrVal = SharePreferenceManager.getInstance().getSharePreference().getString("LOWHR", String.valueOf(40));
                                                  mLowHREdit.setText(lowHrVal);

                                                  String lowSpo2 = SharePreferenceManager.getInstance().getSharePreference().getString("LowSpO2", "90");
                                                  mLowSPO2Edit.setText(lowSpo2);

                                                  String lowRestingHr = SharePreferenceManager.getInstance().getSharePreference().getString("LOWRESTINGHR", "40");
                                                  mLowRestingHREdit.setText(lowRestingHr);
                                                  String highRestingHr = SharePreferenceManager.getInstance().getSharePreference().getString("HIGHRESTINGHR", "220");
                                                  mHighRestingHREdit.setText(highRestingHr);

                                                  int mLowSystolicValue = SharePreferenceManager.getInstance().getSharePreference().getInt("LowSystolicThreshold", 0);
                                                  int mLowDiastolicValue = SharePreferenceManager.getInstance().getSharePreference().getInt("LowDiastolicThreshold", 0);
                                                  int mSystolicValue = SharePreferenceManager.getInstance().getSharePreference().getInt("SystolicThreshold", 0);
                                                  int mDiastolicValue = SharePreferenceManager.getInstance().getSharePreference().getInt("DiastolicThreshold", 0);
                                                  // A stored 0 means no threshold was given and is
                                                  // shown as an empty field rather than "0".
                                                  low_sp_threshold.setText(mLowSystolicValue == 0 ? "" : mLowSystolicValue + "");
                                                  low_dp_threshold.setText(mLowDiastolicValue == 0 ? "" : mLowDiastolicValue + "");
                                                  sp_threshold.setText(mSystolicValue == 0 ? "" : mSystolicValue + "");
                                                  dp_threshold.setText(mDiastolicValue == 0 ? "" : mDiastolicValue + "");
                                              }
                                          }

                                );
                            } else if (mDialog != null && mDialog.isShowing()) {
                                // The threshold is missing or not an object: only the progress
                                // dialog closes, and the fields keep their onResume values.
                                mDialog.dismiss();
                            }
                        } else {
                            // A non-success body must itself be JSON with a "msg" entry; if not,
                            // the generic catch only closes progress.
                            JSONObject responceObj = new JSONObject(response1);

                            showValidation(responceObj.getString("msg")).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A server rejection ends this screen as soon as the user
                                    // dismisses the message.
                                    finish();
                                }
                            });
                        }
                    } else {
                        Log.d("get_metrics_threshold", "onResponse: " + response.code());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Shown for every non-200 code; the screen stays open, and the request is
                        // repeated on the next resume.
                        showValidation("Can not reach to server. Please try again.");
                    }
                } catch (IOException e) {
                    // Reading the body failed; progress closes and no alert is shown.
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Catches JSON errors, such as missing required keys, and number parse
                    // failures: progress closes silently, and preferences keep whatever was
                    // applied earlier.
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            // Transport failure: progress is closed, then the exception type picks the message. An
            // unknown host gets a server-unreachable text, a refused connection gets the
            // internet-check text, and anything else shows the exception's own message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = t.getMessage();
                if (t instanceof UnknownHostException) {
                    message = "Can not reach to server. Please contact Acme Vitals support team.";
                } else if (t instanceof ConnectException) {
                    message = "Please check your internet connection.";
                }
                showValidation(message);
            }
        });
    }

    /**
     * Checks systolic and then diastolic for text that is empty after trimming, and alerts only
     * the first one missing. saveData runs only when both hold text.
     */
    public void onNextClick(final View view) {
        if (mSbpEdit.getText().toString().trim().length() == 0) {
            showValidation(getString(R.string.empty_systolic_field));
            return;
        }
        if (mDbpEdit.getText().toString().trim().length() == 0) {
            showValidation(getString(R.string.empty_diastolic_field));
            return;
        }

        saveData(view);
    }

    /**
     * The close control shares onBackPressed's routing back to the hand setting screen.
     */
    public void onCloseClick(View v) {
        onBackPressed();
    }

    /**
     * Saves pressure and heart rate values plus four flags in one synchronous commit, then, only
     * for an added WB100 device, pushes them to the watch. Without that device, nothing else
     * happens and the screen stays put.
     */
    private void saveData(final View view) {
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        // The 80 and 130 fallbacks match the defaults that onResume and getValues use when reading
        // these keys.
        editor.putString("DIASTOLIC", String.valueOf(mDbpEdit.getText().toString().equals("") ? 80 : Integer.parseInt(mDbpEdit.getText().toString())));
        editor.putString("SYSTOLIC", String.valueOf(mSbpEdit.getText().toString().equals("") ? 130 : Integer.parseInt(mSbpEdit.getText().toString())));

        int age = SharePreferenceManager.getInstance().getSharePreference().getInt("age", 0);
        int highHr = 0;
        int lowHr = 0;
        String highHrValue = mHighHREdit.getText().toString();
        if (highHrValue.equals("")) {
            // Same derivation as onResume: an empty field with a stored age of 45 gives 220 - 45 =
            // 175.
            highHr = 220 - age;
        } else {
            highHr = Integer.parseInt(highHrValue);
        }
        String lowHrVal = mLowHREdit.getText().toString();
        if (lowHrVal.equals("")) {
            lowHr = 40;
        } else {
            lowHr = Integer.parseInt(lowHrVal);
        }

        // The four flags are stored in the same commit as the thresholds, so they change together
        // with the new values.
        editor.putBoolean("Write_Static_Hr_Threshold", false);
        editor.putBoolean("bp_calibration", true);
        editor.putBoolean("Write_User_Info", false);
        editor.putBoolean("BP_Callibration", false);

        editor.putString("LOWHR", lowHr + "");
        editor.putString("HIGHHR", highHr + "");
        // commit is synchronous, so every value is stored before the device connect or write below
        // begins.
        editor.commit();

        WistbandApplication.appendLog("Write information on Health Watch", "connection");
        if (WistbandApplication.isWB100DeviceAdded(BloodPressureSelfSettingActivity.this)) {
            // Cleared so the polling loop waits for the broadcast from this write, not a result
            // left from an earlier one.
            resultOfWriteOpt = "";
            // The Next button stays disabled until a non-true result re-enables it, which blocks a
            // second write while one is pending.
            view.setEnabled(false);
            mBleManager = BleManager.getInstance(this);
            Tool.setCurrentPrefix();
            // A disconnected device is connected with isWriteUserInfo raised; a device in any
            // other state gets writeValues at once. Both paths stop auto sync first.
            if (mBleManager.getDevice().connectionState.get().equals(BleManager.ConnectionState.DISCONNECTED)) {
                WistbandApplication.isAutoSync = false;
                WistbandApplication.isAutoSyncRequired = false;
                WistbandApplication.isWriteUserInfo = true;
                mBleManager.connect();
            } else {
                WistbandApplication.isAutoSync = false;
                WistbandApplication.isAutoSyncRequired = false;
                WistbandApplication.isWriteUserInfo = true;
                mBleManager.writeValues();
                WistbandApplication.appendLog("ELSE Write information on Health Watch", "connection");
            }
            // Reset so an error from this new write can show its alert even if an earlier one was
            // already shown.
            isErrorDialogOpen = false;
            // Waits for the write outcome off the UI thread. onPreExecute shows progress,
            // doInBackground polls the shared result field, and onPostExecute acts on it back on
            // the UI thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // The dialog from getValues is reused when present; otherwise a
                        // non-cancelable one is created.
                        if (mDialog != null) {
                            mDialog.show();
                        } else {
                            mDialog = ProgressDialog.show(BloodPressureSelfSettingActivity.this, "", getString(R.string.please_wait), true);
                            mDialog.setCancelable(false);
                            mDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Wait until the receiver reports the result of the write operation
                    while (resultOfWriteOpt.isEmpty()) {
                        try {
                            // Polls once a second, so the outcome is noticed up to about a second
                            // after the receiver stores it. An interrupt is only logged, and the
                            // loop keeps waiting.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Matched case-insensitively, so "TRUE" also counts as success. On success the
                    // time zone screen opens, this screen stays on the back stack, and two
                    // AppJobService jobs start: action 14 and UPLOAD_SP_DP.
                    if (resultOfWriteOpt.equalsIgnoreCase("true")) {
                        WistbandApplication.isWriteUserInfo = false;
                        startActivity(new Intent(BloodPressureSelfSettingActivity.this, TimeZoneSettingActivity.class));
                        Intent intentService = new Intent(AppState.sContext, AppJobService.class);
                        intentService.putExtra("action", 14);
                        // The jobs are started with the app-wide AppState.sContext rather than
                        // this activity.
                        WistbandApplication.startAppJobService(AppState.sContext, intentService);

                        Intent intentTimeZone = new Intent(AppState.sContext, AppJobService.class);
                        intentTimeZone.putExtra("action", IService.UPLOAD_SP_DP);
                        WistbandApplication.startAppJobService(AppState.sContext, intentTimeZone);
                    } else {
                        // Any result other than "true", including an error string, re-enables Next
                        // so the user can retry the write.
                        view.setEnabled(true);
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The catch absorbs the exception unregisterReceiver throws if the receiver is not
            // registered.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always goes to HandSettingActivity with from_pair_process set to true, instead of returning
     * to whatever screen came before. finish makes sure this screen is removed either way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("from_pair_process", true);
        intent.setClass(BloodPressureSelfSettingActivity.this, HandSettingActivity.class);
        startActivity(intent);
        finish();
    }

}
