/*
 * Gives the rest of the app one shared entry point to the Room database stored as health_data. A
 * single instance is built when the class loads; its constructor registers the schema migrations
 * and builds AppDB. Every method after getInstance forwards its arguments to one DAO of that
 * database. The built database sits in the static sDb field, which all the methods read, so
 * AppState.sContext must already hold a context when DbManager is first touched. The two
 * notification sync methods also take their list from Cache, write it, and only then remove that
 * same list from Cache.
 */
package com.pribeto.wristband.managers;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.data.ActivityDetailData;
import com.pribeto.wristband.data.AlertSchedulerData;
import com.pribeto.wristband.data.AppDB;
import com.pribeto.wristband.data.BLEConnectionData;
import com.pribeto.wristband.data.BPRecords;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.DDEventData;
import com.pribeto.wristband.data.ECGHealthData;
import com.pribeto.wristband.data.EventData;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.data.MinRecords;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.data.PairedBandData;
import com.pribeto.wristband.data.PendingEventData;
import com.pribeto.wristband.data.ReminderData;
import com.pribeto.wristband.data.TrackingData;
import com.pribeto.wristband.data.WB200ECGDetailData;
import com.pribeto.wristband.data.WB200ECGMasterData;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so the INSTANCE field below is the only object through which
 * callers reach the database.
 */
public final class DbManager {
    /**
     * Created eagerly during class initialization, which also runs the constructor and builds the
     * database; a failure there surfaces as an initialization error the first time any DbManager
     * member is used.
     */
    private static final DbManager INSTANCE = new DbManager();



    /**
     * Name of the database file Room opens; changing it points the app at a new, empty file
     * instead of upgrading the existing one.
     */
    private static final String DB_NAME = "health_data";

    /**
     * Static but assigned only from the private constructor, which runs once for INSTANCE, so
     * every call below reaches the same AppDB object.
     */
    private static AppDB sDb;

    private DbManager() {

        // Each Migration here creates or alters tables with SQL that must match the schema Room
        // expects for the matching entity, because after migrating Room checks the resulting
        // tables and throws if columns, types, nullability or keys differ. IF NOT EXISTS lets a
        // CREATE pass when the table is already present.
        Migration MIGRATION_2_3 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {


                // uid is an autoincrement key, so inserted tracking rows get their id from SQLite
                // rather than from the caller.
                database.execSQL("CREATE TABLE IF NOT EXISTS `trackingMaster` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` TEXT, `lng` TEXT, `provider` TEXT, `time` INTEGER NOT NULL)");

            }
        };

