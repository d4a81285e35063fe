package com.pribeto.wristband.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for AlertSchedulerDetail, where rows are matched by timestamp. getData() lists every
 * alert in ascending time. getData(timestamp) returns the earliest alert at or after the given
 * time, or null if there is none.
 */
@Dao
public interface DbAlertSchedulerDetail {

    /*=========== Insert AlertSchedulerData Detail in DB==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(AlertSchedulerData... data);

    /*=========== Insert AlertSchedulerData Detail in DB==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(List<AlertSchedulerData> data);

    /*=========== Update AlertSchedulerData Detail ==================*/
    @Update
    int update(AlertSchedulerData data);

    /*=========== Delete AlertSchedulerData Detail from DB==================*/
    @Query("Delete from AlertSchedulerDetail WHERE timestamp=:timestamp")
    void deleteData(long timestamp);

    /*=========== Delete All AlertSchedulerData Detail from DB==================*/
    @Query("Delete from AlertSchedulerDetail")
    void deleteAll();

    /*============ Select all AlertSchedulerData data =======================*/
    @Query("SELECT * FROM AlertSchedulerDetail ORDER BY timestamp")
    List<AlertSchedulerData> getData();

    /*============ Select next AlertSchedulerData data =======================*/
    @Query("SELECT * FROM AlertSchedulerDetail WHERE timestamp >= :timestamp ORDER BY timestamp LIMIT 1")
    AlertSchedulerData getData(long timestamp);

}
