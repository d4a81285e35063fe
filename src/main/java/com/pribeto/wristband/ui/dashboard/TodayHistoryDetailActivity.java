/*
 * Shows a chart of one day's readings for the tab whose presenter arrives in the launching intent.
 * onCreate unpacks the parcelable presenter, registers this activity as its view, picks a chart
 * fragment by the tab's data type and starts loadCacheDone. loadCacheDone loads the raw values for
 * the 24 hours from the selected date off the main thread. For data types 40968 and 40976, a
 * second thread also reads readings and daily rows from DbManager before the candle chart is
 * drawn; other types go straight to the fragment's updateChart. isActivityOpen, chartPending and
 * reloadOnResume together make a result that arrives while paused get reloaded on the next resume.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.presenter.AllHistoryContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TodayHistoryDetailActivity extends FragmentActivity implements AllHistoryContract.View {
    /**
     * Created on the main thread with the activity, so runnables that the worker threads in
     * loadCacheDone post through it run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * True only between onResume and onPause; chart updates are dropped while it is false.
     */
    private boolean isActivityOpen = false;
    // True from the start of a load until its chart update has been applied.
    private boolean chartPending = false;
    /**
     * Copied from chartPending in onPause, so that onResume can restart a load whose chart update
     * was dropped while the screen was hidden.
     */
    private boolean reloadOnResume = false;

    protected AllHistoryContract.Presenter mPresenter;
    protected long selectedDate;
    protected TodayHistoryDetailBaseFragment fragment;

    protected ArrayList<EstimatedValue> estimatedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_today_history_detail);

        // The launcher puts a Bundle under the extra "presenter" that holds the parcelable
        // presenter under the same key, as onWatchHistoryClick in TodayHistoryOverviewBaseActivity
        // does.
        Bundle b = getIntent().getBundleExtra("presenter");
        mPresenter = b.getParcelable("presenter");
        mPresenter.setView(this);

        // Chooses the chart fragment by data type; a type not listed here leaves fragment null.
        switch (mPresenter.getTabInfo().dataType) {
            case 19:
            case 40971:
                fragment = new BarChartTodayHistoryDetailFragment();
                break;
            case 21:
                fragment = new LineChartHRTodayHistoryDetailFragment();
                Bundle bundleHR = new Bundle();
                bundleHR.putBoolean("show_chart_detail", true);
                // Only the type-21 chart gets the selected date in its arguments, with
                // show_chart_detail true; type 40977 uses the same fragment class with the flag
                // false.
                bundleHR.putLong("selected_date", mPresenter.getTabInfo().selectedDate.get());
                fragment.setArguments(bundleHR);
                break;
            case 40967:
            case 40969:
            case 40980:
            case 40983:
            case 40988:
                fragment = new LineChartTodayHistoryDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_chart_detail", false);
                fragment.setArguments(bundle);

                break;
            case 40968:
            case 40976:
                fragment = new CandleChartHistoryDetailFragment();
                Bundle bundleSleep = new Bundle();
                // The candle fragment receives the data type so it can tell 40968 from 40976;
                // loadCacheDone casts fragment to this class for these two types only.
                bundleSleep.putInt("DATA_TYPE", mPresenter.getTabInfo().dataType);
                fragment.setArguments(bundleSleep);
                break;
            case 40972:
                fragment = new BarChartTodayHistoryDetailFragment();
                break;
            case 40977:
                fragment = new LineChartHRTodayHistoryDetailFragment();
                Bundle bundleHR2 = new Bundle();
                bundleHR2.putBoolean("show_chart_detail", false);
                fragment.setArguments(bundleHR2);
                break;
            default:
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();

        // Runs before onResume has set isActivityOpen; if the result is dropped because the
        // activity is not open, chartPending stays true and the pause/resume pair retries the
        // load.
        loadCacheDone();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActivityOpen = true;
        if (reloadOnResume) {
            reloadOnResume = false;
            loadCacheDone();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOpen = false;
        // If a load's chart update has not been applied yet, a reload is flagged for the next
        // onResume. For example, a result that arrives while paused is skipped, chartPending stays
        // true, and the resume reruns loadCacheDone.
        reloadOnResume = chartPending;
    }

    public void onCloseClick(View v) {
        finish();
    }

    @Override
    public AllHistoryContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(AllHistoryContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void loadCacheDone() {
        if (mPresenter != null) {
            // The load window is from selectedDate to selectedDate plus DAY_IN_MILLIS, which is
            // 86,400,000 ms later.
            selectedDate = mPresenter.getTabInfo().selectedDate.get();
            chartPending = true;
            // loadRawData runs on an io thread and its result is observed on the main thread, so
            // call below runs on the UI thread.
            mPresenter.loadRawData(selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<EstimatedValue>>() {
                        @Override
                        public void call(ArrayList<EstimatedValue> estimatedValues) {
                            // Kept in the field so that the runnables posted later read the latest
                            // result.
                            estimatedData = estimatedValues;
                            // Types 40968 and 40976 need extra rows from DbManager before the
                            // candle chart can be drawn; the database reads run on a plain thread
                            // to keep them off the UI thread.
                            if (mPresenter.getTabInfo().dataType == 40968) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads type-21 readings for the same one-day window.
                                        List<HealthData> heartRateHealthDatas = DbManager.getInstance().getAllDataByTypeAndTime(21, selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS);
                                        Collections.sort(heartRateHealthDatas, new Comparator<HealthData>() {
                                            @Override
                                            public int compare(HealthData healthData, HealthData t1) {
                                                // Orders the readings by ascending timestamp, using
                                                // the difference of the two timestamps cast to int.
                                                return (int) (healthData.getTimestamp() - t1.getTimestamp());
                                            }
                                        });
                                        ArrayList<EstimatedValue> heartRateEstimatedData = new ArrayList<>();
                                        for (HealthData healthData : heartRateHealthDatas) {
                                            // Keeps readings whose timestamp lies in the day
                                            // window, both ends included, and copies each
                                            // timestamp and value into an EstimatedValue for the
                                            // chart.
                                            if (healthData.getTimestamp() >= selectedDate && healthData.getTimestamp() <= selectedDate + DateUtils.DAY_IN_MILLIS) {
                                                EstimatedValue tempEstimatedValue = new EstimatedValue();
                                                tempEstimatedValue.mMillisecond = healthData.getTimestamp();
                                                tempEstimatedValue.mValue = healthData.getValue();
                                                heartRateEstimatedData.add(tempEstimatedValue);
                                            }
                                        }
                                        // Daily rows of type 21 over the same window, passed to
                                        // the candle chart along with the readings.
                                        List<HealthDailyData> sleepHealthDatas = DbManager.getInstance().getDailyDataByTypeAndTime(21, selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS);
                                        // Checked here on the worker thread to skip posting when
                                        // the screen is gone, and checked again inside the
                                        // runnable because the activity may pause before it runs.
                                        if (isActivityOpen) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isActivityOpen) {
                                                        ((CandleChartHistoryDetailFragment) fragment).updateChart(selectedDate, estimatedData, heartRateEstimatedData, sleepHealthDatas);
                                                        // Cleared only after the chart has really been
                                                        // updated, so a dropped update still triggers a
                                                        // reload on resume.
                                                        chartPending = false;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            } else if (mPresenter.getTabInfo().dataType == 40976) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same steps as the 40968 branch, but reads type 40977
                                        // rows for both the readings and the daily list.
                                        List<HealthData> heartRateHealthDatas = DbManager.getInstance().getAllDataByTypeAndTime(40977, selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS);
                                        Collections.sort(heartRateHealthDatas, new Comparator<HealthData>() {
                                            @Override
                                            public int compare(HealthData healthData, HealthData t1) {
                                                return (int) (healthData.getTimestamp() - t1.getTimestamp());
                                            }
                                        });
                                        ArrayList<EstimatedValue> heartRateEstimatedData = new ArrayList<>();
                                        for (HealthData healthData : heartRateHealthDatas) {
                                            if (healthData.getTimestamp() >= selectedDate && healthData.getTimestamp() <= selectedDate + DateUtils.DAY_IN_MILLIS) {
                                                EstimatedValue tempEstimatedValue = new EstimatedValue();
                                                tempEstimatedValue.mMillisecond = healthData.getTimestamp();
                                                tempEstimatedValue.mValue = healthData.getValue();
                                                heartRateEstimatedData.add(tempEstimatedValue);
                                            }
                                        }
                                        List<HealthDailyData> sleepHealthDatas = DbManager.getInstance().getDailyDataByTypeAndTime(40977, selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS);
                                        if (isActivityOpen) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isActivityOpen) {
                                                        ((CandleChartHistoryDetailFragment) fragment).updateChart(selectedDate, estimatedData, heartRateEstimatedData, sleepHealthDatas);
                                                        chartPending = false;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            } else if (mPresenter.getTabInfo().dataType == 21) {
                                // Type 21 defers its update through the handler to a later turn of
                                // the main loop instead of updating within this callback.
                                if (isActivityOpen) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isActivityOpen) {
                                                fragment.updateChart(selectedDate, estimatedData);
                                                chartPending = false;
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (isActivityOpen) {
                                    // Other types update the fragment directly, since this already
                                    // runs on the main thread; if the activity is not open,
                                    // chartPending stays true for the reload on resume.
                                    fragment.updateChart(selectedDate, estimatedData);
                                    chartPending = false;
                                }
                            }
                        }
                    });
        } else {
            Log.e("Cache", "loadCacheDone : mPresenter is null");
        }
    }
}