        Migration MIGRATION_3_4 = new Migration(3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // The key is the pair (timestamp, type), so two ECG rows can share a timestamp
                // only if their type differs; is_synced is stored as an INTEGER column.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ECGhealth` (`type` INTEGER NOT NULL, `ecgValues` TEXT, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `type`))");

            }
        };

        Migration MIGRATION_4_5 = new Migration(4, 5) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // Same composite key as ECGhealth; distance and calories are REAL while step
                // count, duration and heart rate are INTEGER, and mode and pace are nullable TEXT.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ActivityDetailMaster` (`type` INTEGER NOT NULL, `totalStepValues` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `distance` REAL NOT NULL, `calories` REAL NOT NULL, `heartRate` INTEGER NOT NULL, `mode` TEXT, `pace` TEXT, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `type`))");

            }
        };

        Migration MIGRATION_5_6 = new Migration(5, 6) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // Keyed on timestamp alone, so at most one connection row exists per timestamp
                // value.
                database.execSQL("CREATE TABLE IF NOT EXISTS `BLEConnectionMaster` (`isConnected` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");

            }
        };

        Migration MIGRATION_6_7 = new Migration(6, 7) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // AlertSchedulerDetail is keyed by timestamp, which is why deleteScheduler and
                // getScheduler below can target a row with a single timestamp.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AlertSchedulerDetail` (`message` TEXT, `timestamp` INTEGER NOT NULL, `title` TEXT, PRIMARY KEY(`timestamp`))");

            }
        };

        Migration MIGRATION_7_8 = new Migration(7, 8) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // Only title, description and repeat_index are nullable; time, snooze_enable,
                // enable and timeZoneRawOffset are NOT NULL INTEGER columns.
                database.execSQL("CREATE TABLE IF NOT EXISTS `reminderMaster` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `repeat_index` TEXT, `time` INTEGER NOT NULL, `snooze_enable` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `timeZoneRawOffset` INTEGER NOT NULL)");

            }
        };

        Migration MIGRATION_8_9 = new Migration(8, 9) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given,
                // so existing healthraw rows receive min_val and max_val of 0.
                database.execSQL("ALTER TABLE `healthraw` ADD COLUMN min_val REAL NOT NULL DEFAULT (0)");
                database.execSQL("ALTER TABLE `healthraw` ADD COLUMN max_val REAL NOT NULL DEFAULT (0)");

            }
        };

        Migration MIGRATION_9_10 = new Migration(9, 10) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // serverId is added without NOT NULL, so reminders that existed before this step
                // hold null in it; checkReminderExist and removeReminderData below take this
                // value.
                database.execSQL("ALTER TABLE `reminderMaster` ADD COLUMN serverId TEXT ");

            }
        };

        Migration MIGRATION_10_11 = new Migration(10, 11) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // Pending events are stored as JSON text under an autoincrement uid.
                database.execSQL("CREATE TABLE IF NOT EXISTS `PendingEventData` (`event_json` TEXT, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");


            }
        };

        Migration MIGRATION_11_12 = new Migration(11, 12) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // The default means existing pending events start with no_of_try equal to 0.
                database.execSQL("ALTER TABLE `PendingEventData` ADD COLUMN no_of_try INTEGER NOT NULL DEFAULT (0)");

            }
        };

        Migration MIGRATION_12_13 = new Migration(12, 13) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                // EventData rows are keyed by (timestamp, type), the same pair deleteEvent passes
                // below.
                database.execSQL("CREATE TABLE IF NOT EXISTS `EventData`(`event_json` TEXT, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `type`))");


            }
        };

        Migration MIGRATION_13_14 = new Migration(13, 14) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // DDEventData is created with no_of_try and is_sync already present, unlike
                // PendingEventData, which gained its counter in a later step.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DDEventData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_json` TEXT, `no_of_try` INTEGER NOT NULL, `is_sync` INTEGER NOT NULL)");

            }
        };

        Migration MIGRATION_14_15 = new Migration(14, 15) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // Rows stored before this step get 0 in the new column through its default.
                database.execSQL("ALTER TABLE `EventData` ADD COLUMN current_timestamp INTEGER NOT NULL DEFAULT (0)");
            }
        };

        // Spans two versions, so a database at 15 goes straight to 17 through this single
        // migration, which adds the data column to notification and creates both WB200 ECG tables.
        Migration MIGRATION_15_17 = new Migration(15, 17) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE `notification` ADD COLUMN data TEXT ");
                // The master table holds one row per timestamp with a data_count, while the detail
                // table below can hold many rows for one timestamp, told apart by data_index under
                // their own autoincrement uid.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WB200ECGMasterData` (`data_count` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `WB200ECGDetailData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_index` INTEGER NOT NULL, `ecgValue` TEXT, `timestamp` INTEGER NOT NULL)");

            }
        };

        Migration MIGRATION_17_18 = new Migration(17, 18) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // Paired band rows get an autoincrement uid; bandFirmWare is an INTEGER NOT NULL
                // column, while the name, address and email columns may be null.
                database.execSQL("CREATE TABLE IF NOT EXISTS `PairedBandData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `patientEmail` TEXT, `bandName` TEXT, `bandAddress` TEXT, `bandFirmWare` INTEGER NOT NULL)");
            }
        };

        // Room chains migrations by their start and end versions, so a database at version 9 runs
        // 9 to 10, then 10 to 11, and so on up to the version AppDB declares. No destructive
        // fallback is configured, so opening fails rather than dropping data when no path exists.
        // build() does not open the file; the first DAO query does, and the migrations run at that
        // point. No main-thread option is set, so Room rejects the plain queries below on the main
        // thread.
        sDb = Room.databaseBuilder(AppState.sContext,
                AppDB.class, DB_NAME)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addMigrations(MIGRATION_13_14)
                .addMigrations(MIGRATION_14_15)
                .addMigrations(MIGRATION_15_17)
                .addMigrations(MIGRATION_17_18)
                .build();


    }
























    /**
     * Returns the eagerly built instance; it is never null once class initialization has
     * succeeded.
     */
    public static DbManager getInstance() {
        return INSTANCE;
    }

    /**
     * The methods from here on are pass-throughs: each fetches a DAO from sDb and returns its
     * result unchanged. Filtering, ordering, conflict handling and empty-result values are
     * whatever that DAO's queries define.
     */
    public List<HealthData> getAllData() {
        return sDb.dbMethod().getAllData();
    }
    public int getCount() {
        return sDb.dbMethod().getCount();
    }
    public List<HealthData> getAllDataByType(int type) {
        return sDb.dbMethod().getAllDataByType(type);
    }
    public List<HealthData> getAllDataByType(int type,int subType) {
        return sDb.dbMethod().getAllDataByType(type,subType);
    }
    public List<HealthData> getAllDataByTypeAndTime(int type, long startTime, long endTime) {
        return sDb.dbMethod().getAllDataByTypeAndTime(type, startTime, endTime);
    }
    public List<HealthData> getHR(int type, long startTime, long endTime) {
        return sDb.dbMethod().getHR(type, startTime, endTime);
    }
    /**
     * Reads the daily aggregate DAO rather than the raw one, although its arguments mirror
     * getAllDataByTypeAndTime.
     */
    public List<HealthDailyData> getDailyDataByTypeAndTime(int type, long startTime, long endTime) {
        return sDb.dbDailyMethod().getAllDataByTypeAndTime(type, startTime, endTime);
    }
    public List<HealthData> getAllDataByTypeAndTime(int type, int subType, long startTime, long endTime) {
        return sDb.dbMethod().getAllDataByTypeAndTime(type, subType, startTime, endTime);
    }
    public List<HealthData> getNonSyncedData() {
        return sDb.dbMethod().getNonSyncedData();
    }
    /**
     * The varargs and List overloads of addData both go to the raw-data DAO. The overload is
     * picked at compile time from the argument's declared type, so a PendingEventData argument
     * reaches the pending-event DAO instead.
     */
    public void addData(HealthData... healthData) {
        sDb.dbMethod().addData(healthData);
    }

    /**
     * Chosen only for PendingEventData arguments; a call to addData with no arguments at all is
     * ambiguous between the two varargs overloads and does not compile.
     */
    public void addData(PendingEventData... pendingEventData) {
        sDb.dbPendingEventMethod().addData(pendingEventData);
    }

    public int getPendingEventCount() {
        return sDb.dbPendingEventMethod().getPendingEventCount();
    }

    public int getDDEventCount() {
        return sDb.ddEventMethod().getDDEventCount();
    }

    public List<PendingEventData> getPendingEvents() {
        return sDb.dbPendingEventMethod().getPendingEvents();
    }
    public List<DDEventData> getDDEvents() {
        return sDb.ddEventMethod().getEvents();
    }
    public List<PendingEventData> getMaxTriedPendingEvents() {
        return sDb.dbPendingEventMethod().getMaxTriedPendingEvents();
    }
    public List<DDEventData> getMaxTriedDDEvents() {
        return sDb.ddEventMethod().getMaxTriedDDEvents();
    }
    public List<DDEventData> getUploadedDDDEvents() {
        return sDb.ddEventMethod().getUploadedEvents();
    }

    public void updatePendingEvent(PendingEventData pendingEventData) {
        sDb.dbPendingEventMethod().updateData(pendingEventData);
    }

    public void addEventData(EventData... pendingEventData) {
        sDb.dbEventMethod().addEventData(pendingEventData);
    }

    public void addDDEventData(DDEventData... data) {
        sDb.ddEventMethod().addEventData(data);
    }

   public List<EventData> getEvents() {
        return sDb.dbEventMethod().getEvents();
    }

    /**
     * The (timestamp, type) pair matches the EventData primary key, so at most one row can match.
     */
    public void deleteEvent(long timestamp, int type) {
        sDb.dbEventMethod().deleteData(timestamp, type);
    }

    /**
     * Selects rows by a string argument rather than by the uid key; deleteDDEvent below does the
     * same for the DD event table.
     */
    public void deletePendingEvent(String jsonString) {
        sDb.dbPendingEventMethod().deleteData(jsonString);
    }

    public void updateDDEvent(DDEventData data) {
        sDb.ddEventMethod().updateData(data);
    }

    public void deleteDDEvent(String jsonString) {
        sDb.ddEventMethod().deleteData(jsonString);
    }

    /**
     * The no-argument deleteData on the pending-event DAO, distinct from deletePendingEvent above,
     * which takes a string.
     */
    public void deletePendingEvents() {
        sDb.dbPendingEventMethod().deleteData();
    }
    public void addData(List<HealthData> healthData){
        sDb.dbMethod().addData(healthData);
    }

    public void updateData(HealthData... healthData){
        sDb.dbMethod().updateData(healthData);
    }

    /**
     * Unlike the varargs form, this returns the int the DAO reports back.
     */
    public int updateData(List<HealthData> healthData){
        return sDb.dbMethod().updateData(healthData);
    }

    /**
     * The first sum comes back as float and the second as int, following the DAO return types.
     */
    public float getRawSumByType(int type, long startTime, long endTime) {
        return sDb.dbMethod().getRawValueSum(type, startTime, endTime);
    }
    public int getRawSum2ByType(int type, long startTime, long endTime) {
        return sDb.dbMethod().getRawValue2Sum(type, startTime, endTime);
    }
    public int getCountByType(int type, long startTime, long endTime) {
        return sDb.dbMethod().getCountByType(type, startTime, endTime);
    }
    /**
     * Turns the DAO's count into a boolean: any count above 0 is true, so 1 or 2 matching rows
     * both give true and 0 gives false.
     */
    public boolean isDataInserted(int type, long timeStamp, float value, float value2) {
        return sDb.dbMethod().isDataInserted(type, timeStamp, value,value2)>0;
    }
    /**
     * Passes only type and timestamp, so value and value2 play no part in this check.
     */
    public boolean isDataInserted(int type, long timeStamp) {
        return sDb.dbMethod().isDataInserted(type, timeStamp)>0;
    }
    public long getFirstDataTime() {
        return sDb.dbMethod().getFirstDataTime();
    }
    public long getLastDateTime() {
        return sDb.dbMethod().getLastDataTime();
    }
    public float getLatestValue(int type, long startTime, long endTime) {
        return sDb.dbMethod().getLatestValue(type, startTime, endTime);
    }
    public List<HealthData> getLastValue() {
        return sDb.dbMethod().getLastValue();
    }
    public List<HealthData> getSteps(int type, long startTime, long endTime, int limit) {
        return sDb.dbMethod().getSteps(type, startTime, endTime,limit);
    }
    public HealthData getLastValue(int type) {
        return sDb.dbMethod().getLastValue(type);
    }
    public HealthDailyData getDailyLastValue(int type) {
        return sDb.dbDailyMethod().getLastValue(type);
    }
    public float getLatest2Value(int type, long startTime, long endTime) {
        return sDb.dbMethod().getLatest2Value(type, startTime, endTime);
    }
    public HealthData getLatestValues(int type, long startTime, long endTime) {
        return sDb.dbMethod().getLatestValues(type, startTime, endTime);
    }
    public int getMinimumValue(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMinimumValue(type, startTime, endTime);
    }
    /**
     * MinRecords is the return type for both the minimum and maximum lookups with time; BPRecords
     * plays the same role for the two BP lookups below.
     */
    public MinRecords getMinimumValueWithTime(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMinimumValueWithTime(type, startTime, endTime);
    }
    public MinRecords getMaxValueWithTime(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMaximumValueWithTime(type, startTime, endTime);
    }
    public BPRecords getMinimumBPWithTime(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMinimumBPWithTime(type, startTime, endTime);
    }
    public BPRecords getMaximumBPWithTime(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMaximumBPWithTime(type, startTime, endTime);
    }
    public int getMaximumValue(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMaximumValue(type, startTime, endTime);
    }
    public int getMinimumValue2(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMinimumValue2(type, startTime, endTime);
    }
    public int getMaximumValue2(int type, long startTime, long endTime) {
        return sDb.dbMethod().getMaximumValue2(type, startTime, endTime);
    }
    public List<HealthDailyData> getDailyAllDataByType(int type) {
        return sDb.dbDailyMethod().getDailyAllDataByType(type);
    }
    public List<String> getAllDailyDates() {
        return sDb.dbDailyMethod().getAllDailyDates();
    }
    public List<HealthDailyData> getDailyAllDataByType(int type,int subType) {
        return sDb.dbDailyMethod().getDailyAllDataByType(type,subType);
    }
    public List<HealthDailyData> getDailyAllData() {
        return sDb.dbDailyMethod().getDailyAllData();
    }
    public HealthDailyData checkDailyDataAvailable(int type, String date) {
        return sDb.dbDailyMethod().checkDailyDataAvailable(type, date);
    }
    public HealthDailyData getDailyDataByTime(int type, long timeStamp) {
        return sDb.dbDailyMethod().getDailyDataByTime(type, timeStamp);
    }
    public void addDailyData(HealthDailyData... healthData) {
        sDb.dbDailyMethod().addDailyData(healthData);
    }
    public void updateDailyData(HealthDailyData healthData) {
        sDb.dbDailyMethod().updateDailyData(healthData);
    }
    /**
     * These two return LiveData, so Room runs the query when the result is observed and emits
     * again when the notification table changes. Unlike the other methods here that query sDb,
     * they may be called from the main thread.
     */
    public LiveData<List<NotificationData>> getNotificationDataByTime(long startTime, long endTime) {
        return sDb.dbNotificationMethod().getNotifyByTime(startTime, endTime);
    }
    public LiveData<List<NotificationData>> getNotificationDataByTypeTime(int type, long timestamp) {
        return sDb.dbNotificationMethod().getNotifyByTypeTime(type, timestamp);
    }

    public List<NotificationData> getNotification(int type, long timestamp) {
        return sDb.dbNotificationMethod().getNotify(type, timestamp);
    }
    public List<NotificationData> getNotification(int days) {
        return sDb.dbNotificationMethod().getNotify(days);
    }
    public List<NotificationData> getNotificationForLog(int days) {
        return sDb.dbNotificationMethod().getNotifyForLog(days);
    }
    public int getUnReadCount(int type, long timestamp) {
        return sDb.dbNotificationMethod().getUnReadCount(type, timestamp);
    }
    public void updateRead(int uid) {
        sDb.dbNotificationMethod().updateRead(uid);
    }
    public int checkNotificatonData(int uid, long timestamp, int type) {
        return sDb.dbNotificationMethod().checkNotificatonData(uid, timestamp, type);
    }
    /**
     * Writes the notifications held in Cache, then removes exactly that list from Cache. Because
     * removal comes after the insert, an exception from the DAO leaves the entries cached for a
     * later call.
     */
    public void addNotifiData() {
        List<NotificationData> notifyList = Cache.getInstance().getNewNotification();
        sDb.dbNotificationMethod().addData(notifyList);
        Cache.getInstance().removeNewNotification(notifyList);
    }
    public void addNotificationData(List<NotificationData> notifyList) {
        sDb.dbNotificationMethod().addData(notifyList);
    }
    /**
     * This single-item overload writes straight to the DAO and leaves Cache untouched.
     */
    public void addNotifiData(NotificationData notificationData) {
        sDb.dbNotificationMethod().addData(notificationData);
    }
    public void addTrackingData(TrackingData... trackingData) {
        sDb.dbTrackingMethod().addData(trackingData);
    }
    public void removeTrackingData(List<TrackingData> trackingData) {
        sDb.dbTrackingMethod().deleteData(trackingData);
    }
    public List<TrackingData> getTracking() {
        return sDb.dbTrackingMethod().getTrackingData();
    }
    /**
     * Same ordering as addNotifiData: update the rows first, then drop only the list just written
     * from Cache's pending updates.
     */
    public void updateNotifiData() {
        List<NotificationData> updateList = Cache.getInstance().getUpdateNotification();
        sDb.dbNotificationMethod().updateData(updateList);
        Cache.getInstance().removeUpdateNotification(updateList);
    }
    public int checkFAQLinks(String faq_url, String faqlink_reffer) {
        return sDb.dbNotificationMethod().checkFAQLink(faq_url, faqlink_reffer);
    }
    public void removeNotificationData() {
        sDb.dbNotificationMethod().deleteNotificationData();
    }
    public void removeAllNotificationData() {
        sDb.dbNotificationMethod().deleteData();
    }
    /**
     * Makes the same dbMethod deleteData call as deleteRawData below, so the two have the same
     * effect.
     */
    public void removeAllMethodData() {
        sDb.dbMethod().deleteData();
    }
    public void deleteRawData() {
        sDb.dbMethod().deleteData();
    }
    /**
     * Same DAO call as deleteDailyData further down.
     */
    public void removeAllDailyData() {
        sDb.dbDailyMethod().deleteData();
    }
    public void removeAllReminder() {
        sDb.dbReminderMethod().deleteData();
    }
    public void deleteDailyData() {
        sDb.dbDailyMethod().deleteData();
    }
    public void addECGData(ECGHealthData... healthData) {
        sDb.dbECGMethod().addData(healthData);
    }
    public void removeECGData(List<ECGHealthData> healthData) {
        sDb.dbECGMethod().deleteData(healthData);
    }
    public List<ECGHealthData> getECGHistory() {
        return sDb.dbECGMethod().getECGHistory();
    }

    /**
     * Takes ArrayList rather than List, so a caller holding another List type has to copy it
     * first.
     */
    public void addActivityDetailData(ArrayList<ActivityDetailData> data) {
        sDb.dbActivityDetail().addData(data);
    }
    public void removeActivityData(List<ActivityDetailData> healthData) {
        sDb.dbActivityDetail().deleteData(healthData);
    }
    public List<ActivityDetailData> getActivityDetails() {
        return sDb.dbActivityDetail().getActivityDetailData();
    }

    public void addConnectionData(BLEConnectionData... data) {
        sDb.dbBleConnectionDetail().addData(data);
    }
    public int updateConnection(BLEConnectionData data) {
        return sDb.dbBleConnectionDetail().update(data);
    }
    /**
     * deleteData and deleteAll are separate DAO methods; which rows deleteData removes is defined
     * by the DAO, not here.
     */
    public void deleteConnectionData() {
        sDb.dbBleConnectionDetail().deleteData();
    }
    public void deleteConnectionAll() {
        sDb.dbBleConnectionDetail().deleteAll();
    }
    public BLEConnectionData getNonSyncConnectionData() {
        return sDb.dbBleConnectionDetail().getNonSyncData();
    }
    public void addScheduler(List<AlertSchedulerData> data) {
        sDb.dbAlertSchedulerDetail().addData(data);
    }
    public void deleteScheduler() {
        sDb.dbAlertSchedulerDetail().deleteAll();
    }
    /**
     * The timestamp is the AlertSchedulerDetail primary key, so this and the single-argument
     * getScheduler address at most one row.
     */
    public void deleteScheduler(long timeStamp) {
        sDb.dbAlertSchedulerDetail().deleteData(timeStamp);
    }
    public AlertSchedulerData getScheduler(long timeStamp) {
        return sDb.dbAlertSchedulerDetail().getData(timeStamp);
    }
    public List<AlertSchedulerData> getScheduler() {
        return sDb.dbAlertSchedulerDetail().getData();
    }

    public void addReminderData(ReminderData... reminderData) {
        sDb.dbReminderMethod().addData(reminderData);
    }

    /**
     * serverId is the nullable column added in the 9 to 10 step; the int result is passed back
     * unchanged from the DAO.
     */
    public int checkReminderExist(String  serverId) {
        return sDb.dbReminderMethod().checkReminderExist(serverId);
    }

    public void removeReminderData(String  serverId) {
        sDb.dbReminderMethod().deleteData(serverId);
    }

    public List<ReminderData> getAllReminders() {
        return sDb.dbReminderMethod().getReminder();
    }

    public void updateReminderData(ReminderData... reminderData) { sDb.dbReminderMethod().updateData(reminderData); }

    public ReminderData getFirstReminder() {
        return sDb.dbReminderMethod().getFirstReminder();
    }

    /**
     * Both bounds are passed straight through in the order given.
     */
    public List<ReminderData> getBetweenReminder(long time0, long time59) {
        return sDb.dbReminderMethod().getBetweenReminder(time0, time59);
    }

    /**
     * Master and detail rows are written by separate calls; they share only the timestamp value,
     * which wb200ECGData uses to fetch a recording's detail rows.
     */
    public void addWB200EcgMaster(WB200ECGMasterData... wb200ECGMasterDatas) {
        sDb.wb200ECGMethod().addMasterData(wb200ECGMasterDatas);
    }
    public void addWB200EcgData(WB200ECGDetailData... wb200ECGDetailDatas) {
        sDb.wb200ECGMethod().addData(wb200ECGDetailDatas);
    }

    public List<WB200ECGMasterData> wb200ECGHistory() {
        return sDb.wb200ECGMethod().getECGHistory();
    }
    public List<WB200ECGMasterData> wb200ECGHistory(long time0, long time59) {
        return sDb.wb200ECGMethod().getECGHistory(time0, time59);

    }
    public long wb200ECGMinDate() {
        return sDb.wb200ECGMethod().getMinDate();
    }

    public long wb200ECGMaxDate() {
        return sDb.wb200ECGMethod().getMaxDate();
    }
    /**
     * Can return several rows for one timestamp, since the detail table's key is uid rather than
     * timestamp.
     */
    public List<WB200ECGDetailData> wb200ECGData(long timestamp) {
        return sDb.wb200ECGMethod().getECGData(timestamp);
    }
    public int wb200ECGDateCount(long time0, long time59) {
        return sDb.wb200ECGMethod().countECGData(time0, time59);
    }

    /**
     * Empties both WB200 ECG tables in two separate DAO calls, the master table first and the
     * detail table second.
     */
    public void removeAllECGData() {
        sDb.wb200ECGMethod().deleteMasterData();
        sDb.wb200ECGMethod().deleteDetailData();
    }

    /**
     * New rows get their uid from the autoincrement key created in the 17 to 18 step.
     */
    public void addPairingData(PairedBandData pairedBandData) {
        sDb.pairedBandMethod().addData(pairedBandData);
     }

    public PairedBandData getPairedData(String id) {
        return sDb.pairedBandMethod().selectPairedBand(id);
    }

    public void updatePairingData(PairedBandData data) {
        sDb.pairedBandMethod().update(data);
    }

}
