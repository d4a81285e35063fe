/*
 * Builds a dashboard tab summarising the last six hours of wristband records: step total, heart
 * rate, SpO2, HRV, blood pressure and a record count for one more type. onCreateView inflates the
 * layout and starts the fetch, which shows a blocking progress dialog, writes the time window
 * header, and runs every database query on a new worker thread. The results are captured in final
 * locals and posted back to the UI thread, which fills the views and then dismisses the dialog.
 * The three fields are shared between that fetch path and onDestroyView.
 */
package com.pribeto.wristband.ui.dashboard.health;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.BPRecords;
import com.pribeto.wristband.data.MinRecords;
import com.pribeto.wristband.databinding.FragmentTabHealthBinding;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HealthFragment extends Fragment {

    private static final String TAG="HealthFragment";
    /**
     * Cached in onCreateView and later used from the worker thread to post the UI update back to
     * the main thread.
     */
    private Activity mActivity;
    /**
     * Must be assigned before fetchLast6HoursData runs, because both the header and the posted UI
     * update look up their views under it.
     */
    private View mRoot;
    /**
     * Set by fetchLast6HoursData and closed either by the posted UI update or by onDestroyView,
     * whichever runs first.
     */
    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        FragmentTabHealthBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_health, container, false);

        // The action bar is hidden here, but its title is still set to the six-hour report string.
        mActivity.findViewById(R.id.actionbar).setVisibility(View.GONE);
        TextView title = mActivity.findViewById(R.id.actionbar_title);
        title.setText(R.string.last_6_hour_report );

        mRoot = binding.getRoot();
        // This call comes after mRoot is assigned, since the fetch reads views from it right away.
        fetchLast6HoursData();
        View BP = mRoot.findViewById(R.id.btn_bp);
        // The blood pressure button is hidden, but the blood pressure figures below are still
        // queried and shown.
        BP.setVisibility(View.GONE);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        // The dialog is attached to the activity's window, so it is closed here when the view goes
        // away before the worker thread finishes.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void fetchLast6HoursData(){
        // The dialog cannot be cancelled. It is dismissed at the end of the UI update, which blocks
        // interaction until the queries finish, or in onDestroyView.
        mDialog = ProgressDialog.show(mActivity, "", getString(R.string.please_wait), true);
        mDialog.setCancelable(false);
        mDialog.show();
        Calendar calendar = Calendar.getInstance();
        long current_time = calendar.getTimeInMillis();
        // Calendar.add normalises across midnight and month ends, so a current time of 02:15 gives
        // a start of 20:15 on the previous day.
        calendar.add(Calendar.HOUR_OF_DAY, -6);
        long start_time = calendar.getTimeInMillis();
        // This uses the default locale, and the text is upper-cased so that the am/pm marker reads
        // as AM or PM.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd hh:mm a");
        TextView from_time = mRoot.findViewById(R.id.from_time);
        from_time.setText("From " + formatter.format(start_time).toUpperCase() + " To " + formatter.format(current_time).toUpperCase());

        // The queries run off the UI thread. start_time and current_time are effectively final, so
        // the anonymous Runnable can capture them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // record types: 19 steps, 21 heart rate, 40967 SpO2, 40969 HRV, 40968 blood pressure, 40972 activity minutes
                final float step_count = DbManager.getInstance().getRawSumByType(19, start_time, current_time );
                // Sums the step records for a 24-hour span, starting at
                // Tool.convertToDailyTime(current_time) and adding 86400000 ms. This is compared
                // against the device's cached REALTIME_STEPS counter.
                final float step_days = DbManager.getInstance().getRawSumByType(19, Tool.convertToDailyTime(current_time), Tool.convertToDailyTime(current_time)+DateUtils.DAY_IN_MILLIS );
                // add the device's realtime steps that are not yet stored for the day
                int realTime = (int)(
                        SharePreferenceManager.getInstance().getSharePreference().getInt("REALTIME_STEPS", 0) -
                                step_days);
                // The value is declared final so the UI-thread Runnable can capture it.
                final float finalStep_count;
                // The cached counter minus today's stored steps gives the steps not yet stored.
                // For example, 5000 cached and 4200 stored gives 800 extra, so the total becomes
                // step_count + 800. If the cache is behind (3000 cached, 4200 stored gives -1200),
                // only the stored six-hour sum is used.
                if(realTime < 0){
                    finalStep_count = step_count;
                }else
                    finalStep_count = step_count + realTime;

                final float hr_sum =  DbManager.getInstance().getRawSumByType(21, start_time, current_time );
                final MinRecords min_hr =  DbManager.getInstance().getMinimumValueWithTime(21, start_time, current_time );
                final MinRecords max_hr =  DbManager.getInstance().getMaxValueWithTime(21, start_time, current_time );
                final int hr_count =  DbManager.getInstance().getCountByType(21, start_time, current_time );
                // The average stays 0 when no records exist, which avoids dividing by zero.
                // Otherwise the float average is truncated, so a sum of 430 over 6 records shows
                // 71.
                int avg_hr = 0;
                if(hr_count!=0)
                    avg_hr = (int)(hr_sum / hr_count);
                final int finalAvg_hr = avg_hr;

                // The same sum, count, minimum and maximum pattern is used as for heart rate, with
                // the average truncated to an int.
                final float spo_sum =  DbManager.getInstance().getRawSumByType(40967, start_time, current_time );
                final int spo_count =  DbManager.getInstance().getCountByType(40967, start_time, current_time );
                final  MinRecords min_spo =  DbManager.getInstance().getMinimumValueWithTime(40967, start_time, current_time );
                final  MinRecords max_spo =  DbManager.getInstance().getMaxValueWithTime(40967, start_time, current_time );
                int avg_spo = 0;
                if(spo_count!=0)
                    avg_spo = (int)(spo_sum/spo_count);
                final int finalAvg_spo = avg_spo;

                final float hrv_sum =  DbManager.getInstance().getRawSumByType(40969, start_time, current_time );
                final int hrv_count =  DbManager.getInstance().getCountByType(40969, start_time, current_time );
                final  MinRecords min_hrv =  DbManager.getInstance().getMinimumValueWithTime(40969, start_time, current_time );
                final  MinRecords max_hrv =  DbManager.getInstance().getMaxValueWithTime(40969, start_time, current_time );

                // Unlike the other averages, HRV stays a float so it can be shown with two
                // decimals.
                float avg_hrv = 0;
                if(hrv_count!=0)
                    avg_hrv = hrv_sum/hrv_count;
                final float finalAvg_hrv = avg_hrv;

                final float sp_sum =  DbManager.getInstance().getRawSumByType(40968, start_time, current_time );
                final int sp_count =  DbManager.getInstance().getCountByType(40968, start_time, current_time );
                // The second sum comes back as an int, so avg_dp uses integer division. A sum of
                // 475 over 6 records gives 79.
                final int dp_sum =  DbManager.getInstance().getRawSum2ByType(40968, start_time, current_time );
                final BPRecords min_bp =  DbManager.getInstance().getMinimumBPWithTime(40968, start_time, current_time );
                final BPRecords max_bp =  DbManager.getInstance().getMaximumBPWithTime(40968, start_time, current_time );
                int avg_sp = 0, avg_dp = 0;

                // Both averages share sp_count as their divisor and stay 0/0 when the window holds
                // no records of this type.
                if(sp_count!=0){
                    avg_dp = dp_sum/sp_count;
                    avg_sp = (int)(sp_sum/sp_count);
                }

                final int finalAvg_sp = avg_sp;
                final int finalAvg_dp = avg_dp;
                // This counts records of this type rather than summing their values. The count is
                // shown as-is in the act_time_unit view.
                final int ac_min_count =  DbManager.getInstance().getCountByType(40972, start_time, current_time );

                // Views may only be changed on the main thread, so all results are handed over
                // through runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the header format, this one includes the year and is used for the
                        // timestamps of each minimum and maximum.
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                        TextView step_view = mRoot.findViewById(R.id.step_value);
                        step_view.setText((int) finalStep_count+"");

                        // A value above zero is taken to mean a record was found. Otherwise only
                        // the value view is set to "0" and the date view keeps whatever the layout
                        // gives it. The same test guards every min/max block below.
                        if(max_hr.value >0) {
                            TextView max_hr_value = mRoot.findViewById(R.id.max_hr_value);
                            max_hr_value.setText((int) max_hr.value + "");

                            TextView max_hr_date = mRoot.findViewById(R.id.maxHRDate);
                            max_hr_date.setText(format.format(max_hr.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.max_hr_value)).setText("0");

                        if(min_hr.value >0) {
                            TextView min_hr_value = mRoot.findViewById(R.id.min_hr_value);
                            min_hr_value.setText((int) min_hr.value + "");

                            TextView min_hr_date = mRoot.findViewById(R.id.minHrDate);
                            min_hr_date.setText(format.format(min_hr.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.min_hr_value)).setText("0");

                        TextView avg_hr_value = mRoot.findViewById(R.id.avg_hr_value);
                        avg_hr_value.setText(finalAvg_hr+"");

                        TextView avg_spo2_value = mRoot.findViewById(R.id.avg_spo2_value);
                        avg_spo2_value.setText(finalAvg_spo+"");

                        if(min_spo.value >0) {
                            TextView min_spo2_value = mRoot.findViewById(R.id.min_spo2_value);
                            min_spo2_value.setText((int) min_spo.value + "");

                            TextView min_spo2_date = mRoot.findViewById(R.id.minSPO2Date);
                            min_spo2_date.setText(format.format(min_spo.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.min_spo2_value)).setText("0");

                        if(max_spo.value >0) {
                            TextView max_spo2_value = mRoot.findViewById(R.id.max_spo2_value);
                            max_spo2_value.setText((int) max_spo.value + "");

                            TextView max_spo2_date = mRoot.findViewById(R.id.maxSPO2Date);
                            max_spo2_date.setText(format.format(max_spo.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.max_spo2_value)).setText("0");

                        TextView avg_hrv_value = mRoot.findViewById(R.id.avg_hrv_value);
                        // Locale.ENGLISH fixes the decimal separator as a dot whatever the device
                        // locale, so an average of 42.5 shows as "42.50".
                        avg_hrv_value.setText(String.format(Locale.ENGLISH, "%.2f", finalAvg_hrv)+"");

                        if(min_hrv.value >0) {
                            TextView min_hrv_value = mRoot.findViewById(R.id.min_hrv_value);
                            min_hrv_value.setText(String.format(Locale.ENGLISH, "%.2f", min_hrv.value)+"");

                            TextView min_hrv_date = mRoot.findViewById(R.id.minHRVDate);
                            min_hrv_date.setText(format.format(min_hrv.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.min_hrv_value)).setText(String.format(Locale.ENGLISH, "%.2f", 0f)+"");

                        if(max_hrv.value >0) {
                            TextView max_hrv_value = mRoot.findViewById(R.id.max_hrv_value);
                            max_hrv_value.setText(String.format(Locale.ENGLISH, "%.2f", max_hrv.value)+"");

                            TextView max_hrv_date = mRoot.findViewById(R.id.maxHRVDate);
                            max_hrv_date.setText(format.format(max_hrv.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.max_hrv_value)).setText(String.format(Locale.ENGLISH, "%.2f", 0f)+"");

                        // The record count from the last query is written here as plain text.
                        TextView ac_min = mRoot.findViewById(R.id.act_time_unit);
                        ac_min.setText(ac_min_count+"");

                        TextView avg_sbp_value = mRoot.findViewById(R.id.avg_sbp_value);
                        // Each %3d pads to width three with spaces, so 120 and 80 show as "120/
                        // 80". This call uses the default locale, unlike the HRV formats.
                        avg_sbp_value.setText(String.format("%3d/%3d", finalAvg_sp, finalAvg_dp));

                        // Presence is decided by the record's value field, while the text is built
                        // from its sp and dp fields.
                        if(min_bp.value >0) {
                            TextView min_sbp_value = mRoot.findViewById(R.id.min_sbp_value);
                            min_sbp_value.setText(String.format("%3d/%3d", min_bp.sp, min_bp.dp));

                            TextView min_bp_date = mRoot.findViewById(R.id.minBPDate);
                            min_bp_date.setText(format.format(min_bp.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.min_sbp_value)).setText(String.format("%3d/%3d", 0, 0));

                        if(max_bp.value >0) {
                            TextView max_sbp_value = mRoot.findViewById(R.id.max_sbp_value);
                            max_sbp_value.setText(String.format("%3d/%3d", max_bp.sp, max_bp.dp));

                            TextView max_bp_date = mRoot.findViewById(R.id.maxBPDate);
                            max_bp_date.setText(format.format(max_bp.timestamp).toUpperCase());
                        }else
                            ((TextView) mRoot.findViewById(R.id.max_sbp_value)).setText(String.format("%3d/%3d", 0, 0));

                        // The dialog is dismissed only after every view is filled, so the screen
                        // stays blocked until the whole update is shown.
                        mDialog.dismiss();
                    }
                });
            }
        }).start();

    }


}
