/*
 * Turns one health data type's cached records into chart-ready series for a history screen. The
 * constructor stores the data type in a TabInfo, registers itself with the view and starts a cache
 * preload on an io thread; the result reaches the view on the main thread through loadCacheDone,
 * and onDestory clears the cache and cancels that preload. Each load method asks the Cache
 * singleton for daily or raw records over a window worked out from a start time. Inside an Rx map
 * it sorts them by date and walks them against a day, week or month cursor, filling days that have
 * no record with placeholder values. The TabInfo state is written to and read back from a Parcel
 * in a fixed field order.
 */
package com.pribeto.wristband.presenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.AllHistorySummary;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AllHistoryPresenter implements AllHistoryContract.Presenter {
    private final static String TAG = "AllHistoryPresenter";
    private AllHistoryContract.View mView;
    /**
     * Screen state shared with the view through getTabInfo, and the only state this presenter
     * parcels; its dataType picks the branch that each load method takes.
     */
    private TabInfo mTabInfo = new TabInfo();

    /**
     * Kept so onDestory can cancel the preload; it stays null for an instance rebuilt from a
     * Parcel, which the null check in onDestory handles.
     */
    private Subscription mLoadCacheSubscription;

    /**
     * The view must also be a Context, because it is cast to one here and again in
     * loadWeekBarDataSet; any other view implementation throws ClassCastException.
     */
    public AllHistoryPresenter(AllHistoryContract.View view,int dataType) {
        mView = view;
        mContext = (Context)mView;
        // Init TabInfo
        mTabInfo.displayDataTypeRId.set(Tool.getDisplayDataTypeRid(dataType));
        mTabInfo.dataType = dataType;

        // The view gets its presenter reference before the preload is subscribed, so it can
        // already call the load methods while the cache is still loading.
        mView.setPresenter(this);

        // The work runs on the io scheduler and is observed on the Android main thread, so
        // mSubscribeCache and loadCacheDone always run on the UI thread.
        mLoadCacheSubscription = Cache.getInstance()
                .loadCache(mTabInfo.dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mSubscribeCache);

    }

    // Load cache done
    Subscriber<Integer> mSubscribeCache = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
            Log.d(TAG,"onCompleted");
        }

        @Override
        public void onError(Throwable e) {
            // A failure is only logged, so loadCacheDone is not called and the view gets no other
            // signal that the preload ended.
            Log.d(TAG,"onError:"+e.getStackTrace());
        }

        @Override
        public void onNext(Integer healthDatas) {
            Log.d(TAG, "onNext");
            // The emitted Integer is ignored; every emission, not just the first, triggers
            // loadCacheDone on the view.
            mView.loadCacheDone();
        }
    };

    
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
        // The shared cache is emptied before the preload subscription is cancelled, so the data
        // the view read during this screen is dropped with it.
        Cache.getInstance().emptyData();
        if (mLoadCacheSubscription != null) {
            mLoadCacheSubscription.unsubscribe();
        }
    }

    /**
     * Rebuilds only the TabInfo, reading fields in exactly the order writeToParcel writes them.
     * mView and mContext stay null here, so setView must be called before any method that touches
     * the view, such as loadWeekBarDataSet.
     */
    public AllHistoryPresenter(Parcel in) {
        mTabInfo.preUnitSubTitle.set(in.readInt());
        mTabInfo.numberLevelSubTitle.set(in.readInt());
        mTabInfo.number.set(in.readFloat());
        mTabInfo.unit.set(in.readInt());
        mTabInfo.selectedDate.set(in.readLong());
        mTabInfo.displayDataTypeRId.set(in.readInt());
        // The two marker view titles are plain ints, not observable fields, so they are assigned
        // directly and not through set.
        mTabInfo.markerviewTodayTitle = in.readInt();
        mTabInfo.markerviewAllHistoryTitle = in.readInt();
        mTabInfo.number2.set(in.readFloat());
        mTabInfo.leftTitle.set(in.readInt());
        mTabInfo.rightTitle.set(in.readInt());
        mTabInfo.dataType = in.readInt();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format; any field added or moved must change the
        // Parcel constructor in the same way, or every value after it is read into the wrong
        // field.
        dest.writeInt(mTabInfo.preUnitSubTitle.get());
        dest.writeInt(mTabInfo.numberLevelSubTitle.get());
        dest.writeFloat(mTabInfo.number.get());
        dest.writeInt(mTabInfo.unit.get());
        dest.writeLong(mTabInfo.selectedDate.get());
        dest.writeInt(mTabInfo.displayDataTypeRId.get());
        dest.writeInt(mTabInfo.markerviewTodayTitle);
        dest.writeInt(mTabInfo.markerviewAllHistoryTitle);
        dest.writeFloat(mTabInfo.number2.get());
        dest.writeInt(mTabInfo.leftTitle.get());
        dest.writeInt(mTabInfo.rightTitle.get());
        dest.writeInt(mTabInfo.dataType);
    }

    /**
     * Android uses this creator to rebuild the presenter from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AllHistoryPresenter> CREATOR = new Parcelable.Creator<AllHistoryPresenter>() {
        @Override
        public AllHistoryPresenter createFromParcel(Parcel in) {
            return new AllHistoryPresenter(in);
        }

        @Override
        public AllHistoryPresenter[] newArray(int size) {
            return new AllHistoryPresenter[size];
        }
    };


    /**
     * Assigned only in the view-taking constructor, from the same object as mView; an instance
     * rebuilt from a Parcel leaves it null.
     */
    private Context mContext;
    @Override
    public void setView(AllHistoryContract.View view) {
        // Only replaces the reference; it neither calls setPresenter on the new view nor restarts
        // the cache preload.
        mView = view;
    }

    


    private void setNumber(Float number) {
        mTabInfo.number.set(number);
    }

    @Override
    public TabInfo getTabInfo() {
        // Returns the live instance, so changes the view makes through it are seen by the load
        // methods and by writeToParcel.
        return mTabInfo;
    }

    @Override
    public Observable<ArrayList<EstimatedValue>> loadDailyData(long from, long to) {
        Log.e("AllHistoryPresenter", "loadDailyData for type: " + mTabInfo.dataType + ", start: " + from + ", end: " + to);
        // Keeps the order of the cache's records; an empty list yields an empty array.
        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, from, to).map(new Func1<List<HealthDailyData>, ArrayList<EstimatedValue>>() {
            @Override
            public ArrayList<EstimatedValue> call(List<HealthDailyData> healthDailyDatas) {
                ArrayList<EstimatedValue> dataArray = new ArrayList<>();
                for(HealthDailyData healthDailyData :healthDailyDatas ) {
                    EstimatedValue data = new EstimatedValue();
                    data.mMillisecond = healthDailyData.getDate();
                    // For types 40969 and 40983 the value is kept unrounded and mValue2 is not
                    // set. Every other type has both values rounded to the nearest whole number:
                    // 72.5 becomes 73 and 72.4 becomes 72.
                    if (mTabInfo.dataType == 40969 || mTabInfo.dataType == 40983 ) {
                        data.mValue = healthDailyData.getValue();
                    } else {
                        data.mValue = Math.round(healthDailyData.getValue());
                        data.mValue2 = Math.round(healthDailyData.getValue2());
                    }
                    dataArray.add(data);
                }
                return dataArray;
            }
        });
    }


    @Override
    public Observable<ArrayList<EstimatedValue>> loadRawData(long from, long to) {
        Log.e("Cache", "loadRawData for type: " + mTabInfo.dataType + ", start: " + from + ", end: " + to);
        // Unlike loadDailyData, values are copied unrounded, and the records are first sorted by
        // ascending timestamp, because the grouping for type 40972 below compares each record with
        // the previous one.
        return Cache.getInstance().loadRawCache(mTabInfo.dataType, from, to).map(new Func1<List<HealthData>, ArrayList<EstimatedValue>>() {
            @Override
            public ArrayList<EstimatedValue> call(List<HealthData> healthdatas) {
                ArrayList<EstimatedValue> dataset = new ArrayList<>();
                Collections.sort(healthdatas, new Comparator<HealthData>() {
                    @Override
                    public int compare(HealthData lhs, HealthData rhs) {
                        return Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
                    }

                });
                // lastHealthData, groupingTime and closetimes together describe the group of type
                // 40972 readings that is still open: its latest reading, its first timestamp and
                // how many readings it holds.
                HealthData lastHealthData = null;
                long groupingTime = 0;
                long closetimes = 0;
                for (HealthData healthdata : healthdatas) {
                    Log.d(TAG, "call: "+healthdatas );
                    // A zero for either bound turns filtering off; otherwise both bounds are
                    // inclusive, so a record stamped exactly at from or to is kept.
                    if(from == 0 || to == 0 || (healthdata.getTimestamp() >= from && healthdata.getTimestamp() <= to)) {
                        EstimatedValue data = new EstimatedValue();
                        data.mMillisecond = healthdata.getTimestamp();
                        // Type 40972 readings are merged rather than emitted one by one; the data
                        // object built above is dropped in this branch.
                        if (mTabInfo.dataType == 40972 ) {
                            if (lastHealthData == null) {
                                lastHealthData = healthdata;
                                groupingTime = healthdata.getTimestamp();
                                closetimes = 1;
                            } else {
                                //1. determine if data in 60s
                                if (healthdata.getTimestamp() - lastHealthData.getTimestamp() <= 60000) {
                                    lastHealthData = healthdata;
                                    closetimes++;
                                } else {
                                    //2. not in 60s, add data into dateset
                                    dataset.add(new EstimatedValue(groupingTime, closetimes));
                                    lastHealthData = healthdata;
                                    groupingTime = healthdata.getTimestamp();
                                    closetimes = 1;
                                }
                            }
                        } else if (mTabInfo.dataType == 40969 ) {
                            data.mValue = healthdata.getValue();
                            dataset.add(data);
                        } else if (mTabInfo.dataType == 21 ) {
                            data.mValue = healthdata.getValue();
                            data.min = healthdata.getMin_val();
                            data.max = healthdata.getMax_val();
                            dataset.add(data);
                        } else {
                            data.mValue = healthdata.getValue();
                            data.mValue2 = healthdata.getValue2();
                            dataset.add(data);
                        }
                    }
                }
                // The group still open when the loop ends is added here. If no record passed the
                // filter, this adds an entry with timestamp 0 and count 0.
                if (mTabInfo.dataType == 40972) {
                    dataset.add(new EstimatedValue(groupingTime, closetimes));
                }
                return dataset;
            }
        });

    }

    @Override
    public Observable<List<Entry>> loadWeekEntries(long monday) {
        Log.e(TAG, "loadWeekEntries for type: " + mTabInfo.dataType + ", start: " + monday);
        if (monday != 0) {
            monday = Tool.getWeekBeginTime(monday);
        } else {
            monday = Tool.getWeekBeginTime(new Date().getTime());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        final long finalMonday = monday;

        // Always yields seven entries, one per day of the week, whatever the cache returns.
        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, monday, Tool.getWeekDaysEndTime(monday)).map(new Func1<List<HealthDailyData>, List<Entry>>() {
            @Override
            public List<Entry> call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return (int)(lhs.getDate() - rhs.getDate());
                    }
                });
                // Merge walk: todayData holds the earliest record not yet placed. It moves forward
                // only when its day matches the current slot, which is why the list is sorted
                // first.
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                List<Entry> dataset = new ArrayList<>();
                long start = finalMonday;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j <= 6; j++) {
                    Entry data = new Entry();
                    // x is the slot index, 0 for the week's first day through 6 for the last, not
                    // a timestamp.
                    data.setX(j);
                    // Days are compared as dd-MM-yyyy strings, so records at any time of day match
                    // their slot. After the last record is placed, todayData keeps pointing at it,
                    // and later slots fall on other days, so they get the placeholder.
                    if (todayData != null && dateFormat.format(start).equals(dateFormat.format(todayData.getDate()))) {
                        if (mTabInfo.dataType == 40969 ) {
                            data.setY(todayData.getValue());
                        } else {
                            data.setY(todayData.getValue());
                        }

                        if (iterator.hasNext()) {
                            todayData = iterator.next();
                        }
                    } else {
                        // A day without a record gets y = -5 rather than 0, which keeps it apart
                        // from a real zero reading.
                        data.setY(-5.0f);
                    }
                    new Date();

                    dataset.add(data);
                    // Each slot advances by one calendar day.
                    start = Tool.getNextDayTime(start);
                }
                return dataset;
            }
        });
    }

    /**
     * Same seven-slot walk as the other overload, but the data type is passed in rather than read
     * from mTabInfo, so the presenter's own type is left untouched.
     */
    @Override
    public Observable<List<Entry>> loadWeekEntries(int dataType, long monday) {
        Log.e(TAG, "loadWeekEntries for type: " + dataType + ", start: " + monday);
        if (monday != 0) {
            monday = Tool.getWeekBeginTime(monday);
        } else {
            monday = Tool.getWeekBeginTime(new Date().getTime());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        final long finalMonday = monday;

        return Cache.getInstance().loadDailyCache(dataType, monday, Tool.getWeekDaysEndTime(monday)).map(new Func1<List<HealthDailyData>, List<Entry>>() {
            @Override
            public List<Entry> call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return (int)(lhs.getDate() - rhs.getDate());
                    }
                });
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                List<Entry> dataset = new ArrayList<>();
                long start = finalMonday;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j <= 6; j++) {
                    Entry data = new Entry();
                    data.setX(j);
                    if (todayData != null && dateFormat.format(start).equals(dateFormat.format(todayData.getDate()))) {
                        // The comparison uses the dataType argument, not mTabInfo.
                        if (dataType == 40969 ) {
                            data.setY(todayData.getValue());
                        } else {
                            data.setY(todayData.getValue());
                        }

                        if (iterator.hasNext()) {
                            todayData = iterator.next();
                        }
                    } else {
                        data.setY(-5.0f);
                    }
                    new Date();

                    dataset.add(data);
                    start = Tool.getNextDayTime(start);
                }
                return dataset;
            }
        });
    }

    @Override
    public Observable<BarDataSet> loadWeekBarDataSet(long monday) {
        Log.e(TAG, "loadWeekBarDataSet for type: " + mTabInfo.dataType + ", start: " + monday);
        if (monday != 0) {
            monday = Tool.getWeekBeginTime(monday);
        } else {
            monday = Tool.getWeekBeginTime(new Date().getTime());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        final long finalMonday = monday;

        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, monday, Tool.getWeekDaysEndTime(monday)).map(new Func1<List<HealthDailyData>, BarDataSet>() {
            @Override
            public BarDataSet call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return (int)(lhs.getDate() - rhs.getDate());
                    }
                });
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                List<BarEntry> dataset = new ArrayList<>();
                long start = finalMonday;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j <= 6; j++) {
                    BarEntry barEntry;
                    // The bar's x is the day slot 0 to 6, and its height is the record's value;
                    // value2 is not used.
                    if (todayData != null && dateFormat.format(start).equals(dateFormat.format(todayData.getDate()))) {
                        barEntry = new BarEntry(j, todayData.getValue());

                        if (iterator.hasNext()) {
                            todayData = iterator.next();
                        }
                    } else {
                        barEntry = new BarEntry(j, 0);
                    }

                    dataset.add(barEntry);
                    start = Tool.getNextDayTime(start);
                }
                BarDataSet barDataSet = new BarDataSet(dataset, "");
                // The color is resolved through the view cast to a Context when the map runs, so a
                // view must be set by then.
                barDataSet.setColor(ResourceTool.getColor((Context)mView, R.color.bar_color));
                // The data set has an empty label, and per-bar values are not drawn.
                barDataSet.setDrawValues(false);
                return barDataSet;
            }
        });
    }

    @Override
    public List<Entry> getDataSet(long start, long end, int dataType) {
        List<Entry> dataset = new ArrayList<>();
        for (int j = 0; j <= 1; j++) {
            Entry data = new Entry();
            data.setX(j);
            data.setY((float) (Math.random() * j) + 3);
            dataset.add(data);
        }
        return dataset;
    }

    @Override
    public Observable<List<CandleEntry>> loadWeekCandleEntries(long monday) {
        Log.e(TAG, "loadWeekCandleEntries for type: " + mTabInfo.dataType + ", start: " + monday);
        if (monday != 0) {
            monday = Tool.getWeekBeginTime(monday);
        } else {
            monday = Tool.getWeekBeginTime(new Date().getTime());
        }
        final long finalMonday = monday;

        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, monday, Tool.getWeekDaysEndTime(monday)).map(new Func1<List<HealthDailyData>, List<CandleEntry>>() {
            @Override
            public List<CandleEntry> call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return (int)(lhs.getDate() - rhs.getDate());
                    }
                });
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                List<CandleEntry> dataset = new ArrayList<>();
                long start = finalMonday;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j <= 6; j++) {
                    CandleEntry data;
                    if (todayData != null && dateFormat.format(start).equals(dateFormat.format(todayData.getDate()))) {
                        // High is the day's value and low is value2, while open and close are
                        // fixed at 0 and 200 for every slot.
                        data = new CandleEntry(j, todayData.getValue(), todayData.getValue2(),0, 200 );
                        if (iterator.hasNext()) {
                            todayData = iterator.next();
                        }
                    } else {
                        // A day without a record gets high and low of 0.
                        data = new CandleEntry(j, 0, 0, 0, 200);
                    }


                    // A day whose start lies after the current time gets high and low of -1. If
                    // today is Wednesday, Thursday to Sunday are marked, while Wednesday, starting
                    // at or before now, keeps its data.
                    if (start > new Date().getTime()) {
                        data.setHigh(-1);
                        data.setLow(-1);

                    }

                    dataset.add(data);
                    start = Tool.getNextDayTime(start);
                }
                return dataset;
            }
        });
    }

    /**
     * Unlike loadWeekEntries, each of the seven results carries its day's start timestamp instead
     * of a slot index, along with both values.
     */
    @Override
    public Observable<List<EstimatedValue>> loadWeeklyData(long monday) {
        Log.d(TAG, "loadWeeklyData for type: " + mTabInfo.dataType + ", start: " + monday);
        if (monday != 0) {
            monday = Tool.getWeekBeginTime(monday);
        } else {
            monday = Tool.getWeekBeginTime(new Date().getTime());
        }
        final long finalMonday = monday;

        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, monday, Tool.getWeekDaysEndTime(monday)).map(new Func1<List<HealthDailyData>, List<EstimatedValue>>() {
            @Override
            public List<EstimatedValue> call(List<HealthDailyData> healthDailyDatas) {
                // Sorting puts the records in the ascending day order that the merge walk below
                // relies on.
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return (int)(lhs.getDate() - rhs.getDate());
                    }
                });
                List<EstimatedValue> dataset = new ArrayList<>();
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                long start = finalMonday;

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j <= 6; j++) {
                    EstimatedValue data = new EstimatedValue();
                    // The slot is stamped with the day's start from the cursor, not with the
                    // record's own time.
                    data.mMillisecond = start;
                    if (todayData != null && dateFormat.format(start).equals(dateFormat.format(todayData.getDate()))) {
                        data.mValue = todayData.getValue();
                        data.mValue2 = todayData.getValue2();
                        if (iterator.hasNext()) {
                            todayData = iterator.next();
                        }
                    } else {
                        // A day without a record reads 0 for both values, so on this path an empty
                        // day cannot be told apart from a real zero.
                        data.mValue = 0;
                        data.mValue2 = 0;
                    }
                    dataset.add(data);
                    start = Tool.getNextDayTime(start);
                }
                return dataset;
            }
        });
    }


    @Override
    public Observable<List<EstimatedValue>> loadMonthlyData(long beginTime) {
        Log.d(TAG, "loadMonthlyData for type: " + mTabInfo.dataType + ", start: " + beginTime);
        if (beginTime != 0) {
            beginTime = Tool.getMonthBeginTime(beginTime);
        } else {
            beginTime = Tool.getMonthBeginTime(new Date().getTime());
        }
        final long start = beginTime;
        final long end = Tool.getMonthEndTime(beginTime);
        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, beginTime, end).map(new Func1<List<HealthDailyData>, List<EstimatedValue>>() {
            @Override
            public List<EstimatedValue> call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        // Long.compare orders the dates without narrowing the long difference to
                        // an int.
                        return Long.compare(lhs.getDate(), rhs.getDate());
                    }
                });
                // The loop below is inclusive, so it yields length + 1 slots, one for each day of
                // the month: a 30-day month gives 29 + 1 = 30 slots.
                int length = Tool.getMonthDays(start) - 1;
                List<EstimatedValue> dataset = new ArrayList<>();
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                long startStamp = start;

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j <= length; j++) {
                    EstimatedValue data = new EstimatedValue();
                    // Each slot is stamped with its day's start; the cursor advances one day at a
                    // time through Tool.getNextDayTime.
                    data.mMillisecond = startStamp;
                    if (todayData != null && dateFormat.format(startStamp).equals(dateFormat.format(todayData.getDate()))) {
                            data.mValue = todayData.getValue();
                            data.mValue2 = todayData.getValue2();
                        if (iterator.hasNext()) {
                            todayData = iterator.next();
                        }
                    } else {
                        // Days with no record give 0 for both values.
                        data.mValue = 0;
                        data.mValue2 = 0;
                    }
                    dataset.add(data);
                    startStamp = Tool.getNextDayTime(startStamp);
                }
                return dataset;
            }
        });
    }


    @Override
    public Observable<List<EstimatedValue>> loadSeasonData(long beginTime) {
        Log.d(TAG, "loadSeasonData for type: " + mTabInfo.dataType + ", start: " + beginTime);
        if (beginTime != 0) {
            // A beginTime of 0 means the current season; the window runs from
            // Tool.getSeasonBeginTime to Tool.getSeasonEndTime.
            beginTime = Tool.getSeasonBeginTime(beginTime);
        } else {
            beginTime = Tool.getSeasonBeginTime(new Date().getTime());
        }
        final long start = beginTime;
        final long end = Tool.getSeasonEndTime(beginTime);
        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, beginTime, end).map(new Func1<List<HealthDailyData>, List<EstimatedValue>>() {
            @Override
            public List<EstimatedValue> call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return Long.compare(lhs.getDate(), rhs.getDate());
                    }
                });
                // The number of weeks is rounded up, so a trailing part week gets its own bucket.
                // end is the start of the season's last day, so that day is added to the span:
                // 91 days give 13 buckets, and a 92-day season gives 13.14, which rounds up to 14.
                int length = (int) Math.ceil((end + 24 * 60 * 60 * 1000L - start) / (7 * 24 * 60 * 60 * 1000.0));
                List<EstimatedValue> dataset = new ArrayList<>();
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                long startStamp = start;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j < length; j++ ) {
                    EstimatedValue data = new EstimatedValue();
                    // Each bucket is stamped with its week's start, and its sums begin at 0.
                    data.mMillisecond = startStamp;
                    data.mValue = 0;
                    data.mValue2 = 0;
                    int count = 0;
                    long today = startStamp;
                    // Scans the bucket's seven days. Values are summed, but only days whose value
                    // is above 0 are counted, so a zero-value day adds its value2 without raising
                    // the divisor.
                    for (int k = 0; k <= 6; k++) {
                        if (todayData != null ) {
                            if (dateFormat.format(today).equals(dateFormat.format(todayData.getDate()))) {
                                data.mValue += todayData.getValue();
                                data.mValue2 += todayData.getValue2();
                                if (todayData.getValue() > 0) {
                                    count ++;
                                }

                                if (iterator.hasNext()) {
                                    todayData = iterator.next();
                                } else {
                                    // Once the last record is placed, the rest of the bucket is
                                    // skipped. todayData still names that record, whose day is
                                    // earlier than any later bucket's, so it is not added again.
                                    break;
                                }
                            }
                        }
                        today = Tool.getNextDayTime(today);
                    }
                    // The averages cover only the days with a positive value. Values 0, 4 and 8
                    // with value2 1, 2 and 3 give sums of 12 and 6 and a count of 2, so mValue is
                    // 6 and mValue2 is 3. If no day counts, the raw sums are kept.
                    if (count > 0) {
                        data.mValue = data.mValue / count;
                        data.mValue2 = data.mValue2 / count;
                    }
                    dataset.add(data);
                    // The next bucket begins at Tool.getNextWeekTime of this one, so buckets
                    // follow one another without gaps.
                    startStamp = Tool.getNextWeekTime(startStamp);
                }
                return dataset;
            }
        });
    }


    @Override
    public Observable<List<EstimatedValue>> loadYearData(long beginTime) {
        Log.d(TAG, "loadYearData for type: " + mTabInfo.dataType + ", start: " + beginTime);
        if (beginTime != 0) {
            // A beginTime of 0 means the current year; the window runs from Tool.getYearBeginTime
            // to Tool.getYearEndTime.
            beginTime = Tool.getYearBeginTime(beginTime);
        } else {
            beginTime = Tool.getYearBeginTime(new Date().getTime());
        }
        final long start = beginTime;
        final long end = Tool.getYearEndTime(beginTime);
        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, beginTime, end).map(new Func1<List<HealthDailyData>, List<EstimatedValue>>() {
            @Override
            public List<EstimatedValue> call(List<HealthDailyData> healthDailyDatas) {
                Collections.sort(healthDailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return Long.compare(lhs.getDate(), rhs.getDate());
                    }
                });
                List<EstimatedValue> dataset = new ArrayList<>();
                Iterator<HealthDailyData> iterator = healthDailyDatas.iterator();
                HealthDailyData todayData = null;
                if (iterator.hasNext()) {
                    todayData = iterator.next();
                }
                // The first bucket starts at the month start of the year's beginning, and each
                // later one at Tool.getNextMonthTime of the one before.
                long month = Tool.getMonthBeginTime(start);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                for (int j = 0; j < 12; j++) {
                    EstimatedValue data = new EstimatedValue();
                    data.mMillisecond = month;
                    data.mValue = 0;
                    data.mValue2 = 0;
                    // Each bucket scans as many days as Tool.getMonthDays gives for its month, so
                    // the bucket lengths follow the calendar.
                    int monthDays = Tool.getMonthDays(month);
                    int count = 0;
                    long today = month;
                    for (int k = 0; k< monthDays; k++) {
                        if (todayData != null ) {
                            if (dateFormat.format(today).equals(dateFormat.format(todayData.getDate()))) {
                                data.mValue += todayData.getValue();
                                data.mValue2 += todayData.getValue2();
                                if (todayData.getValue() > 0) {
                                    count ++;
                                }

                                if (iterator.hasNext()) {
                                    todayData = iterator.next();
                                } else {
                                    // Once the records run out, the rest of this month's days are
                                    // skipped; later months find no matching day.
                                    break;
                                }
                            }
                        }
                        today = Tool.getNextDayTime(today);

                    }
                    // The divisor counts only days whose value is above 0, so a month with values
                    // 10 and 0 on its only two recorded days averages 10, not 5. If no day counts,
                    // the raw sums remain.
                    if (count > 0) {
                        data.mValue = data.mValue / count;
                        data.mValue2 = data.mValue2 / count;
                    }

                    dataset.add(data);
                    month = Tool.getNextMonthTime(month);
                }
                return dataset;
            }
        });
    }

    @Override
    public Observable<AllHistorySummary> loadAllHistorySummary() {
        Log.e("Cache", "loadAllHistorySummary");
        // Both window bounds are passed as 0, leaving it to Cache to decide which daily records
        // are returned.
        return Cache.getInstance().loadDailyCache(mTabInfo.dataType, 0, 0).map(new Func1<List<HealthDailyData>, AllHistorySummary>() {
            @Override
            public AllHistorySummary call(List<HealthDailyData> dailyDatas) {
                Collections.sort(dailyDatas, new Comparator<HealthDailyData>() {
                    @Override
                    public int compare(HealthDailyData lhs, HealthDailyData rhs) {
                        return Long.compare(lhs.getDate(), rhs.getDate());
                    }
                });
                AllHistorySummary allHistorySummary;
                long timeEnd = new Date().getTime();
                if (dailyDatas != null && dailyDatas.size() >= 1) {
                    // After the ascending sort, the first element holds the earliest date and
                    // becomes the summary's start.
                    allHistorySummary = new AllHistorySummary(dailyDatas.get(0).getDate(), timeEnd);
                } else {
                    // With no records, the summary starts and ends at the current time, giving an
                    // empty span.
                    allHistorySummary = new AllHistorySummary(timeEnd, timeEnd);
                }
                return allHistorySummary;
            }
        }).onErrorReturn(new Func1<Throwable, AllHistorySummary>() {
            @Override
            public AllHistorySummary call(Throwable throwable) {
                WistbandApplication.appendLog("Error: " + throwable, "error");
                long timeEnd = new Date().getTime();
                return new AllHistorySummary(timeEnd, timeEnd);
            }
        });
    }
}
