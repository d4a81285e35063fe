/*
 * Declares the Room data access for ECG recordings kept as master rows, one per recording with a
 * data_count and timestamp, and detail rows holding the recorded values in data_index order. A
 * detail row is tied to its master only by an equal timestamp, which getECGData uses to fetch one
 * recording.
 */
package com.pribeto.wristband.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DbWB200ECG {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void addMasterData(WB200ECGMasterData... masterData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void addData(WB200ECGDetailData... detailData);

    @Query("DELETE FROM wb200ecgdetaildata")
    public void deleteDetailData();

    @Query("DELETE FROM wb200ecgmasterdata")
    public void deleteMasterData();

    /**
     * The history, range and count queries all skip masters whose data_count is 0, and range
     * bounds are inclusive at both ends.
     */
    @Query("SELECT * FROM wb200ecgmasterdata where data_count != 0 order by timestamp desc")
    public List<WB200ECGMasterData> getECGHistory();

    @Query("SELECT * FROM wb200ecgmasterdata where data_count != 0 AND timestamp >= :start AND timestamp <= :end order by timestamp desc")
    public List<WB200ECGMasterData> getECGHistory(long start, long end);

    @Query("SELECT min(timestamp) FROM wb200ecgmasterdata where data_count != 0 order by timestamp desc")
    public long getMinDate();

    @Query("SELECT max(timestamp) FROM wb200ecgmasterdata where data_count != 0 order by timestamp desc")
    public long getMaxDate();

    @Query("SELECT count(*) FROM wb200ecgmasterdata where data_count != 0 AND timestamp >= :start AND timestamp <= :end")
    public int countECGData(long start, long end);

    @Query("SELECT * FROM wb200ecgdetaildata where timestamp= :timestamp order by data_index")
    public List<WB200ECGDetailData> getECGData(long timestamp);


}
