/*
 * Process-wide singleton that keeps in-memory LRU copies of health records read through DbManager:
 * daily summaries keyed by date and raw samples keyed by timestamp. It serves them to callers as
 * RxJava Observables. Each load Observable is cold: on subscription it pulls the requested type
 * from the database into both caches, snapshots the relevant cache, filters by type and time range
 * and emits one list. Writes go the other way: addData and the two notification adders start
 * AppJobService with an action extra instead of touching the database. The static
 * sCurrentDataType, set by every load, decides which action addData sends, and two separate locks
 * guard the new and update notification queues.
 */
package com.pribeto.wristband.data;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * communication between UI and RoomDB
 */
public final class Cache {

    private final String TAG = Cache.class.getSimpleName();
    /**
     * Static and shared by all callers. It starts at 19 and is overwritten by each database load,
     * so after any load it holds the primary type most recently loaded.
     */
    private static int sCurrentDataType = 19;
    /**
     * LruCache's default sizeOf counts each entry as 1, and neither cache overrides it. These
     * limits are therefore entry counts, not bytes: 41,943,040 daily entries here and 10,485,760
     * raw entries below.
     */
    private static final int CACHE_SIZE = 40 * 1024 * 1024;
    /**
     * Keyed only by date, so daily records of different types on the same date replace each other;
     * the loadDailyCache methods filter by type again after loading.
     */
    private final LruCache<Long, HealthDailyData> mDailyLruCache = new LruCache(CACHE_SIZE);    //daily
    /**
     * Keyed only by timestamp, so a raw sample of another type with the same timestamp overwrites
     * the earlier one.
     */
    private final LruCache<Long, HealthData> mRawLruCache = new LruCache(10 * 1024 * 1024);     //raw
    /**
     * Created eagerly during class initialisation, which runs the private constructor exactly
     * once.
     */
    private static final Cache INSTANCE = new Cache();
    /**
     * Placeholder for a measure entry that has no value yet; the static block seeds every key with
     * it.
     */
    public static final int RESET_VALUE = -1;

    /**
     * Static and returned directly by getMeasureData, so every caller reads and writes the same
     * map.
     */
    private static HashMap<Integer, Integer> mMeasureData = new HashMap<>();
    /**
     * Separate locks let the new and update notification lists be used concurrently without
     * blocking each other.
     */
    private Object mLockNew = new Object();
    private Object mLockUpdate = new Object();

    //notification
    private List<NotificationData> mNewNotifiList = new ArrayList<>();
    private List<NotificationData> mUpdateNotifiList = new ArrayList<>();

    static {
        mMeasureData.put(21, RESET_VALUE);
        mMeasureData.put(40969, RESET_VALUE);
        mMeasureData.put(40972, RESET_VALUE);
        mMeasureData.put(40967, RESET_VALUE);
        mMeasureData.put(40968, RESET_VALUE);
        mMeasureData.put(40983, RESET_VALUE);
    }

    private Cache() {
        // loadCache only builds an Observable, and the result is not subscribed here, so
        // constructing the singleton does not query the database.
        loadCache(sCurrentDataType);
    }

    public static Cache getInstance() {
        return INSTANCE;
    }

    /**
     * Loads every daily record of the type regardless of range. It then loads raw records in
     * [start, end] when both bounds are nonzero, or the type's whole history when either bound is
     * 0. Entries are only added, never removed, so records from earlier loads, even of other
     * types, stay until size eviction or emptyData removes them.
     */
    private void loadDataByTypeFromDb(int type, long start, long end) {
        sCurrentDataType = type;
        //get data from db
        DbManager dbManager = DbManager.getInstance();
        List<HealthDailyData> dailyData = dbManager.getDailyAllDataByType(type);
        for (HealthDailyData d : dailyData) {
            Log.d(TAG, "daily data: " + d + d.getDate() + ", " + d.getType() + ", " + d.getValue() + ", " + d.getValue2());
            mDailyLruCache.put(d.getDate(), d);
        }
        Log.d(TAG, "dailyData size:" + dailyData.size());
        Log.d(TAG, "mDailyLruCache size:" + mDailyLruCache.size());

        List<HealthData> rawData;
        if((start !=0) && (end != 0)) {
            rawData = dbManager.getAllDataByTypeAndTime(sCurrentDataType, start, end);
        }else {
            rawData = dbManager.getAllDataByType(sCurrentDataType);
        }

        for (HealthData d : rawData) {
            mRawLruCache.put(d.getTimestamp(), d);
        }
        Log.d(TAG, "rawData size :" + rawData.size());
        Log.d(TAG, "mRawLruCache size :" + mRawLruCache.size());


    }

