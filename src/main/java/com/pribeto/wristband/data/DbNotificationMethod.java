/*
 * Declares the Room queries for NotificationData rows (adding, counting, deleting, reading by
 * category or time, and read-state tracking) plus a count lookup on the FAQLink table.
 */
package com.pribeto.wristband.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DbNotificationMethod {
    @Insert
    void addData(NotificationData... notify);

    @Insert
    void addData(List<NotificationData> notifyList);

    @Insert
    void addData(NotificationData notify);

    /**
     * A result above zero means a matching notification already exists.
     */
    @Query("select count(*) from NotificationData where category=:appId and timestamp=:timestamp and status=:status")
    int checkNotificatonData(int appId, long timestamp, int status);

    @Update
    void updateData(List<NotificationData> notify);

    @Query("delete from NotificationData")
    void deleteData();

    /**
     * Deletes only rows whose deletable column equals the text 'true'.
     */
    @Query("delete from NotificationData where deletable='true'")
    void deleteNotificationData();

    @Query("select * from NotificationData where category=:appId")
    List<NotificationData> getNotify(int appId);

    @Query("select * from NotificationData where category=:appId")
    List<NotificationData> getNotifyForLog(int appId);

    @Query("select * from NotificationData where category=:appId and timestamp=:time order by timestamp limit 1")
    List<NotificationData> getNotify(int appId, long time);

    /**
     * The LiveData runs the query again and emits a new list whenever the NotificationData table
     * changes.
     */
    @Query("select * from NotificationData where timestamp>:startTime and timestamp<=:endTime")
    LiveData<List<NotificationData>> getNotifyByTime(long startTime, long endTime);

    @Query("select * from NotificationData where category=:type and timestamp>:startTime order by timestamp desc")
    LiveData<List<NotificationData>> getNotifyByTypeTime(int type, long startTime);

    /**
     * Counts unread rows newer than startTime only.
     */
    @Query("select count(*) from NotificationData where category=:type and timestamp>:startTime and isRead=0")
    int getUnReadCount(int type, long startTime);

    /**
     * Marks every unread row of the category as read, with no time bound.
     */
    @Query("update NotificationData set isRead=1 where category=:type  and isRead=0")
    void updateRead(int type);

    /**
     * Returns the number of FAQLink rows with exactly this title and link.
     */
    @Query("select count(*) from FAQLink where faqTitle=:title and faqLink=:link")
    int checkFAQLink(String title, String link);
}
