/*
 * Shows a day-by-day history list for one measurement type, picked by the "data_type" intent extra
 * (default 19), under a header that shows the current realtime value; subclasses build the chart
 * through initChart. onCreate makes the presenter, binds its tab info and installs an empty
 * HistoryBaseAdapter. When the presenter calls loadCacheDone, daily values are loaded on an io
 * thread and swapped into that adapter on the main thread. Binding rows may run database lookups
 * on plain threads and post the results back, guarded against recycled holders. Tapping a row
 * whose arrow is visible copies that day into the presenter's tab info and opens the adapter's
 * target activity with the presenter parceled into the intent.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.databinding.ActivityHistoryOverviewBinding;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.presenter.AllHistoryContract;
import com.pribeto.wristband.presenter.AllHistoryPresenter;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class HistoryOverviewBaseActivity extends Activity
        implements AllHistoryContract.View{
    protected RecyclerView mRecyclerView;
    protected AllHistoryContract.Presenter mPresenter;
    private Subscription mDailyDataSubscription;

    public static final float BAR_WIDTH = 0.35f;

    /**
     * Adapter that binds one row per day from mData; its layout strings and detail screen come
     * from setUp, and each row's look and click target depend on the presenter's current data
     * type.
     */
    class HistoryBaseAdapter extends RecyclerView.Adapter<HistoryBaseAdapter.RViewHolder>{
        private boolean mIsFirstDay = false;
        private Calendar mCalendar = Calendar.getInstance();
        private int mAccumulatedDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        public ArrayList<EstimatedValue> mData = new ArrayList<>();
        private int mSHeaderPreUnit, mSItemPreUnit, mSUnit;
        private Class<?> mTargetClass;

        public HistoryBaseAdapter(){
        }

        /**
         * The three ints are string resource ids passed to TextView.setText when rows are
         * inflated, so setUp has to run before the first onCreateViewHolder; targetClass is the
         * activity that ClickListener starts.
         */
        public void setUp(int headerPreUnit, int itemPreUnit,
                          int unit, Class<?> targetClass){
            mSUnit = unit;
            mSHeaderPreUnit = headerPreUnit;
            mSItemPreUnit = itemPreUnit;
            mTargetClass = targetClass;
        }

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == VIEW_TYPE_HEADER){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_header,
                        parent, false);
                ((TextView)view.findViewById(R.id.pre_unit)).setText(mSHeaderPreUnit);
                ((TextView)view.findViewById(R.id.unit)).setText(mSUnit);
                return new RViewHolder(view);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_item,
                        parent, false);
                ((TextView)view.findViewById(R.id.title)).setText(mSItemPreUnit);
                ((TextView)view.findViewById(R.id.unit)).setText(mSUnit);
                return new RViewHolder(view);
            }
        }

        class RViewHolder extends RecyclerView.ViewHolder {
            private TextView txtDate, txtNumber, txtUnit, noMeasurement;
            /**
             * The value this holder was last bound to; background lookups compare against it
             * before touching the views, because the holder may have been rebound to another day
             * in the meantime.
             */
            private EstimatedValue mBoundValue;
            private View next;
            public RViewHolder(View itemView) {
                super(itemView);
                txtDate = (TextView) itemView.findViewById(R.id.date);
                txtNumber = (TextView) itemView.findViewById(R.id.count);
                txtUnit = (TextView) itemView.findViewById(R.id.unit);
                noMeasurement = (TextView)itemView.findViewById(R.id.noMeasurement);
                next = itemView.findViewById(R.id.img_next);
            }
        }

        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_ITEM = 2;

        @Override
        public int getItemViewType(int position) {
            if(true==mIsFirstDay){
                mIsFirstDay = false;
            }
            return VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RViewHolder holder, int position) {
            // mData is indexed directly, so position has to stay within getItemCount, which
            // returns mData.size().
            EstimatedValue value = mData.get(position);
            holder.mBoundValue = value;
            holder.txtDate.setText(UiTool.dailyDateFormat.format(new Date(value.mMillisecond)));
            holder.txtNumber.setText(Tool.formatNumber(value.mValue));
            Log.d("Histor","HR pos: "+position+value.mValue);

            // For this type every row shows its arrow, and the rest of the method only sets up the
            // click listener.
            if(mPresenter.getTabInfo().dataType == 40968){
                holder.next.setVisibility(View.VISIBLE);
            } else {
                // today's steps come from the realtime counter
                if(mPresenter.getTabInfo().dataType == 19
                        && UiTool.dailyDateFormat.format(new Date(value.mMillisecond)).equalsIgnoreCase(UiTool.dailyDateFormat.format(new Date())))
                {
                    // The bound EstimatedValue is changed in place, so the click listener set
                    // further down carries the realtime count rather than the stored one; a
                    // missing preference gives 0, which then takes the no-measurement branch
                    // below.
                    value.mValue=
                    SharePreferenceManager.getInstance().getSharePreference()
                            .getInt("REALTIME_STEPS", 0);
                    holder.txtNumber.setText(Tool.formatNumber(value.mValue));
                }
                holder.next.setVisibility(View.INVISIBLE);

                // A zero value hides the number and unit and shows the no-measurement label; the
                // method returns early, so no new click listener is set in this branch.
                if(value.mValue == 0f) {
                    holder.txtNumber.setText("No Measurement");
                    holder.txtNumber.setVisibility(View.GONE);
                    holder.noMeasurement.setVisibility(View.VISIBLE);
                    holder.txtUnit.setVisibility(View.GONE);
                    if(mPresenter.getTabInfo().dataType == 21){
                        // Only for type 21, a day that shows zero is checked in the database, off
                        // the main thread, for any records in that day's window; if some exist,
                        // the arrow and a click listener are installed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The window runs from the start of the day holding mMillisecond
                                // to exactly one DAY_IN_MILLIS later.
                                long startTime = Tool.convertToDailyTime(value.mMillisecond);
                                long stopTime = startTime + DateUtils.DAY_IN_MILLIS;
                                int recordsCount = DbManager.getInstance().getCountByType(
                                                mPresenter.getTabInfo().dataType,
                                                startTime, stopTime);
                                Log.d("HistoryOverViewBase", "HR Count: "+recordsCount);
                                if(recordsCount==0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skip the update if the holder now shows a different
                                            // day.
                                            if(holder.mBoundValue != value) return;
                                            holder.next.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(holder.mBoundValue != value) return;
                                            holder.next.setVisibility(View.VISIBLE);
                                            // Set here because the early return above skips the
                                            // shared listener setup at the end of
                                            // onBindViewHolder.
                                            ClickListener clickListener = new ClickListener();
                                            clickListener.setDate(value.mMillisecond);
                                            clickListener.setNumber(value.mValue, value.mValue2);
                                            holder.itemView.setOnClickListener(clickListener);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    return;
                } else {
                    holder.txtNumber.setVisibility(View.VISIBLE);
                    holder.noMeasurement.setVisibility(View.GONE);
                    holder.next.setVisibility(View.VISIBLE);
                    holder.txtUnit.setVisibility(View.VISIBLE);
                }

            }

            // Every row that reaches this point gets a listener carrying its own date; the numbers
            // are added after any type-specific formatting below.
            ClickListener clickListener = new ClickListener();
            clickListener.setDate(value.mMillisecond);
            Log.d("Histor","HR pos: "+position+value.mValue);
            // For this type the displayed number is replaced by the latest value in that day's
            // database window, cast to int, which truncates: 72.8 shows as 72.
            if(mPresenter.getTabInfo().dataType == 40967){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = Tool.convertToDailyTime(value.mMillisecond);
                        long stopTime = startTime + DateUtils.DAY_IN_MILLIS;
                        float latestValueInDay = DbManager.getInstance().getLatestValue(
                                mPresenter.getTabInfo().dataType,
                                startTime, stopTime);
                        int valueinint=(int)latestValueInDay;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.mBoundValue != value) return;
                                holder.txtNumber.setText(Tool.formatNumber(valueinint));
                            }
                        });
                    }
                }).start(); 
            } else if(mPresenter.getTabInfo().dataType == 19) {
                // Today's steps row shows the realtime count again, then a background count of
                // that day's records hides the arrow when there are none, so ClickListener.onClick
                // will not open the detail page.
                if(UiTool.dailyDateFormat.format(new Date(value.mMillisecond))
                        .equalsIgnoreCase(UiTool.dailyDateFormat.format(new Date())))
                {
                    value.mValue=
                    SharePreferenceManager.getInstance().getSharePreference()
                            .getInt("REALTIME_STEPS", 0);
                    holder.txtNumber.setText(Tool.formatNumber(value.mValue));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long startTime = Tool.convertToDailyTime(value.mMillisecond);
                            long stopTime = startTime + DateUtils.DAY_IN_MILLIS;
                            int recordsCount = DbManager.getInstance().getCountByType(
                                    mPresenter.getTabInfo().dataType,
                                    startTime, stopTime);
                            if(recordsCount==0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(holder.mBoundValue != value) return;
                                        holder.next.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(holder.mBoundValue != value) return;
                                        holder.next.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else if( mPresenter.getTabInfo().dataType == 40969){
                // Two decimals with an English locale, so 3.14159 shows as "3.14" with a dot
                // whatever the device locale.
                holder.txtNumber.setText(String.format(Locale.ENGLISH,
                        "%.2f", value.mValue));
            } else if( mPresenter.getTabInfo().dataType == 40983){
                // One decimal: 3.14159 shows as "3.1".
                holder.txtNumber.setText(String.format(Locale.ENGLISH, "%.1f", value.mValue));
            }
            // number and number2 are read after any in-place overwrite above, so the detail page
            // gets what the row displays.
            clickListener.setNumber(value.mValue, value.mValue2);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Holds one row's date and values until the tap, then hands them to the detail screen
         * through the presenter's tab info.
         */
        class ClickListener implements View.OnClickListener{

            private long mDate;
            private float number,number2;

            public void setDate(long date){
                mDate = date;
            }

            public void setNumber(float number, float number2){
                this.number = number;
                this.number2 = number2;
            }

            @Override
            public void onClick(View v) {
                View arrow;
                // only open the detail page when the arrow is shown
                if(null != (arrow = v.findViewById(R.id.img_next)) && arrow.isShown()) {
                    // These fields are written into the shared tab info before the presenter is
                    // parceled, so the opened activity sees the selected day and its values.
                    mPresenter.getTabInfo().selectedDate.set(mDate);
                    mPresenter.getTabInfo().number.set(number);
                    mPresenter.getTabInfo().number2.set(number2);
                    Intent intent = new Intent(HistoryOverviewBaseActivity.this, mTargetClass);
                    Bundle bundle = new Bundle();
                    // The presenter is put into an inner Bundle under "presenter", and that Bundle
                    // into the intent under the same key; the receiving side has to unwrap both
                    // levels.
                    bundle.putParcelable("presenter", mPresenter);
                    intent.putExtra("presenter", bundle);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mmm","eeee");
        ActivityHistoryOverviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_history_overview);

        // Intents without "data_type" fall back to 19, the same type the step-specific branches
        // check for.
        int dataType = getIntent().getIntExtra("data_type", 19);
        // The new object is not kept; the code right after reads mPresenter, so it relies on the
        // presenter being handed in through setPresenter while it is constructed.
        new AllHistoryPresenter(this, dataType);
        Tool.setChartDataType(dataType);

        binding.setTabinfo(mPresenter.getTabInfo());
        findViewById(R.id.actionbar).setBackground(null);

        // Runs after the tab info is bound, so a subclass's chart setup can read mPresenter and
        // its tab info.
        initChart();

        String count = "";
        // A current value whose text starts with "-" is shown as a single dash instead of being
        // formatted.
        if(RealtimeMeasures.get(mPresenter.getTabInfo().dataType).toString().substring(0,1).equals("-")){
            ((TextView) findViewById(R.id.count)).setText("-");
        } else {

            // This unformatted text is what stays in count if the casts and formatting below
            // throw.
            count = RealtimeMeasures.get(mPresenter.getTabInfo().dataType).get().toString();

            Log.d("count", "onCreate: " + mPresenter.getTabInfo().dataType + count);
            try {
                if (mPresenter.getTabInfo().dataType == 40969) {

                    // Floating-point types are shown with two or one decimals; for example 2.5
                    // becomes "2.50" here and "2.5" in the one-decimal branches.
                    float value = (float) RealtimeMeasures.get(mPresenter.getTabInfo().dataType).get();
                    count = String.format(Locale.ENGLISH, "%.2f", value);

                } else if (mPresenter.getTabInfo().dataType == 40983) {
                    float value = (float) RealtimeMeasures.get(mPresenter.getTabInfo().dataType).get();
                    count = String.format(Locale.ENGLISH, "%.1f", value);
                } else if (mPresenter.getTabInfo().dataType == 40988) {

                    float value = (float) RealtimeMeasures.get(mPresenter.getTabInfo().dataType).get();
                    count = String.format(Locale.ENGLISH, "%.1f", value);

                } else if (mPresenter.getTabInfo().dataType == 40980) {
                    float value = (float) RealtimeMeasures.get(mPresenter.getTabInfo().dataType).get();
                    count = String.format(Locale.ENGLISH, "%.1f", value);

                } else if (mPresenter.getTabInfo().dataType == 19) {
                    Log.d("Steps", "label set");

                    // The steps header reads the same preference the list uses for today's row,
                    // defaulting to 0.
                    int intValue = SharePreferenceManager.getInstance().getSharePreference()
                            .getInt("REALTIME_STEPS", 0);
                    count = String.format(Locale.ENGLISH, "%d", intValue);


                } else {
                    // Any other type is cast to int and shown as a whole number.
                    int value = (int) RealtimeMeasures.get(mPresenter.getTabInfo().dataType).get();
                    count = String.format(Locale.ENGLISH, "%d", value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((TextView) findViewById(R.id.count)).setText(count);
        }

        mRecyclerView = (RecyclerView)findViewById(R.id.listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty mData; rows only appear once loadCacheDone delivers the
        // daily data.
        mRecyclerView.setAdapter(new HistoryBaseAdapter());

    }

    /**
     * Subclasses build their chart here; onCreate calls it once the layout and presenter are
     * ready.
     */
    abstract void initChart();

    @Override
    public void loadCacheDone() {
        if(null != mPresenter) {
            // The daily list is loaded on an io scheduler and delivered on the main thread, so
            // touching the adapter in call is allowed.
            mDailyDataSubscription = mPresenter.loadDailyData(0, 0).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<EstimatedValue>>() {
                @Override
                public void call(ArrayList<EstimatedValue> estimatedValues) {
                    // For steps, today's entry takes the realtime step count; the loop stops at
                    // the first match, so at most one entry changes, and row binding later
                    // overwrites it again with the stored preference value.
                    for (EstimatedValue value : estimatedValues){
                      if(mPresenter.getTabInfo().dataType == 19
                        && UiTool.dailyDateFormat.format(new Date(value.mMillisecond))
                        .equalsIgnoreCase(UiTool.dailyDateFormat.format(new Date())))
                        {
                            Log.d("Steps", "chart value set ");
                            value.mValue= RealtimeMeasures.steps.get().intValue();
                            break;
                        }
                    }

                    ((HistoryBaseAdapter) mRecyclerView.getAdapter()).mData = estimatedValues;
                    // The whole list is replaced, so every visible row is rebound.
                    mRecyclerView.getAdapter().notifyDataSetChanged();



                }
            });
        } else {
            Log.e("Cache","loadCacheDone : mPresenter is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing first keeps a late delivery from updating the adapter of a destroyed
        // activity.
        if (mDailyDataSubscription != null) {
            mDailyDataSubscription.unsubscribe();
        }
        // mPresenter is then nulled, which is what the null check in loadCacheDone guards against.
        mPresenter.onDestory();
        mPresenter = null;
    }

    public void onWatchAllHistoryClick(View v) {
        // Wraps the presenter the same way ClickListener does, an inner Bundle under "presenter",
        // and opens the full history screen.
        Intent intent = new Intent(HistoryOverviewBaseActivity.this, AllHistoryMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("presenter", mPresenter);
        intent.putExtra("presenter", bundle);
        startActivity(intent);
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
        // Called while the presenter is being built in onCreate; this is the only place in this
        // class where mPresenter is set to a non-null value.
        mPresenter = presenter;
    }
}
