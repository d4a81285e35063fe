package com.pribeto.wristband.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for the DDEventData table. All three inserts replace a row whose key already exists.
 * Pending rows are those with is_sync=0 and no_of_try below 3. getEvents returns at most 10 of
 * them, while getDDEventCount counts them all, so a count of 25 needs at least three batches.
 */
@Dao
public interface DDEventMethod {

    /*=========== Insert DD Event ==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addEventData(DDEventData... data);

    /*=========== Insert DD Event List ==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addEventData(List<DDEventData> list);

    /*=========== Insert DD Event ==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addEventData(DDEventData data);

    /*============ Insert Update DD Event =======================*/
    @Update
    void updateData(DDEventData... data);

    /*============ Delete DD Event Data with uid =======================*/
    @Query("DELETE FROM DDEventData where uid=:uid")
    void deleteData(String uid);

    /*=========== Delete DD Event data ==================*/
    @Query("DELETE FROM DDEventData")
    void deleteData();

    /*=========== Select DD Event data ==================*/
    @Query("SELECT * FROM DDEventData where is_sync=0 AND no_of_try < 3 limit 10")
    List<DDEventData> getEvents();

    /*=========== Select DD Event Count ==================*/
    @Query("SELECT count(*) FROM DDEventData where is_sync=0 AND no_of_try < 3 ")
    int getDDEventCount();

    /*=========== Select Max Tried DD Event data ==================*/
    @Query("SELECT * FROM DDEventData where no_of_try >= 3")
    List<DDEventData> getMaxTriedDDEvents();

    /*=========== Select Uploaded DD Event data ==================*/
    @Query("SELECT * FROM DDEventData where is_sync=1")
    List<DDEventData> getUploadedEvents();
}
