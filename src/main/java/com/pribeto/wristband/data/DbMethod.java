/*
 * Declares the Room queries over the HealthData table: inserts and updates of rows, lookups of the
 * latest or earliest rows, and counts, minimums, maximums and sums for one type within a time
 * window. The windowed queries use timestamp > start and timestamp <= end, so adjacent windows
 * such as 0 to 100 and 100 to 200 never both count a row stamped 100. Queries without ORDER BY
 * return rows in whatever order SQLite reads them.
 */
package com.pribeto.wristband.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DbMethod {

    /**
     * Room's default conflict strategy is ABORT, so inserting a row whose key already exists
     * throws instead of overwriting.
     */
    @Insert
    void addData(HealthData... healthDatas);

    @Insert
    void addData(List<HealthData> healthDatas);

    /**
     * Returns how many rows were actually changed.
     */
    @Update
    int updateData(List<HealthData> healthDatas);

    @Update
    void updateData(HealthData... healthDatas);

    /**
     * Takes only the newest row of the given type by timestamp.
     */
    @Query("select * from HealthData where type =:type order by timestamp desc limit 1")
    HealthData getLastValue(int type);

    /**
     * Finds the latest timestamp among rows whose type is not 3, then returns every row at that
     * timestamp sorted by source; for rows (50, type 1), (50, type 3) and (40, type 2) the maximum
     * is 50 and both rows at 50 are returned, including the one of type 3.
     */
    @Query("Select * from HealthData where timestamp =(select max(timestamp) from HealthData where type != 3 ) order by source")
    List<HealthData> getLastValue();

    @Query("select count(*) from HealthData")
    int getCount();

    @Query("delete from HealthData")
    void deleteData();

    /**
     * For start 100 and end 200 a row at 200 is included and a row at 100 is not.
     */
    @Query("select * from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    List<HealthData> getAllDataByTypeAndTime(int type, long startTime, long endTime);


    @Query("select * from HealthData where is_sync=0")
    List<HealthData> getNonSyncedData();


    /**
     * Caps the result at six rows after sorting by source.
     */
    @Query("select * from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type  order by source limit 6")
    List<HealthData> getHR(int type, long startTime, long endTime);


    @Query("select * from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type and source=:source")
    List<HealthData> getAllDataByTypeAndTime(int type, int source, long startTime, long endTime);

    @Query("select count(*) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    int getCountByType(int type, long startTime, long endTime);

    /**
     * Over a window with no matching rows, SQL max yields NULL.
     */
    @Query("select max(value) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    int getMaximumValue(int type, long startTime, long endTime);

    @Query("select max(value2) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    int getMaximumValue2(int type, long startTime, long endTime);

    /**
     * SQLite fills the other selected columns from the row that holds the maximum, so the result
     * carries that row's timestamp.
     */
    @Query("select *,max(value) as value from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    MinRecords getMaximumValueWithTime(int type, long startTime, long endTime);

    @Query("select *,max(value) as value from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type LIMIT 1")
    BPRecords getMaximumBPWithTime(int type, long startTime, long endTime);

    @Query("select min(value) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    int getMinimumValue(int type, long startTime, long endTime);

    @Query("select value from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type order by timestamp desc limit 1")
    float getLatestValue(int type, long startTime, long endTime);


    /**
     * As with the maximum, the other columns come from the row holding the minimum value.
     */
    @Query("select *,min(value) as value from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    MinRecords getMinimumValueWithTime(int type, long startTime, long endTime);

    @Query("select *,min(value) as value from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type LIMIT 1")
    BPRecords getMinimumBPWithTime(int type, long startTime, long endTime);

    @Query("select * from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type order by timestamp desc limit 1")
    HealthData getLatestValues(int type, long startTime, long endTime);

    @Query("select min(value2) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    int getMinimumValue2(int type, long startTime, long endTime);

    @Query("select value2 from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type order by timestamp desc limit 1")
    int getLatest2Value(int type, long startTime, long endTime);

    /**
     * The limit parameter caps the row count; with no ORDER BY, which rows fall inside the cap is
     * not fixed.
     */
    @Query("select * from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type limit :limit")
    List<HealthData> getSteps(int type, long startTime, long endTime, int limit);

    @Query("select sum(value) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    float getRawValueSum(int type, long startTime, long endTime);

    @Query("select sum(value2) from HealthData where timestamp>:startTime and timestamp<=:endTime and type=:type")
    int getRawValue2Sum(int type, long startTime, long endTime);

    @Query("select * from HealthData where type =:type")
    List<HealthData> getAllDataByType(int type);

    @Query("select * from HealthData where type =:type and source=:source")
    List<HealthData> getAllDataByType(int type, int source);

    @Query("select * from HealthData")
    List<HealthData> getAllData();

    @Query("select * from HealthData where type =:type and timestamp=:timeStamp")
    int isDataInserted(int type, long timeStamp);

    @Query("select * from HealthData where type =:type and timestamp=:timeStamp and value=:value and value2=:value2")
    int isDataInserted(int type, long timeStamp, float value, float value2);

    /**
     * Earliest timestamp across every type; getLastDataTime below gives the latest.
     */
    @Query("select timestamp from HealthData order by timestamp limit 1")
    long getFirstDataTime();

    @Query("select timestamp from HealthData order by timestamp desc limit 1")
    long getLastDataTime();
}
