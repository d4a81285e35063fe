package com.pribeto.wristband.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for BLEConnectionMaster. getNonSyncData returns a single object: if several rows are
 * unsynced, only the first row read comes back, and if none are, it returns null. deleteData
 * removes only synced rows. deleteAll empties the table.
 */
@Dao
public interface DbBleConnectionDetail {

    /*=========== Insert BLEConnectionData Detail ==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(BLEConnectionData... data);

    /*=========== Insert BLEConnectionData Detail list==================*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(List<BLEConnectionData> data);

    /*=========== Update BLEConnectionData Detail ==================*/
    @Update
    int update(BLEConnectionData data);

    /*============ Select non sync BLEConnectionData data =======================*/
    @Query("SELECT * FROM BLEConnectionMaster where is_synced=0")
    BLEConnectionData getNonSyncData();

    /*============ Delete synced BLEConnectionData data =======================*/
    @Query("Delete FROM BLEConnectionMaster where is_synced=1")
    void deleteData();

    /*============ Delete all BLEConnectionData data =======================*/
    @Query("Delete FROM BLEConnectionMaster")
    void deleteAll();
}
