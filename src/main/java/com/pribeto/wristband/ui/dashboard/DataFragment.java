/*
 * Shows the dashboard of the latest health readings and starts data syncs. Background threads in
 * fetchLastRecords read the newest record of each type from DbManager and post it to the
 * updateLastRecord handler. On the handler's thread, the handler writes the matching card's text
 * and the RealtimeMeasures fields, using the message's `what` as the record type. One
 * BroadcastReceiver reacts to sync-started, sync-complete, new-record and old-firmware broadcasts
 * by toggling the syncing banner and refetching values. Pull-to-refresh calls synchronize, which
 * syncs the BLE wristband or, when no such device is added, reads from Google Fit.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.databinding.FragmentTabDataBinding;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.GoogleFitManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.LogFileUploadService;
import com.pribeto.wristband.ui.views.PullRefreshLayout;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every handler, listener and the receiver look views up through mRoot, so they rely on
 * onCreateView having inflated it first; by the Fragment lifecycle that happens before onResume.
 */
public class DataFragment extends Fragment {

    private static final String TAG = "DataFragment";
    /**
     * Message code sent to mHandler to detach the layout listener. mHandler ignores msg.what, so
     * only the sending matters, not the value.
     */
    private static int REMOVE = 1;
    /**
     * Static placeholder text shown by resetDefault on a card with no reading. It is loaded from
     * resources in onCreateView and stays null until then.
     */
    private static String NO_MEASURE;
    private Activity mActivity;
    private View mRoot;
    /**
     * The step card, kept so the layout listener can measure its window position and height.
     */
    private View mStep;
    /**
     * The syncing banner is shown by making mSyncView visible and padding mScrollview (10 dp at
     * the sides, 170 raw pixels at the top). It is hidden again by setting the banner GONE and
     * zeroing the padding.
     */
    private View mScrollview;
    private View mSyncView;
    /**
     * Stays null unless a WB100 device is added. onCreateView, onResume and synchronize each fetch
     * it lazily from BleManager.getInstance.
     */
    private BleManager mBleManager;
    /**
     * Maps a card's value TextView id to that card's holder. It is filled in onCreateView and read
     * by loadValue, which uses the same ids as keys.
     */
    private HashMap<Integer, DataSetViewHolder> mHolder = new HashMap<>();
    /**
     * Shared by every card and add button. Each history case passes, as "data_type", the same
     * record type code that updateLastRecord uses for that card. For example, btn_hr passes 21,
     * which is the handler case that fills hr_value.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_step:
                    startActivity(new Intent(mActivity, StepHistoryOverviewActivity.class).putExtra("data_type", 19));
                    break;
                case R.id.btn_hr:
                    startActivity(new Intent(mActivity, HRHistoryOverviewActivity.class).putExtra("data_type", 21));
                    break;
                case R.id.btn_spo2:
                    startActivity(new Intent(mActivity, Spo2HistoryOverviewActivity.class).putExtra("data_type", 40967));
                    break;
                case R.id.btn_sdnn:
                    startActivity(new Intent(mActivity, SdnnHistoryOverviewActivity.class).putExtra("data_type", 40969));
                    break;
                case R.id.btn_calories:
                    startActivity(new Intent(mActivity, CaloriesHistoryOverviewActivity.class).putExtra("data_type", 40971));
                    break;
                case R.id.btn_temp:
                    startActivity(new Intent(mActivity, TempHistoryOverviewActivity.class).putExtra("data_type", 40983));
                    break;
                case R.id.btn_act_time:
                    startActivity(new Intent(mActivity, ActivityTimeHistoryOverviewActivity.class).putExtra("data_type", 40972));
                    break;
                case R.id.btn_bp:
                    // Both blood-pressure cases also pass the systolic and diastolic texts
                    // currently shown on the card as "SP" and "DP", so the extras carry whatever
                    // the card displays at the moment of the click.
                    startActivity(new Intent(mActivity, BPHistoryOverviewActivity.class).putExtra("data_type", 40968)
                            .putExtra("SP", ((TextView) mRoot.findViewById(R.id.sbp_value)).getText().toString())
                            .putExtra("DP", ((TextView) mRoot.findViewById(R.id.dbp_value)).getText().toString()));
                    break;
                case R.id.btn_real_bp:
                    // Opens the same activity as btn_bp, but with type 40976 and the
                    // real_sbp/real_dbp views, so the two cards keep separate histories.
                    startActivity(new Intent(mActivity, BPHistoryOverviewActivity.class).putExtra("data_type", 40976)
                            .putExtra("SP", ((TextView) mRoot.findViewById(R.id.real_sbp_value)).getText().toString())
                            .putExtra("DP", ((TextView) mRoot.findViewById(R.id.real_dbp_value)).getText().toString()));
                    break;
                case R.id.btn_omron_hr:
                    startActivity(new Intent(mActivity, HRHistoryOverviewActivity.class).putExtra("data_type", 40977));
                    break;
                case R.id.vipLogo:
                    try {
                        // ACTION_DIAL only opens the dialer with the support number filled in; it
                        // does not place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(R.string.support_number), null));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case R.id.add_omron_bp:
                    startActivity(new Intent(mActivity, AddOmronBPActivity.class));
                    break;
                case R.id.add_glucose:
                    startActivity(new Intent(mActivity, AddGlucoseActivity.class));
                    break;
                case R.id.add_weight:
                    startActivity(new Intent(mActivity, AddWeightActivity.class));
                    break;
                case R.id.btn_glucose:
                    startActivity(new Intent(mActivity, GlucoseHistoryOverviewActivity.class).putExtra("data_type", 40980));
                    break;
                case R.id.btn_weight:
                    startActivity(new Intent(mActivity, WeightHistoryOverviewActivity.class).putExtra("data_type", 40988));
                    break;
            }
        }
    };
    /**
     * Dispatches on the broadcast's action string. It runs on the main thread, so its
     * runOnUiThread blocks execute immediately.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only when the extra says old firmware was found and no version check is already
            // in progress. It then shows the old-firmware notice and broadcasts
            // ACTION_SYNC_COMPLETE. This receiver is registered for that action too, so it also
            // takes the sync-complete path and refetches all cards.
            if (intent.getAction().equalsIgnoreCase("com.trkd.old_firmware_detected")) {
                boolean oldFirmwareFound = intent.getBooleanExtra("oldFirmware", false);
                if (oldFirmwareFound) {
                    Log.d(TAG, "onReceive: WistbandApplication.isCheckVersion=" + WistbandApplication.isCheckVersion);
                    if (!WistbandApplication.isCheckVersion) {
                        Tool.hideProgressBar();
                        Tool.oldFirmwareFound(mActivity);
                        mActivity.sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSyncView.setVisibility(View.GONE);
                                mScrollview.setPadding(0, 0, 0, 0);
                                Tool.hideProgressBar();
                            }
                        });
                    }
                }
            } else if (intent.getAction().equals("CONNECTION_COMPLETE")) {
            } else if (intent.getAction().equals("ACTION_SYNC_COMPLETE")) {
                // A finished sync refreshes every card from the database, then hides the banner
                // and the progress bar.
                fetchLastRecords();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSyncView.setVisibility(View.GONE);
                        mScrollview.setPadding(0, 0, 0, 0);
                        Tool.hideProgressBar();
                    }
                });
            } else if (intent.getAction().equals("com.trkd.new_record_available")) {
                // A missing "type" extra yields -1, which below means "refetch every card".
                int type = intent.getIntExtra("type", -1);
                // A step record that carries its own value is shown directly, stamped with the
                // current time, with no database read. Any other typed record refetches just that
                // type; for example, type 21 leads to fetchLastRecords(21).
                if (type == 19 && intent.hasExtra("value")) {
                    HealthData data = new HealthData(19, Calendar.getInstance().getTimeInMillis(), intent.getIntExtra("value", 0), false);
                    updateLastRecord.obtainMessage(19, data).sendToTarget();
                } else {
                    if (type != -1) {
                        fetchLastRecords(type);
                    } else {
                        fetchLastRecords();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("com.trkd.auto_sync_started")) {
                // The side padding is converted from 10 dp, but the 170 top padding is passed as
                // raw pixels. The pull-refresh spinner is stopped because the banner now shows
                // progress instead.
                int padding = (int) Tool.convertDpToPixel(10);
                mSyncView.setVisibility(View.VISIBLE);
                mScrollview.setPadding(padding,
                        170,
                        padding,
                        0);
                PullRefreshLayout layout = mRoot.findViewById(R.id.swipeRefreshLayout);
                layout.setRefreshing(false);
            }
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Worker threads post to it with what = record type and obj = the
     * HealthData. Types without a case are ignored.
     */
    private Handler updateLastRecord = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Uses a 12-hour clock with an AM/PM marker in the default locale; each timestamp
            // label is uppercased after formatting.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm aa");
            switch (msg.what) {
                // Steps show only the value, with no last-update label. The cast truncates any
                // fraction.
                case 19: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.step_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                }
                break;
                // Besides the card text, the value is stored in RealtimeMeasures.heartRate. Most
                // cases below follow the same pattern with their own field.
                case 21: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.hr_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.hr_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.heartRate.set((int) (data.getValue()));
                }
                break;
                case 40967: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.spo2_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.spo2_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.spo2.set((int) (data.getValue()));
                }
                break;
                // SDNN is shown with two decimals (for example 42.5 becomes "42.50"), but the
                // unrounded double is stored in RealtimeMeasures.
                case 40969: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.sdnn_value)).setText(String.format(Locale.ENGLISH, "%.2f", (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.sdnn_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.sdnn.set((data.getValue()));

                }
                break;
                // getValue holds the systolic value and getValue2 the diastolic value. Both go to
                // the card and to RealtimeMeasures.
                case 40968: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.sbp_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.dbp_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue2())));
                    ((TextView) mRoot.findViewById(R.id.bp_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.sbp.set((int) (data.getValue()));
                    RealtimeMeasures.dbp.set((int) (data.getValue2()));
                }
                break;
                // The real-time blood-pressure case only updates its views; no RealtimeMeasures
                // field is written.
                case 40976: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.real_sbp_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.real_dbp_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue2())));
                    ((TextView) mRoot.findViewById(R.id.real_bp_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                }
                break;
                // For this type, the value was replaced by fetchLastRecords with the number of
                // records on the latest record's day, so it is a count.
                case 40972: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.act_time_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.act_time_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.acTime.set((int) (data.getValue()));
                }
                break;
                // Temperature is shown with one decimal (for example 36.62 becomes "36.6") and
                // stored unrounded.
                case 40983: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.temp_value)).setText(String.format(Locale.ENGLISH, "%.1f", (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.temp_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.temp.set((data.getValue()));

                }
                break;
                case 40977: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.omron_hr_value)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.omron_hr_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.omronHR.set((int) (data.getValue()));
                }
                break;

                case 40980: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.real_glucose)).setText(String.format(Locale.ENGLISH, "%d", (int) (data.getValue())));
                    ((TextView) mRoot.findViewById(R.id.glucose_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.glucose.set((int) (data.getValue()));
                }
                break;
                // Weight is shown with two decimals and stored as the raw double.
                case 40988: {
                    HealthData data = (HealthData) msg.obj;
                    ((TextView) mRoot.findViewById(R.id.real_weight)).setText(String.format(Locale.ENGLISH, "%.2f", data.getValue()));
                    ((TextView) mRoot.findViewById(R.id.weight_lastUpdate)).setText(sdf.format(data.getTimestamp()).toUpperCase());
                    RealtimeMeasures.weight.set(data.getValue());
                }
                break;
            }
        }
    };
    /**
     * Removes the global layout listener when a message arrives. The removal happens on a later
     * turn of the message loop, not inside onGlobalLayout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removing a listener that is not registered has no effect, so a repeated message is
            // harmless.
            mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    };

    /**
     * Starts a new thread per call, so overlapping calls may post in interleaved order. A null
     * result leaves that card showing its previous text. The order of the queries below is the
     * order in which the handler updates the cards.
     */
    public void fetchLastRecords() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: 111");
                // today is used as the start of a 24-hour window: today to today + 24 * 3600 *
                // 1000L, which is 86,400,000 ms. The L suffix keeps the product in long
                // arithmetic.
                long today = Tool.convertToDailyTime(Calendar.getInstance().getTimeInMillis());
                HealthData lastHR = DbManager.getInstance().getLastValue(21);
                if (lastHR != null) {
                    updateLastRecord.obtainMessage(lastHR.getType(), lastHR).sendToTarget();
                }

                HealthData omronHr = DbManager.getInstance().getLastValue(40977);
                if (omronHr != null) {
                    updateLastRecord.obtainMessage(omronHr.getType(), omronHr).sendToTarget();
                }

                HealthData lastSDNN = DbManager.getInstance().getLastValue(40969);
                if (lastSDNN != null) {
                    updateLastRecord.obtainMessage(lastSDNN.getType(), lastSDNN).sendToTarget();
                }

                HealthData lastSpo2 = DbManager.getInstance().getLastValue(40967);
                if (lastSpo2 != null) {
                    updateLastRecord.obtainMessage(lastSpo2.getType(), lastSpo2).sendToTarget();
                }

                HealthData lastGlucose = DbManager.getInstance().getLastValue(40980);
                if (lastGlucose != null) {
                    updateLastRecord.obtainMessage(lastGlucose.getType(), lastGlucose).sendToTarget();
                }

                HealthData lastWeight = DbManager.getInstance().getLastValue(40988);
                if (lastWeight != null) {
                    updateLastRecord.obtainMessage(lastWeight.getType(), lastWeight).sendToTarget();
                }


                HealthData lastTemp = DbManager.getInstance().getLastValue(40983);
                if (lastTemp != null) {
                    updateLastRecord.obtainMessage(lastTemp.getType(), lastTemp).sendToTarget();
                }

                HealthData lastBP = DbManager.getInstance().getLastValue(40968);
                if (lastBP != null) {
                    updateLastRecord.obtainMessage(lastBP.getType(), lastBP).sendToTarget();
                }


                // A step record is always posted, even when the day has no rows, because its value
                // comes from the REALTIME_STEPS preference, which defaults to 0.
                int steps = (int) DbManager.getInstance().getRawSumByType(19, today, today + 24 * 3600 * 1000L);
                HealthData stepData = new HealthData(19, today, steps, false);
                // the shown step count is the realtime counter kept in preferences
                stepData.setValue(SharePreferenceManager.getInstance().getSharePreference().getInt("REALTIME_STEPS", 0));
                updateLastRecord.obtainMessage(stepData.getType(), stepData).sendToTarget();


                // The activity-time card shows how many activity-time records exist on the day of
                // the newest such record, not on the current day. For example, if the newest
                // record is from yesterday, the card shows yesterday's count.
                HealthData actTime = DbManager.getInstance().getLastValue(40972);
                if (actTime != null) {
                    long dayStart = Tool.convertToDailyTime(actTime.getTimestamp());
                    actTime.setValue(DbManager.getInstance().getCountByType(40972, dayStart, dayStart + 24 * 3600 * 1000L));
                    updateLastRecord.obtainMessage(actTime.getType(), actTime).sendToTarget();
                }


                // The newest real-time blood-pressure record fills the real_sbp/real_dbp card.
                HealthData lastRealtimeSBP = DbManager.getInstance().getLastValue(40976);
                if (lastRealtimeSBP != null) {
                    updateLastRecord.obtainMessage(lastRealtimeSBP.getType(), lastRealtimeSBP).sendToTarget();
                }
            }
        });

        th.start();
    }

    /**
     * Refreshes a single card. Activity time and steps get the same value substitutions as in the
     * full fetch; any other type is posted as stored. A type without a handler case changes
     * nothing on screen.
     */
    public void fetchLastRecords(int type) {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                long today = Tool.convertToDailyTime(Calendar.getInstance().getTimeInMillis());
                HealthData lastRecord = DbManager.getInstance().getLastValue(type);
                Log.d(TAG, "fetchLastRecords: " + lastRecord);
                if (lastRecord != null) {
                    if (lastRecord.getType() == 40972) {
                        // today is reassigned to the day of the record, so the count covers that
                        // day's 86,400,000 ms window.
                        today = Tool.convertToDailyTime(lastRecord.getTimestamp());
                        lastRecord.setValue(DbManager.getInstance().getCountByType(40972, today, today + 24 * 3600 * 1000L));
                    }
                    if (lastRecord.getType() == 19) {
                        DbManager.getInstance().getRawSumByType(19, today, today + 24 * 3600 * 1000L);
                        // The step card again shows the realtime preference counter rather than
                        // the record's stored value.
                        int test = SharePreferenceManager.getInstance().getSharePreference().getInt("REALTIME_STEPS", 0);
                        lastRecord.setValue(test);
                    }

                    updateLastRecord.obtainMessage(lastRecord.getType(), lastRecord).sendToTarget();
                }
            }
        });

        th.start();
    }

    /**
     * When the session has expired, a dialog is shown and the method returns early. That skips the
     * refresh and all sync handling; pressing OK logs out. The dialog needs a non-null activity,
     * so without one the normal path runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("session_expired", false)) {
            Activity activity = getActivity();
            if (activity != null) {
                new AlertDialog.Builder(activity)
                        .setMessage("Session expired please login again to proceed")
                        .setTitle(R.string.app_name)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                WistbandApplication.logout(activity);
                            }
                        })
                        .create().show();
                return;
            }
        }
        // After the refresh, fixed card visibility is set: real BP and the second heart-rate card
        // are shown, and temperature is hidden unless the device check below shows it again.
        fetchLastRecords();
        mRoot.findViewById(R.id.btn_real_bp).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.btn_omron_hr).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.btn_temp).setVisibility(View.GONE);
        try {
            if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
                if (mBleManager == null) {
                    mBleManager = BleManager.getInstance(getActivity().getApplicationContext());
                }

                if (mBleManager.getDevice() != null) {

                    BleManager.ConnectionState state = mBleManager.getDevice().connectionState.get();
                    WistbandApplication.appendLog("DataFragment-> onResume()" + state.name() + " -- " + mBleManager.isSyncing + ", WistbandApplication.isAutoSyncRequired=" + WistbandApplication.isAutoSyncRequired, "connection");
                    // The temperature card appears only when the added device reports type
                    // "WB200", compared ignoring case.
                    if (mBleManager.getDevice().type.get().equalsIgnoreCase("WB200")) {
                        mRoot.findViewById(R.id.btn_temp).setVisibility(View.VISIBLE);
                    }

                    // If a sync is already running on a connected device, the fragment shows the
                    // banner, clears the pending auto-sync flag and returns. It does not start the
                    // log upload service or run the auto-sync block below.
                    if (BleManager.ConnectionState.CONNECTED.equals(state) && mBleManager.isSyncing) {
                        WistbandApplication.isAutoSyncRequired = false;
                        WistbandApplication.appendLog("1) DataFragment -> Display Syncing ...", "connection");
                        Log.d(TAG, "synchronize: Sync already started");
                        int padding = (int) Tool.convertDpToPixel(10);
                        mSyncView.setVisibility(View.VISIBLE);
                        mScrollview.setPadding(padding,
                                170,
                                padding,
                                0);
                        PullRefreshLayout layout = mRoot.findViewById(R.id.swipeRefreshLayout);
                        layout.setRefreshing(false);
                        return;
                    }
                }
            }
            // Starts LogFileUploadService only when no instance exists, so repeated resumes do not
            // start it again.
            if (!LogFileUploadService.isInstanceCreated()) {
                getActivity().startService(new Intent(getActivity(), LogFileUploadService.class));
            }
        } catch (Exception e) {
            // Any exception above is only printed; the auto-sync check below still runs.
            e.printStackTrace();
        }
        // The flag is consumed here, so the banner is shown once per request. This block only
        // shows the banner; it does not call synchronize.
        if (WistbandApplication.isAutoSyncRequired) {

            WistbandApplication.appendLog("2) DataFragment -> Display Syncing ...", "connection");
            WistbandApplication.isAutoSyncRequired = false;
            int padding = (int) Tool.convertDpToPixel(10);
            mSyncView.setVisibility(View.VISIBLE);
            mScrollview.setPadding(padding,
                    170,
                    padding,
                    0);
            PullRefreshLayout layout = mRoot.findViewById(R.id.swipeRefreshLayout);
            layout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unregisters any earlier registration first, so recreating the view does not add the
        // receiver twice. Unregistering a receiver that was never registered throws
        // IllegalArgumentException, which the catch absorbs.
        mActivity = getActivity();
        try {
            if (receiver != null) {
                mActivity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same receiver object is registered once per action, each time as not exported, so
        // only broadcasts from this app reach it.
        ContextCompat.registerReceiver(mActivity, receiver, new IntentFilter("ACTION_SYNC_COMPLETE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mActivity, receiver, new IntentFilter("com.trkd.new_record_available"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mActivity, receiver, new IntentFilter("com.trkd.auto_sync_started"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mActivity, receiver, new IntentFilter("com.trkd.old_firmware_detected"), ContextCompat.RECEIVER_NOT_EXPORTED);
        FragmentTabDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_data, container, false);
        mRoot = binding.getRoot();

        // The layout's realtimeMeasures binding is set only when a WB100 device is added;
        // otherwise it is left unset.
        if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
            mBleManager = BleManager.getInstance(mActivity.getApplicationContext());
            binding.setRealtimeMeasures(mBleManager.realtimeMeasures);
        }

        // Hides the host activity's action bar, so the host layout must contain R.id.actionbar.
        mActivity.findViewById(R.id.actionbar).setVisibility(View.GONE);
        NO_MEASURE = ResourceTool.getString(mActivity, R.string.no_measured_record);

        // Each holder is keyed by its value view id. initViewHolder also attaches the click
        // listener to these six cards.
        mHolder.put(R.id.hr_value, initViewHolder(R.id.btn_hr, R.id.hr_value, R.id.hr_unit));
        mHolder.put(R.id.sdnn_value, initViewHolder(R.id.btn_sdnn, R.id.sdnn_value, R.id.sdnn_unit));
        mHolder.put(R.id.act_time_value, initViewHolder(R.id.btn_act_time, R.id.act_time_value, R.id.act_time_unit));
        mHolder.put(R.id.spo2_value, initViewHolder(R.id.btn_spo2, R.id.spo2_value, R.id.spo2_unit));
        mHolder.put(R.id.temp_value, initViewHolder(R.id.btn_temp, R.id.temp_value, R.id.temp_unit));
        mHolder.put(R.id.sbp_value, initViewHolder(R.id.btn_bp, R.id.sbp_value, R.id.bp_unit));


        // Cards and buttons that have no holder get the click listener directly.
        mRoot.findViewById(R.id.btn_step).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.btn_calories).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.btn_real_bp).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.btn_omron_hr).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.vipLogo).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.add_omron_bp).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.add_glucose).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.add_weight).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.btn_glucose).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.btn_weight).setOnClickListener(mOnClickListener);
        mRoot.findViewById(R.id.btn_temp).setOnClickListener(mOnClickListener);

        mSyncView = mRoot.findViewById(R.id.sync);
        mScrollview = mRoot.findViewById(R.id.scrollview);
        Tool.convertDpToPixel(10);
        PullRefreshLayout layout = mRoot.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh always requests a manual sync (isAutoSync = false).
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                synchronize(false);
            }
        });

        mStep = mRoot.findViewById(R.id.btn_step);
        // The position listener is attached only while the "first_launch_app" preference is false.
        if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("first_launch_app", false)) {
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        // Fixed visibility: the plain BP card is hidden, and onResume shows the real BP card in
        // its place.
        mRoot.findViewById(R.id.btn_spo2).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.btn_act_time).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.btn_bp).setVisibility(View.GONE);
        ((TextView) mRoot.findViewById(R.id.real_bp_title)).setText(getString(R.string.real_systolic_diastolic_pressure));
        ((TextView) mRoot.findViewById(R.id.weight_title)).setText(getString(R.string.daily_weight));
        ((TextView) mRoot.findViewById(R.id.glucose_title)).setText(getString(R.string.glucose));
        return mRoot;
    }

    /**
     * isAutoSync only chooses between doDataSync(true) and doDataSync(false) once a connected
     * device is ready.
     */
    private void synchronize(boolean isAutoSync) {
        if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
            if (mBleManager == null) {
                mBleManager = BleManager.getInstance(getActivity().getApplicationContext());
            }
            // lastsync is the number of milliseconds since the device's last sync, or 0 when there
            // is no device.
            long lastsync = mBleManager.getDevice() != null ? System.currentTimeMillis() - mBleManager.getDevice().lastSyncTime.get() : 0;
            long lastsyncdevice = SharePreferenceManager.getInstance().getSharePreference().getLong("DEVICE_LAST_SYNC_TIME", 0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // A tablet preference forces a sync. Otherwise a sync is needed only when none is
            // running and the last one was more than 360,000 ms (6 minutes) ago. For example, a
            // sync 5 minutes ago gives 300,000, which is not greater, so nothing starts.
            boolean isSyncRequired = SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false) || (!mBleManager.isSyncing && lastsync > 1000 * 60 * 6);
            // The logged time comes from the DEVICE_LAST_SYNC_TIME preference, not from the device
            // value used in the decision above.
            WistbandApplication.appendLog("DataFragment ->  Last Sync Time" + simpleDateFormat.format(lastsyncdevice) + " - isSyncRequired:" + isSyncRequired, "connection");
            if (isSyncRequired && WistbandApplication.isWB100DeviceAdded(mActivity)) {
                if (mBleManager == null) {
                    mBleManager = BleManager.getInstance(getActivity().getApplicationContext());
                }
                if (mBleManager.getDevice() != null) {
                    // With Bluetooth off, the device is marked DISCONNECTED and the auto-sync flag
                    // is cleared before returning.
                    mBleManager.checkAndSetBleEnabled();
                    if (!mBleManager.isBleEnabled()) {
                        Toast.makeText(getActivity(), "BluetoothBluetooth", Toast.LENGTH_LONG).show();
                        Log.e("DataFragment", "ble is not enabled");
                        WistbandApplication.appendLog("DataFragment-> bluetooth is not enabled", "connection");
                        mBleManager.getDevice().connectionState.set(BleManager.ConnectionState.DISCONNECTED);
                        WistbandApplication.isAutoSyncRequired = false;
                        return;
                    }

                    BleManager.ConnectionState state = mBleManager.getDevice().connectionState.get();
                    WistbandApplication.appendLog("DataFragment-> " + state.name() + "--->" + mBleManager.isSyncing + "000" + WistbandApplication.isConnected, "connection");
                    SharedPreferences.Editor connectionEditor = SharePreferenceManager.getInstance().getEditor();
                    // The "connection" preference is reset to 0 before the state branch, whatever
                    // that state is.
                    connectionEditor.putLong("connection", 0);
                    connectionEditor.commit();
                    // A connected device that is not already syncing gets the banner and a data
                    // sync.
                    if (BleManager.ConnectionState.CONNECTED.equals(state)) {
                        if (mBleManager.isSyncing) {
                            Log.d(TAG, "synchronize: Sync already started");
                            return;
                        }
                        int padding = (int) Tool.convertDpToPixel(10);
                        mSyncView.setVisibility(View.VISIBLE);
                        mScrollview.setPadding(padding,
                                170,
                                padding,
                                0);
                        PullRefreshLayout layout = mRoot.findViewById(R.id.swipeRefreshLayout);
                        layout.setRefreshing(false);
                        if (isAutoSync) {
                            SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                            editor.putLong("connection", 0);
                            editor.commit();
                            WistbandApplication.appendLog("DataFragment->Auto Sync", "connection");
                            mBleManager.doDataSync(true);
                        } else {
                            WistbandApplication.appendLog("DataFragment->Manual Sync", "connection");
                            mBleManager.doDataSync(false);
                        }
                    } else if (BleManager.ConnectionState.DISCONNECTED.equals(state)) {
                        mBleManager.connect();
                        ContextCompat.registerReceiver(mActivity, receiver, new IntentFilter("CONNECTION_COMPLETE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                    }
                }
            }
        } else {
            // Without a WB100 device, the fragment syncs from Google Fit instead. This is skipped
            // while a Google Fit read is already running.
            SharedPreferences mPrefs = getActivity().getSharedPreferences("PREFS_DEVICE", Context.MODE_PRIVATE);
            GoogleFitManager fitManager = GoogleFitManager.getInstance(getActivity());
            if (!fitManager.isSyncing) {

                int padding = (int) Tool.convertDpToPixel(10);
                mSyncView.setVisibility(View.VISIBLE);
                mScrollview.setPadding(padding,
                        170,
                        padding,
                        0);
                PullRefreshLayout layout = mRoot.findViewById(R.id.swipeRefreshLayout);
                layout.setRefreshing(false);
                // The sync time is saved in PREFS_DEVICE before read() is called.
                mPrefs.edit().putLong("GOOGLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis()).commit();
                WistbandApplication.appendLog("read() from googlefit on manual Sync", "connection");

                fitManager.read();
            }
            Log.e("DataFragment", "BLE device is null!!!");
        }
    }


    // reports the step and heart-rate card positions to the activity once, then detaches
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The y array holds: [0] the step card's top in the window, [1] its height, [2] the
            // heart-rate card's top, [3] its height. The cast requires the host activity to be
            // DataMainPageActivity.
            int[] stepLoc = new int[2];
            mStep.getLocationInWindow(stepLoc);

            int[] hrLoc = new int[2];
            View hr = mRoot.findViewById(R.id.btn_hr);
            hr.getLocationInWindow(hrLoc);

            float[] y = new float[4];

            y[0] = stepLoc[1];
            y[1] = mStep.getHeight();
            y[2] = hrLoc[1];
            y[3] = hr.getHeight();
            ((DataMainPageActivity) getActivity()).setY(y);
            // Detachment is requested through mHandler, so this callback fires for at least one
            // layout pass.
            mHandler.sendEmptyMessage(REMOVE);
        }
    };

    /**
     * Looks up the value and unit views inside the card and attaches the shared click listener.
     * Only the BP card gets a second value and a divider; other holders leave them null, which
     * resetDefault and setValue check.
     */
    private DataSetViewHolder initViewHolder(int btn, int val1, int unit) {
        DataSetViewHolder holder = new DataSetViewHolder();
        View btnView = mRoot.findViewById(btn);
        btnView.setOnClickListener(mOnClickListener);
        holder.txtValue1 = btnView.findViewById(val1);
        holder.unit = btnView.findViewById(unit);
        if (btn == R.id.btn_bp) {
            holder.txtValue2 = btnView.findViewById(R.id.dbp_value);
            holder.divider = btnView.findViewById(R.id.bp_divider);
        }
        return holder;
    }

    /**
     * Cache maps a value view id to a measure. RESET_VALUE shows the placeholder; any other
     * measure is written as a single value, with -1 as the unused second value.
     */
    private void loadValue() {
        for (Map.Entry<Integer, Integer> kv : Cache.getInstance().getMeasureData().entrySet()) {
            int measure = kv.getValue();
            int value = kv.getKey();
            if (measure == Cache.RESET_VALUE) {
                resetDefault(mHolder.get(value));
                continue;
            }
            if (value == R.id.sbp_value) {
                break;
            }
            setValue(mHolder.get(value), measure, -1);
        }
    }

    /**
     * Placeholder style: hint colour at 20 sp, with the unit, second value and divider hidden.
     */
    private void resetDefault(DataSetViewHolder holder) {
        holder.txtValue1.setText(NO_MEASURE);
        holder.txtValue1.setTextColor(ResourceTool.getColor(mActivity, R.color.edittxtHint));
        holder.txtValue1.setTextSize(20);
        holder.unit.setVisibility(View.GONE);
        if (holder.txtValue2 != null) {
            holder.txtValue2.setVisibility(View.GONE);
        }
        if (holder.divider != null) {
            holder.divider.setVisibility(View.GONE);
        }
    }


    /**
     * Reading style: normal colour at 40 sp, with the unit shown. value2 appears only on cards
     * that have a second field; for example, setValue(bpHolder, 120, 80) shows 120 and 80, while
     * single-value cards ignore value2.
     */
    private void setValue(DataSetViewHolder holder, int value1, int value2) {
        holder.txtValue1.setText(String.valueOf(value1));
        holder.txtValue1.setTextColor(ResourceTool.getColor(mActivity, R.color.edittxt));
        holder.txtValue1.setTextSize(40);
        holder.unit.setVisibility(View.VISIBLE);
        if (holder.txtValue2 != null) {
            holder.txtValue2.setVisibility(View.VISIBLE);
            holder.txtValue2.setText(String.valueOf(value2));
        }
        if (holder.divider != null) {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A non-static inner class holding one card's views. txtValue2 and divider are set only for
     * the BP card.
     */
    public class DataSetViewHolder {
        public TextView txtValue1;
        public View unit;
        public TextView txtValue2;
        public View divider;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from the activity. The catch covers the case where it is not
        // registered.
        super.onDestroy();
        try {
            if (receiver != null) {
                mActivity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
