/*
 * Keeps two LiveData notification lists from the last two weeks: local (type 0, tab 0) and system
 * (type 1, tab 1). It keeps the view's unread badges and child list fragments in step with them.
 * Call order matters: setView supplies the view and its child FragmentManager, and loadData swaps
 * in database-backed LiveData. observeData must come after loadData, because observers attach to
 * whichever instances the fields hold at that moment. Marking items read changes them in memory
 * and queues them through Cache.
 */
package com.pribeto.wristband.presenter;

import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.ui.dashboard.notification_faq.NotifiListFragment;
import com.pribeto.wristband.utility.Tool;

import java.util.List;

public class NotificationPresenter extends ViewModel implements NotificationContract.Presenter {
    private static final String TAG = "NotificationPresenter";
    private LiveData<List<NotificationData>> mLocalNotifi;
    private LiveData<List<NotificationData>> mSystemNotifi;
    private NotificationContract.View mView;
    private Handler handler = null;
    private FragmentManager fragmentManager;

    public NotificationPresenter() {
        Log.d(TAG, "NotificationPresenter:");
        // Empty placeholders keep the getters and setRead from seeing a null LiveData before
        // loadData replaces them.
        mLocalNotifi = new MutableLiveData<>();
        mSystemNotifi = new MutableLiveData<>();
    }

    @Override
    public void onCreate() {
        handler = new Handler();
    }

    @Override
    public LiveData<List<NotificationData>> getNotificationLocalData() {

        return mLocalNotifi;
    }

    @Override
    public LiveData<List<NotificationData>> getNotificationSystemData() {
        return mSystemNotifi;
    }

    @Override
    public void loadData() {
        // The cut-off is the UTC start of today minus 14 days in milliseconds.
        long twoWeekAgo = Tool.getUtcTodayDate().getTimeInMillis() - TWO_WEEK_MILLI;
        // Replaces the field, so observers on the placeholder or on an earlier result do not see
        // this data.
        mLocalNotifi = DbManager.getInstance().getNotificationDataByTypeTime(0, twoWeekAgo);
        // The value may still be null here. In that case, counts are pushed only by observeData's
        // observers.
        if (mLocalNotifi.getValue()!=null ) {
            mView.updteNotifiNumber(getUnReadMsgSzie(mLocalNotifi.getValue()),0);
        }

        mSystemNotifi = DbManager.getInstance().getNotificationDataByTypeTime(1,twoWeekAgo);
        if(mSystemNotifi.getValue()!=null){
            mView.updteNotifiNumber(getUnReadMsgSzie(mSystemNotifi.getValue()),1);
        }
    }

    public int getUnReadCount(final int type, long startTime){
        return DbManager.getInstance().getUnReadCount(type, startTime);
    }

    @Override
    public int getUnReadMsgSzie(List<NotificationData> list) {
        int count = 0;
        for (NotificationData d : list) {
            if (!d.getIsRead()) {
                count++;
            }
        }
        return count;
    }
    @Override
    public void setRead(int i) {
        Log.d(TAG, "setRead," + i);
        List<NotificationData> list = null;
        // Any index other than 0 or 1 leaves list null, which is only logged.
        switch (i) {
            case 0:
                list = mLocalNotifi.getValue();
                break;
            case 1:
                list = mSystemNotifi.getValue();
                break;
        }

        if (list == null) {
            Log.d(TAG, "setRead, list == null" + i);
        } else {
            if (list.size() == 0) {
                Log.d(TAG, "setRead, list == 0");
            }

            for (NotificationData d : list) {
                // Null and already-read items are skipped, so each item is queued at most once per
                // call and a repeated call queues nothing new.
                if (d==null||d.getIsRead()) {
                   continue;
                }
                d.setIsRead(true);
                Log.d(TAG, "setRead,addUpdateNotification");
                Cache.getInstance().addUpdateNotification(d);
            }
        }
    }

    @Override
    public void observeData() {
        // The view fragment is the lifecycle owner, so updates arrive only while it is started and
        // stop when it is destroyed.
        mLocalNotifi.observe((Fragment) mView, new Observer<List<NotificationData>>() {
            @Override
            public void onChanged(List<NotificationData> notificationData) {
                Log.d(TAG, "getNotificationLocalData onChange:" + getUnReadMsgSzie(notificationData));
                mView.updteNotifiNumber(getUnReadMsgSzie(notificationData), 0);
                if(mView.getCurrentTag()==0){
                    mView.invisibleCircleUiDelay(0);
                }
                // fragmentManager comes from setView, so setView must have run. The list fragment
                // is fed only if it is currently added under this tag.
                Fragment fragment = fragmentManager.findFragmentByTag("tab_notifi");
                if (fragment != null){
                    NotifiListFragment f = (NotifiListFragment) fragment;
                    f.addData(notificationData);
                }
            }
        });
        mSystemNotifi.observe((Fragment) mView, new Observer<List<NotificationData>>() {
            @Override
            public void onChanged(List<NotificationData> notificationData) {
                Log.d(TAG, "getNotificationSystemData onChange:" + getUnReadMsgSzie(notificationData));
                mView.updteNotifiNumber(getUnReadMsgSzie(notificationData), 1);
                if(mView.getCurrentTag()==1){
                    mView.invisibleCircleUiDelay(1);
                }
                Fragment fragment = fragmentManager.findFragmentByTag("tab_news");
                if (fragment != null) {
                    NotifiListFragment f = (NotifiListFragment) fragment;
                    f.addData(notificationData);
                }
            }
        });
    }

    /**
     * 14 days x 24 h x 3600 s x 1000 ms = 1,209,600,000.
     */
    public static final long TWO_WEEK_MILLI = 1209600000L;

    @Override
    public void setView(NotificationContract.View view) {
        this.mView = view;

        Log.e("Fragment 4", "onCreateView: ");
        // The view must be a Fragment, and its child manager is used to find the tab list
        // fragments.
        fragmentManager = ((Fragment)view).getChildFragmentManager();

    }


}
