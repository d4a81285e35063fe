/*
 * Declares the Room operations on the trackingMaster table: saving location records, deleting a
 * given list by key, and reading up to fifty rows with the lowest uid.
 */
package com.pribeto.wristband.data;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DbTrackingMethod {

    @Insert(onConflict = REPLACE)
    void addData(TrackingData... data);

    @Insert(onConflict = REPLACE)
    public void addData(List<TrackingData> data);

    @Delete
    public void deleteData(List<TrackingData> data);

    @Query("SELECT * FROM trackingMaster order by uid asc limit 50")
    public List<TrackingData> getTrackingData();
}
