/*
 * Declares the Room data-access operations on the reminderMaster table: saving and updating
 * reminders, deleting by server id or all at once, and finding the next enabled reminder by time.
 */
package com.pribeto.wristband.data;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DbReminderMethod {

    @Insert(onConflict = REPLACE)
    void addData(ReminderData... data);

    @Insert(onConflict = REPLACE)
    public void addData(List<ReminderData> data);

    @Update
    public void updateData(ReminderData... data);

    @Query("DELETE FROM reminderMaster where serverId =:id")
    public void deleteData(String id);

    @Query("DELETE FROM reminderMaster")
    public void deleteData();

    @Query("SELECT * FROM reminderMaster")
    public List<ReminderData> getReminder();

    /**
     * The window is open at preT1 and closed at afterT2, and only the earliest enabled reminder in
     * it is returned.
     */
    @Query("SELECT * FROM reminderMaster WHERE (time > :preT1 AND time <= :afterT2) AND enable=1 order by time asc limit 1")
    public List<ReminderData> getBetweenReminder(long preT1, long afterT2);

    @Query("SELECT * FROM reminderMaster where enable=1 order by time asc limit 1")
    public ReminderData getFirstReminder();

    @Query("SELECT count(*) FROM reminderMaster where serverId=:id")
    public int checkReminderExist(String id);
}
