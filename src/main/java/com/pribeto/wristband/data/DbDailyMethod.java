/*
 * Declares the storage operations for daily health rows: insert, update, wipe, and lookups by
 * type, day string, exact time, time range or latest nonzero value.
 */
package com.pribeto.wristband.data;

import java.util.List;

public interface DbDailyMethod {
    void addDailyData(HealthDailyData... healthDailyData);

    void updateDailyData(HealthDailyData healthDailyData);

    void deleteData();

    List<HealthDailyData> getDailyAllDataByType(int type);

    List<String> getAllDailyDates();

    List<HealthDailyData> getDailyAllDataByType(int oxygenType, int sleepType);

    List<HealthDailyData> getDailyAllData();

    /**
     * The Room implementation matches date as a 'YYYY-MM-DD' string against the UTC day of the
     * stored value.
     */
    HealthDailyData checkDailyDataAvailable(int type, String date);

    HealthDailyData getDailyDataByTime(int type, long time);

    List<HealthDailyData> getAllDataByTypeAndTime(int type, long startTime, long endTime);

    HealthDailyData getLastValue(int type);
}