    /**
     * Same flow for a primary type plus a subtype. sCurrentDataType still records only the primary
     * type, and that stored value is what the time-bounded raw query receives.
     */
    private void loadDataByTypeFromDb(int primaryType, int subType, long start, long end) {
        sCurrentDataType = primaryType;
        //get data from db
        DbManager dbManager = DbManager.getInstance();
        List<HealthDailyData> dailyData = dbManager.getDailyAllDataByType(primaryType, subType);
        for (HealthDailyData d : dailyData) {
            Log.d(TAG, "daily data: " + d.getDate() + ", " + d.getType() + ", " + d.getValue() + ", " + d.getValue2());
            mDailyLruCache.put(d.getDate(), d);
        }
        Log.d(TAG, "dailyData size:" + dailyData.size());
        Log.d(TAG, "mDailyLruCache size:" + mDailyLruCache.size());

        List<HealthData> rawData;
        if((start !=0) && (end != 0)) {
            rawData = dbManager.getAllDataByTypeAndTime(sCurrentDataType, subType, start, end);
        }else {
            rawData = dbManager.getAllDataByType(primaryType, subType);
        }

        for (HealthData d : rawData) {
            mRawLruCache.put(d.getTimestamp(), d);
        }
        Log.d(TAG, "rawData size :" + rawData.size());
        Log.d(TAG, "mRawLruCache size :" + mRawLruCache.size());
    }

