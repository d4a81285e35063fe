/*
 * Declares Room access to ActivityDetailMaster: inserts that replace a conflicting row, a delete
 * of the given rows, and a read of every row ordered newest timestamp first.
 */
package com.pribeto.wristband.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * DbActivityDetail_Impl carries the SQL behind each method, and its delete matches rows by
 * timestamp and type only.
 */
@Dao
public interface DbActivityDetail {

    /*=========== Insert Activity Detail ==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(ActivityDetailData... data);

    /*=========== Insert Activity Detail list==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(List<ActivityDetailData> list);

    /*============ Delete Activity Detail  =======================*/
    @Delete
    void deleteData(List<ActivityDetailData> data);

    /*=========== Select Activity data list==================*/
    @Query("SELECT * FROM ActivityDetailMaster order by timestamp desc")
    List<ActivityDetailData> getActivityDetailData();
}
