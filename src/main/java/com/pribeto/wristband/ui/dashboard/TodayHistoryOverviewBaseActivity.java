/*
 * Base screen for one day's history of a tab, with a chart area that subclasses fill and a list of
 * the same day's values. onCreate takes the parcelable presenter from the intent, shows a progress
 * dialog, binds the tab info, titles the screen with the selected date, installs the adapter and
 * starts loadCacheDone. When loadRawData delivers the day's values on the main thread, the dialog
 * is dismissed, the adapter gets the data type and the data, and the subclass's initChart and
 * updateChart run. onWatchHistoryClick hands the same presenter on to TodayHistoryDetailActivity.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.databinding.ActivityTodayHistoryOverviewBinding;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.presenter.AllHistoryContract;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class TodayHistoryOverviewBaseActivity extends Activity implements AllHistoryContract.View {
    protected AllHistoryContract.Presenter mPresenter;
    protected RecyclerView mRecyclerView;
    protected LinearLayout chartLayout;
    protected ProgressDialog mDialog;
    protected long selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getBundleExtra("presenter");
        mPresenter = b.getParcelable("presenter");
        mPresenter.setView(this);

        // Shown before the content view is set, and dismissed by the first result in
        // loadCacheDone.
        mDialog = ProgressDialog.show(TodayHistoryOverviewBaseActivity.this, "", getString(R.string.please_wait), true);
        mDialog.setCancelable(false);
        mDialog.show();

        ActivityTodayHistoryOverviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_today_history_overview);
        binding.setTabinfo(mPresenter.getTabInfo());

        View rightButton = findViewById(R.id.img_btn_right);
        rightButton.setVisibility(View.VISIBLE);
        chartLayout = (LinearLayout) findViewById(R.id.chart_area);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        // The title is the selected date formatted with UiTool.dailyDateFormat.
        title.setText(UiTool.dailyDateFormat.format(new Date(mPresenter.getTabInfo().selectedDate.get())));

        setupRecycleView();

        loadCacheDone();
    }

    /**
     * Lists either fixed 15-minute slots (types 19 and 40971, whose values are summed per slot) or
     * one row per raw value (all other types). dataType starts at 0, so until setDataType is
     * called getItemCount returns the size of the empty mData and no rows are built.
     */
    class TodayHistoryBaseAdapter extends RecyclerView.Adapter<TodayHistoryBaseAdapter.RViewHolder> {
        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_ITEM = 2;

        private ArrayList<EstimatedValue> mData;
        private int mSHeader;
        private int mSItemPreUnit;
        private int mSUnit;
        private int dataType;

        private long time = 0;

        /**
         * One sum for each 15-minute slot of the selected day, counted from midnight.
         */
        private int[] mData15minute;

        public TodayHistoryBaseAdapter() {

            mData = new ArrayList<>();
            Calendar selected = Calendar.getInstance();
            selected.setTimeInMillis(mPresenter.getTabInfo().selectedDate.get());

            Calendar now = Calendar.getInstance();
            BleDevice bleDevice = null;
            // use the paired wristband's last sync time, if there is one
            if (WistbandApplication.isWB100DeviceAdded(getApplicationContext())) {
                bleDevice = BleManager.getInstance(getApplicationContext()).getDevice();
            }

            // Falls back to the current time when no device is added or when its last sync time is
            // not positive.
            long lastSyncTime = Calendar.getInstance().getTimeInMillis();
            if (bleDevice != null) {
                if (bleDevice.lastSyncTime.get() > 0) {
                    lastSyncTime = bleDevice.lastSyncTime.get();
                }
            }

            int length;
            // The slot count is 0 when Tool.convertToDailyTime of the sync time is below that of
            // the selected date, and all 96 slots when it is above. When the two are equal, the
            // count covers the slots up to the sync time; for example, a sync at 14:37 gives
            // (14*60+37)/15 = 58.
            if (Tool.convertToDailyTime(lastSyncTime) < Tool.convertToDailyTime(selected.getTimeInMillis()))
                length = 0;
            else if (Tool.convertToDailyTime(lastSyncTime) == Tool.convertToDailyTime(selected.getTimeInMillis())) {
                //today less than 96
                now.setTimeInMillis(lastSyncTime);
                length = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) / 15;
            } else length = 24 * 60 / 15;

            mData15minute = new int[length];
        }

        /**
         * setDataType has to be called first, because the per-slot sums are built only when
         * dataType is already 19 or 40971. Sums are added to the existing array, so calling this
         * twice counts each value twice.
         */
        public void setData(ArrayList<EstimatedValue> data) {
            mData = data;
            if (dataType == 19 || dataType == 40971) {
                for (EstimatedValue ev : data) {
                    Calendar c = ev.getCalendar();
                    // The slot index comes from the time of day; for example, 09:20 goes to
                    // (9*60+20)/15 = 37. Values past the last slot of the array, which are later
                    // than the sync time, are skipped.
                    int index = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 15;
                    if (index > mData15minute.length - 1) continue;
                    // The sum is kept as an int.
                    mData15minute[index] += ev.mValue;
                }
            }
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public void setUpTexts(int header, int itemPreUnit, int unit) {
            mSUnit = unit;
            mSHeader = header;
            mSItemPreUnit = itemPreUnit;
        }

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_header, parent, false);

                TextView txtMonth = (TextView) view.findViewById(R.id.date);
                txtMonth.setText(mSHeader);
                return new RViewHolder(view);
            } else if (dataType == 19 || dataType == 40971 || dataType == 21) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_item_15m, parent, false);

                TextView txtItem = (TextView) view.findViewById(R.id.title);
                txtItem.setText(mSItemPreUnit);

                TextView txtUnit = (TextView) view.findViewById(R.id.unit);
                txtUnit.setText(mSUnit);
                txtUnit.setVisibility(View.GONE);

                return new RViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_item, parent, false);

                TextView txtItem = (TextView) view.findViewById(R.id.title);
                txtItem.setText(mSItemPreUnit);

                TextView txtUnit = (TextView) view.findViewById(R.id.unit);
                txtUnit.setText(mSUnit);

                view.findViewById(R.id.img_next).setVisibility(View.GONE);
                return new RViewHolder(view);
            }
        }

        /**
         * Turns minutes since midnight into 12-hour clock text: 0 gives "12:00 AM", 720 gives
         * "12:00 PM" and 795 gives "01:15 PM".
         */
        private String formatStepTime(long min) {
            int hour = (int) (min / 60);
            String suffix;

            if (hour >= 12) {
                hour = hour - 12;
                suffix = " PM";
            } else {
                suffix = " AM";
            }
            if (hour == 0) {
                hour = 12;
            }
            return String.format(Locale.US, "%02d:%02d%s", hour, min % 60, suffix);
        }

        @Override
        public void onBindViewHolder(RViewHolder holder, int position) {
            if (dataType == 19 || dataType == 40971) {
                // Row p covers minutes p*15 to p*15+15; for example, row 37 shows 09:15 AM to
                // 09:30 AM with that slot's sum.
                time = position * 15;
                holder.txtDate.setText(formatStepTime(time));
                time += 15;
                holder.txtDate2.setText(formatStepTime(time));
                holder.txtNumber.setText(String.valueOf(mData15minute[position]));
            } else if (dataType == 21) {
                EstimatedValue ev = mData.get(position);
                holder.txtDate.setText(UiTool.rawDateFormat.format(new Date(ev.mMillisecond)));
                // Each type-21 row shows its reading's time and that time plus five minutes
                // (300,000 ms).
                long nextTime = ev.mMillisecond + (5 * 60 * 1000);
                holder.txtDate2.setText(UiTool.rawDateFormat.format(new Date(nextTime)));
                holder.txtNumber.setText(Tool.formatNumber(ev.mValue));
                holder.txtUnit.setText(R.string.unit_hr);
                holder.txtUnit.setVisibility(View.VISIBLE);
            } else {
                EstimatedValue ev = mData.get(position);
                holder.txtDate.setText(UiTool.rawDateFormat.format(new Date(ev.mMillisecond)));
                holder.txtNumber.setText(Tool.formatNumber(ev.mValue));
                // The text from Tool.formatNumber is replaced for 40969 (two decimals) and 40983
                // (one decimal); Locale.ENGLISH keeps a dot as the decimal separator.
                if(dataType == 40969){
                    holder.txtNumber.setText(String.format(Locale.ENGLISH, "%.2f",ev.mValue));
                }
                if(dataType == 40983){
                    holder.txtNumber.setText(String.format(Locale.ENGLISH, "%.1f",ev.mValue));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Slot types list every slot, even empty ones, so their row count comes from the slot
            // array rather than from the data.
            if (dataType == 19 || dataType == 40971)
                return mData15minute.length;

            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

        class RViewHolder extends RecyclerView.ViewHolder {
            public TextView txtDate;
            public TextView txtDate2;
            public TextView txtNumber;
            public TextView txtUnit;

            public RViewHolder(View view) {
                super(view);
                txtDate = (TextView) view.findViewById(R.id.date);
                txtDate2 = (TextView) view.findViewById(R.id.date2);
                txtNumber = (TextView) view.findViewById(R.id.count);
                txtUnit = (TextView) view.findViewById(R.id.unit);
            }
        }
    }

    protected void setupRecycleView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(new TodayHistoryBaseAdapter());
    }

    /**
     * Passes the presenter nested the way TodayHistoryDetailActivity.onCreate reads it: a Bundle
     * under the extra "presenter" holding the parcelable under the same key.
     */
    public void onWatchHistoryClick(View v) {
        Intent intent = new Intent(this, TodayHistoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("presenter", mPresenter);
        intent.putExtra("presenter", bundle);
        startActivity(intent);
    }


    /**
     * Called on every load, before updateChart, once estimatedData holds the new values.
     */
    abstract void initChart();

    abstract void updateChart();

    /**
     * The last day of values from loadRawData; null until the first result arrives.
     */
    protected ArrayList<EstimatedValue> estimatedData;

    @Override
    public void loadCacheDone() {
        Log.d("TAG", "loadCacheDone: ");
        if (mPresenter != null) {
            Log.e("TAG", "loadCacheDone selectedDate: " + selectedDate);
            selectedDate = mPresenter.getTabInfo().selectedDate.get();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // Loads the 24 hours from the selected date on an io thread and handles the result on
            // the main thread, where the views can be touched.
            mPresenter.loadRawData(selectedDate, selectedDate + DateUtils.DAY_IN_MILLIS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<EstimatedValue>>() {
                        @Override
                        public void call(ArrayList<EstimatedValue> estimatedValues) {
                            estimatedData = estimatedValues;
                            if (mDialog != null) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                            ((TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).setDataType(mPresenter.getTabInfo().dataType);
                            ((TodayHistoryBaseAdapter) mRecyclerView.getAdapter()).setData(estimatedData);
                            mRecyclerView.getAdapter().notifyDataSetChanged();

                            // Subclasses rebuild and redraw the chart from estimatedData after
                            // every load.
                            initChart();
                            updateChart();
                        }
                    });

        } else {
            Log.e("Cache", "loadCacheDone : mPresenter is null");
        }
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
}
