/*
 * Declares the notification screen's presenter, which exposes local and system notification lists
 * as LiveData, counts unread items and marks them read. The view shows unread counts for each tab
 * index.
 */
package com.pribeto.wristband.presenter;

import androidx.lifecycle.LiveData;

import com.pribeto.wristband.data.NotificationData;

import java.util.List;

public interface NotificationContract {
    interface Presenter extends BasePresenter {
        void setView(View view);
        LiveData<List<NotificationData>> getNotificationLocalData();
        LiveData<List<NotificationData>> getNotificationSystemData();
        void loadData();
        int getUnReadMsgSzie(List<NotificationData> list);
        void setRead(int i);
        void observeData();
    }

    interface View extends com.pribeto.wristband.presenter.BaseView<Presenter> {
        void updteNotifiNumber(int unReadCount,int tabIndex);
        int getCurrentTag();
        void invisibleCircleUiDelay(int tabIndex);
    }

}