    /**
     * Emits the type once the load finishes; each new subscription repeats the database read.
     */
    public Observable<Integer> loadCache(final int type) {
        Log.e(TAG, "loadCache for type " + type);

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Log.d(TAG, "loadCache");
                loadDataByTypeFromDb(type, 0, 0);
                subscriber.onNext(type);
            }
        });
    }


    /**
     * The cache can still hold records from earlier loads, so the snapshot is filtered again. A
     * record is kept if its type matches and its date lies inclusively between start and end, or
     * if end is 0, in which case start is ignored. With start 100 and end 200, dates 100 and 200
     * pass and 201 does not.
     */
    public Observable<List<HealthDailyData>> loadDailyCache(final int type, long start, long end) {
        return Observable.create(new Observable.OnSubscribe<List<HealthDailyData>>() {
            @Override
            public void call(Subscriber<? super List<HealthDailyData>> subscriber) {
                loadDataByTypeFromDb(type, start, end);
                Collection<HealthDailyData> newdata = mDailyLruCache.snapshot().values();
                List<HealthDailyData> result = new ArrayList<>(newdata);
                List<HealthDailyData> fList = new ArrayList<>();
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                for (HealthDailyData d : result) {
                    if (d.getType() == type) {
                        if (((d.getDate() >= start) && (d.getDate() <= end)) || (end == 0)) {
                            fList.add(d);
                        }
                    }
                }
                Log.e(TAG, "dailyLrucache result size: " + fList.size());
                subscriber.onNext(fList);
            }
        });
    }

    /**
     * The subtype only narrows the database read; the in-memory filter compares getType() with the
     * primary type alone.
     */
    public Observable<List<HealthDailyData>> loadDailyCache(final int primaryType, final int subType, long start, long end) {
        return Observable.create(new Observable.OnSubscribe<List<HealthDailyData>>() {
            @Override
            public void call(Subscriber<? super List<HealthDailyData>> subscriber) {
                loadDataByTypeFromDb(primaryType, subType, start, end);
                Collection<HealthDailyData> newdata = mDailyLruCache.snapshot().values();
                List<HealthDailyData> result = new ArrayList<>(newdata);
                List<HealthDailyData> fList = new ArrayList<>();
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                for (HealthDailyData d : result) {
                    if (d.getType() == primaryType) {
                        if (((d.getDate() >= start) && (d.getDate() <= end)) || (end == 0)) {
                            fList.add(d);
                        }
                    }
                }
                Log.e(TAG, "dailyLrucache result size: " + fList.size());
                subscriber.onNext(fList);
            }
        });
    }

    /**
     * Raw counterpart of loadDailyCache: it loads both caches, snapshots mRawLruCache and filters
     * the copy.
     */
    public Observable<List<HealthData>> loadRawCache(final int type, long start, long end) {
        return Observable.create(new Observable.OnSubscribe<List<HealthData>>() {
            @Override
            public void call(Subscriber<? super List<HealthData>> subscriber) {
                // load data from db for this type into the caches

                loadDataByTypeFromDb(type, start, end);
                // get data from memory (mRawLruCache) and notify the result
                Collection<HealthData> newdata = mRawLruCache.snapshot().values();
                List<HealthData> result = new ArrayList<>(newdata);
                List<HealthData> fList = new ArrayList<>();
                for (HealthData d : result) {
                    // Same rule as the daily filter but on timestamps: the type must match, and
                    // the range is inclusive unless end is 0, which keeps every timestamp.
                    if (d.getType() == type && (((d.getTimestamp() >= start) && (d.getTimestamp() <= end)) || (end == 0))) {
                        fList.add(d);
                    }
                }
                Log.e(TAG, "mRawLruCache result size: " + fList.size());
                subscriber.onNext(fList);
            }
        });
    }

    /**
     * Empties the daily and raw caches.
     */
    public void emptyData() {
        // Leaves the measure map, both notification lists and sCurrentDataType unchanged.
        mDailyLruCache.evictAll();
        mRawLruCache.evictAll();

    }

    public HashMap<Integer, Integer> getMeasureData() {
        return mMeasureData;
    }

    /**
     * Returns a copy taken under the lock, so the caller can iterate it while other threads add or
     * remove entries.
     */
    public List<NotificationData> getNewNotification() {
        synchronized (mLockNew) {
            return cloneList(mNewNotifiList);
        }
    }

    /**
     * Removes by NotificationData.equals, one matching entry per element of the given list;
     * elements not present are ignored.
     */
    public void removeNewNotification(List<NotificationData> list) {
        synchronized (mLockNew) {
            for (NotificationData data : list) {
                mNewNotifiList.remove(data);
            }
        }
    }

    public List<NotificationData> getUpdateNotification() {
        synchronized (mLockUpdate) {
            return cloneList(mUpdateNotifiList);
        }
    }

    public void removeUpdateNotification(List<NotificationData> list) {
        synchronized (mLockUpdate) {
            for (NotificationData data : list) {
                mUpdateNotifiList.remove(data);
            }
        }
    }

    /**
     * Shallow copy: a new list holding the same NotificationData objects.
     */
    private List<NotificationData> cloneList(List<NotificationData> list) {
        List<NotificationData> clonelist = new ArrayList<>(list.size());
        for (NotificationData c : list) {
            clonelist.add(c);
        }
        return clonelist;
    }

    public void addData(HealthData data) {

        // Records stamped before this fixed epoch-millisecond cutoff are dropped without any
        // service call.
        if(data.getTimestamp() < 1530701840000L){
            return;
        }
        // Both branches send the same bundle from Tool.getBundle; only the action differs. It is
        // ADD_RAW when the sample's type equals the last loaded type, and HANDLE_NON_CURRENT_TYPE
        // otherwise.
        if (sCurrentDataType == data.getType()) {
            Bundle bundle = Tool.getBundle(data);
            Intent intent = new Intent(AppState.sContext, AppJobService.class);
            intent.putExtras(bundle);
            intent.putExtra("action", IService.ADD_RAW);
            WistbandApplication.startAppJobService(AppState.sContext, intent);
        } else {
            Bundle bundle = Tool.getBundle(data);
            Intent intent = new Intent(AppState.sContext, AppJobService.class);
            intent.putExtras(bundle);
            intent.putExtra("action", IService.HANDLE_NON_CURRENT_TYPE);
            WistbandApplication.startAppJobService(AppState.sContext, intent);

        }
    }

    /**
     * A notification whose getTime equals that of one already queued counts as a duplicate, and
     * the method returns before adding it or starting the service. The service is started outside
     * the lock.
     */
    public void addNewNotification(NotificationData data) {
        synchronized (mLockNew) {
            boolean bAdd = true;
            for (NotificationData existingData : mNewNotifiList) {
                if (existingData.getTime() == data.getTime()) {
                    bAdd = false;
                    break;
                }
            }
            if (!bAdd) {
                return;
            }
            mNewNotifiList.add(data);
        }
        Intent intent = new Intent(AppState.sContext, AppJobService.class);
        intent.putExtra("action", IService.ADD_NOTIFI);
        WistbandApplication.startAppJobService(AppState.sContext, intent);
    }

    /**
     * Unlike addNewNotification there is no duplicate check: every call appends the data and
     * starts the service with UPDATE_NOTIFI.
     */
    public void addUpdateNotification(NotificationData data) {
        Log.d(TAG, "cache addUpdateNotification");
        synchronized (mLockUpdate) {
            mUpdateNotifiList.add(data);
        }
        Intent intent = new Intent(AppState.sContext, AppJobService.class);
        intent.putExtra("action", IService.UPDATE_NOTIFI);
        WistbandApplication.startAppJobService(AppState.sContext, intent);
    }
}
