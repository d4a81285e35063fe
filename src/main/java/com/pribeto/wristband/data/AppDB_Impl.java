/*
 * Implements the app's database on top of the Room library. It declares fifteen entity tables plus
 * Room's bookkeeping table, checks their layout after migrations, empties them on request, and
 * hands out data-access objects. createOpenHelper wraps a RoomOpenHelper delegate. The library
 * calls that delegate's createAllTables, dropAllTables, onCreate, onOpen and validateMigration as
 * the file is created, rebuilt, upgraded or opened. onOpen stores the live connection in mDatabase
 * and starts change tracking over the table names listed in createInvalidationTracker. The CREATE
 * statements, the validation maps, the tracker list and clearAllTables must therefore all name the
 * same tables. Each DAO getter builds its implementation once with this database and caches it in
 * a volatile field.
 */
package com.pribeto.wristband.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of AppDB. It fills in the base class's schema, tracking and clearing hooks and
 * implements the fourteen DAO getters, one per volatile field below.
 */
public final class AppDB_Impl extends AppDB {
  /**
   * Each DAO field is volatile so that a thread reading it outside the lock in its getter sees a
   * fully built object once another thread has stored it. Null means the DAO has not been created
   * yet.
   */
  private volatile DbMethod _dbMethod;

  private volatile DbDailyMethod _dbDailyMethod;

  private volatile DbNotificationMethod _dbNotificationMethod;

  private volatile DbTrackingMethod _dbTrackingMethod;

  private volatile DbECGMethod _dbECGMethod;

  private volatile DbPendingEventMethod _dbPendingEventMethod;

  private volatile DbActivityDetail _dbActivityDetail;

  private volatile DbBleConnectionDetail _dbBleConnectionDetail;

  private volatile DbAlertSchedulerDetail _dbAlertSchedulerDetail;

  private volatile DbReminderMethod _dbReminderMethod;

  private volatile DbEventMethod _dbEventMethod;

  private volatile DDEventMethod _dDEventMethod;

  private volatile DbWB200ECG _dbWB200ECG;

  private volatile DbPairedBandData _dbPairedBandData;

  /**
   * The base class calls this with the builder's configuration. The helper it returns opens the
   * configured file and sends every lifecycle event through the delegate defined here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 18. When the file on disk has a lower version, the
    // configured migrations run first and validateMigration checks the result. Raising this number
    // without updating both the SQL and the checks below makes the next open fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      // Called when the file has no schema yet. IF NOT EXISTS means a second run does not fail on
      // tables that are already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (timestamp, type) allows one row per type per instant. A second
        // reading with the same pair conflicts with the first rather than adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `healthraw` (`type` INTEGER NOT NULL, `value` REAL NOT NULL, `value2` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `min_val` REAL NOT NULL, `max_val` REAL NOT NULL, PRIMARY KEY(`timestamp`, `type`))");
        // Here type is REAL, unlike the INTEGER type columns elsewhere, and the key order is
        // (type, date). validateMigration expects REAL with type at key position 1, so changing
        // either place alone throws on the next migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `health_daily` (`type` REAL NOT NULL, `value` REAL NOT NULL, `value2` REAL NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`type`, `date`))");
        // AUTOINCREMENT makes uid values keep rising and never reuses one, even after rows are
        // deleted. data and content are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon` INTEGER NOT NULL, `data` TEXT, `type` INTEGER NOT NULL, `message_type` INTEGER NOT NULL, `content` TEXT, `time` INTEGER NOT NULL, `read` INTEGER NOT NULL)");
        // lat, lng and provider are nullable TEXT. time is the only required column besides the
        // uid key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trackingMaster` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` TEXT, `lng` TEXT, `provider` TEXT, `time` INTEGER NOT NULL)");
        // Same (timestamp, type) key as healthraw, with the values held in a single nullable TEXT
        // column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ECGhealth` (`type` INTEGER NOT NULL, `ecgValues` TEXT, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityDetailMaster` (`type` INTEGER NOT NULL, `totalStepValues` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `distance` REAL NOT NULL, `calories` REAL NOT NULL, `heartRate` INTEGER NOT NULL, `mode` TEXT, `pace` TEXT, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `type`))");
        // Keyed by timestamp alone, so there is at most one row per instant.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BLEConnectionMaster` (`isConnected` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AlertSchedulerDetail` (`message` TEXT, `timestamp` INTEGER NOT NULL, `title` TEXT, PRIMARY KEY(`timestamp`))");
        // timeZoneRawOffset is stored as its own required INTEGER next to time. title,
        // description, repeat_index and serverId may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminderMaster` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `repeat_index` TEXT, `time` INTEGER NOT NULL, `snooze_enable` INTEGER NOT NULL, `timeZoneRawOffset` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `serverId` TEXT)");
        // no_of_try is a required counter. DDEventData below repeats this layout and adds a
        // required is_sync column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingEventData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_json` TEXT, `no_of_try` INTEGER NOT NULL)");
        // Unlike PendingEventData, this table has no uid. Rows are keyed by (timestamp, type), and
        // current_timestamp is an ordinary column outside the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventData` (`event_json` TEXT, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `current_timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DDEventData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_json` TEXT, `no_of_try` INTEGER NOT NULL, `is_sync` INTEGER NOT NULL)");
        // The master table is keyed by timestamp with a required data_count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WB200ECGMasterData` (`data_count` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        // Detail rows get their own uid, and their timestamp is a plain column. Many detail rows
        // can therefore share one master timestamp. No foreign key links the two tables, so
        // deleting a master row leaves its detail rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WB200ECGDetailData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_index` INTEGER NOT NULL, `ecgValue` TEXT, `timestamp` INTEGER NOT NULL)");
        // bandFirmWare is a required INTEGER. The name and address columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PairedBandData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `patientEmail` TEXT, `bandName` TEXT, `bandAddress` TEXT, `bandFirmWare` INTEGER NOT NULL)");
        // Bookkeeping table the library reads on each open. It compares the stored identity hash
        // with the first hash passed to RoomOpenHelper below, and a mismatch makes opening throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. This literal must stay identical
        // to the first hash argument at the end of the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cc983962906211fa4407c487dac64cb4\")");
      }

      // Drops the fifteen entity tables but leaves room_master_table. When the library rebuilds
      // the file it follows this with createAllTables, which recreates the tables and rewrites the
      // hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `healthraw`");
        _db.execSQL("DROP TABLE IF EXISTS `health_daily`");
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
        _db.execSQL("DROP TABLE IF EXISTS `trackingMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `ECGhealth`");
        _db.execSQL("DROP TABLE IF EXISTS `ActivityDetailMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `BLEConnectionMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `AlertSchedulerDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `reminderMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `PendingEventData`");
        _db.execSQL("DROP TABLE IF EXISTS `EventData`");
        _db.execSQL("DROP TABLE IF EXISTS `DDEventData`");
        _db.execSQL("DROP TABLE IF EXISTS `WB200ECGMasterData`");
        _db.execSQL("DROP TABLE IF EXISTS `WB200ECGDetailData`");
        _db.execSQL("DROP TABLE IF EXISTS `PairedBandData`");
      }

      // Runs only for a newly created file, after createAllTables. Callbacks registered on the
      // database builder therefore see empty tables and can seed rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered. The indexed loop calls each callback
        // in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, for new and existing files, after any migration and validation have
      // passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before anything else so the base class already reports itself open when the
        // tracker setup and the callbacks run.
        mDatabase = _db;
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker. Observers registered with the tracker depend on this step.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so anything they do can rely on both the stored connection and the
        // tracker being ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after migrations on an existing file. For each table in turn it builds the expected
      // layout, reads the real one and throws at the first difference. A migration that dropped a
      // column, changed a type or changed a key is caught before any DAO reads the data.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are the name, the declared type, whether NOT NULL is required, and the
        // column's 1-based position in the primary key, where 0 means not part of the key. The
        // capacity argument only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsHealthRaw = new HashMap<String, TableInfo.Column>(7);
        // PRIMARY KEY(timestamp, type) gives timestamp position 1 and type position 2. Swapping
        // the key order in the CREATE statement without swapping these numbers fails the check.
        _columnsHealthRaw.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
        _columnsHealthRaw.put("value", new TableInfo.Column("value", "REAL", true, 0));
        _columnsHealthRaw.put("value2", new TableInfo.Column("value2", "REAL", true, 0));
        _columnsHealthRaw.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsHealthRaw.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
        _columnsHealthRaw.put("min_val", new TableInfo.Column("min_val", "REAL", true, 0));
        _columnsHealthRaw.put("max_val", new TableInfo.Column("max_val", "REAL", true, 0));
        // Both sets are empty because the table declares no foreign keys or indices. The
        // comparison includes them, so adding an index to the SQL means adding it here as well.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHealthRaw = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHealthRaw = new HashSet<TableInfo.Index>(0);
        // The expected layout is built from the same table name used in the CREATE statement. A
        // rename must change both.
        final TableInfo _infoHealthRaw = new TableInfo("healthraw", _columnsHealthRaw, _foreignKeysHealthRaw, _indicesHealthRaw);
        // Reads the table as it exists now. A missing table yields a layout with no columns, which
        // also fails the comparison.
        final TableInfo _existingHealthRaw = TableInfo.read(_db, "healthraw");
        if (! _infoHealthRaw.equals(_existingHealthRaw)) {
          // The message prints the expected and found layouts in full, so the differing column
          // shows up by comparing the two blocks.
          throw new IllegalStateException("Migration didn't properly handle healthraw(com.pribeto.wristband.data.HealthData).\n"
                  + " Expected:\n" + _infoHealthRaw + "\n"
                  + " Found:\n" + _existingHealthRaw);
        }
        final HashMap<String, TableInfo.Column> _columnsHealthDaily = new HashMap<String, TableInfo.Column>(4);
        // type is REAL here, matching the CREATE statement, and has key position 1 because the key
        // is declared (type, date). date has position 2.
        _columnsHealthDaily.put("type", new TableInfo.Column("type", "REAL", true, 1));
        _columnsHealthDaily.put("value", new TableInfo.Column("value", "REAL", true, 0));
        _columnsHealthDaily.put("value2", new TableInfo.Column("value2", "REAL", true, 0));
        _columnsHealthDaily.put("date", new TableInfo.Column("date", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHealthDaily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHealthDaily = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHealthDaily = new TableInfo("health_daily", _columnsHealthDaily, _foreignKeysHealthDaily, _indicesHealthDaily);
        final TableInfo _existingHealthDaily = TableInfo.read(_db, "health_daily");
        if (! _infoHealthDaily.equals(_existingHealthDaily)) {
          throw new IllegalStateException("Migration didn't properly handle health_daily(com.pribeto.wristband.data.HealthDailyData).\n"
                  + " Expected:\n" + _infoHealthDaily + "\n"
                  + " Found:\n" + _existingHealthDaily);
        }
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(8);
        // uid is the only key column, so it has position 1. AUTOINCREMENT is not part of a column
        // description and is not compared.
        _columnsNotification.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsNotification.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0));
        // Columns created without NOT NULL are expected with false. Making data NOT NULL in a
        // migration would fail here.
        _columnsNotification.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsNotification.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsNotification.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0));
        _columnsNotification.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsNotification.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle notification(com.pribeto.wristband.data.NotificationData).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Only uid and time are required. The three location columns are expected nullable.
        final HashMap<String, TableInfo.Column> _columnsTrackingMaster = new HashMap<String, TableInfo.Column>(5);
        _columnsTrackingMaster.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsTrackingMaster.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsTrackingMaster.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsTrackingMaster.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsTrackingMaster.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackingMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackingMaster = new TableInfo("trackingMaster", _columnsTrackingMaster, _foreignKeysTrackingMaster, _indicesTrackingMaster);
        final TableInfo _existingTrackingMaster = TableInfo.read(_db, "trackingMaster");
        if (! _infoTrackingMaster.equals(_existingTrackingMaster)) {
          throw new IllegalStateException("Migration didn't properly handle trackingMaster(com.pribeto.wristband.data.TrackingData).\n"
                  + " Expected:\n" + _infoTrackingMaster + "\n"
                  + " Found:\n" + _existingTrackingMaster);
        }
        final HashMap<String, TableInfo.Column> _columnsECGhealth = new HashMap<String, TableInfo.Column>(4);
        // Same key layout as healthraw: type has position 2 and timestamp position 1.
        _columnsECGhealth.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
        _columnsECGhealth.put("ecgValues", new TableInfo.Column("ecgValues", "TEXT", false, 0));
        _columnsECGhealth.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsECGhealth.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysECGhealth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesECGhealth = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoECGhealth = new TableInfo("ECGhealth", _columnsECGhealth, _foreignKeysECGhealth, _indicesECGhealth);
        final TableInfo _existingECGhealth = TableInfo.read(_db, "ECGhealth");
        if (! _infoECGhealth.equals(_existingECGhealth)) {
          throw new IllegalStateException("Migration didn't properly handle ECGhealth(com.pribeto.wristband.data.ECGHealthData).\n"
                  + " Expected:\n" + _infoECGhealth + "\n"
                  + " Found:\n" + _existingECGhealth);
        }
        // Ten put calls for ten columns. The number of entries must equal the columns in the
        // CREATE statement, since an extra or missing entry fails the comparison.
        final HashMap<String, TableInfo.Column> _columnsActivityDetailMaster = new HashMap<String, TableInfo.Column>(10);
        _columnsActivityDetailMaster.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
        _columnsActivityDetailMaster.put("totalStepValues", new TableInfo.Column("totalStepValues", "INTEGER", true, 0));
        _columnsActivityDetailMaster.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsActivityDetailMaster.put("distance", new TableInfo.Column("distance", "REAL", true, 0));
        _columnsActivityDetailMaster.put("calories", new TableInfo.Column("calories", "REAL", true, 0));
        _columnsActivityDetailMaster.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", true, 0));
        _columnsActivityDetailMaster.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsActivityDetailMaster.put("pace", new TableInfo.Column("pace", "TEXT", false, 0));
        _columnsActivityDetailMaster.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsActivityDetailMaster.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityDetailMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityDetailMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivityDetailMaster = new TableInfo("ActivityDetailMaster", _columnsActivityDetailMaster, _foreignKeysActivityDetailMaster, _indicesActivityDetailMaster);
        final TableInfo _existingActivityDetailMaster = TableInfo.read(_db, "ActivityDetailMaster");
        if (! _infoActivityDetailMaster.equals(_existingActivityDetailMaster)) {
          throw new IllegalStateException("Migration didn't properly handle ActivityDetailMaster(com.pribeto.wristband.data.ActivityDetailData).\n"
                  + " Expected:\n" + _infoActivityDetailMaster + "\n"
                  + " Found:\n" + _existingActivityDetailMaster);
        }
        // timestamp is the only key column, so it has position 1. isConnected and is_synced are
        // required INTEGERs.
        final HashMap<String, TableInfo.Column> _columnsBLEConnectionMaster = new HashMap<String, TableInfo.Column>(3);
        _columnsBLEConnectionMaster.put("isConnected", new TableInfo.Column("isConnected", "INTEGER", true, 0));
        _columnsBLEConnectionMaster.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsBLEConnectionMaster.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBLEConnectionMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBLEConnectionMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBLEConnectionMaster = new TableInfo("BLEConnectionMaster", _columnsBLEConnectionMaster, _foreignKeysBLEConnectionMaster, _indicesBLEConnectionMaster);
        final TableInfo _existingBLEConnectionMaster = TableInfo.read(_db, "BLEConnectionMaster");
        if (! _infoBLEConnectionMaster.equals(_existingBLEConnectionMaster)) {
          throw new IllegalStateException("Migration didn't properly handle BLEConnectionMaster(com.pribeto.wristband.data.BLEConnectionData).\n"
                  + " Expected:\n" + _infoBLEConnectionMaster + "\n"
                  + " Found:\n" + _existingBLEConnectionMaster);
        }
        // message and title are expected nullable. timestamp is the single key column.
        final HashMap<String, TableInfo.Column> _columnsAlertSchedulerDetail = new HashMap<String, TableInfo.Column>(3);
        _columnsAlertSchedulerDetail.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsAlertSchedulerDetail.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsAlertSchedulerDetail.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlertSchedulerDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlertSchedulerDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlertSchedulerDetail = new TableInfo("AlertSchedulerDetail", _columnsAlertSchedulerDetail, _foreignKeysAlertSchedulerDetail, _indicesAlertSchedulerDetail);
        final TableInfo _existingAlertSchedulerDetail = TableInfo.read(_db, "AlertSchedulerDetail");
        if (! _infoAlertSchedulerDetail.equals(_existingAlertSchedulerDetail)) {
          throw new IllegalStateException("Migration didn't properly handle AlertSchedulerDetail(com.pribeto.wristband.data.AlertSchedulerData).\n"
                  + " Expected:\n" + _infoAlertSchedulerDetail + "\n"
                  + " Found:\n" + _existingAlertSchedulerDetail);
        }
        // Nine columns. Every nullable TEXT column is marked false, and every INTEGER column is
        // marked required.
        final HashMap<String, TableInfo.Column> _columnsReminderMaster = new HashMap<String, TableInfo.Column>(9);
        _columnsReminderMaster.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsReminderMaster.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsReminderMaster.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsReminderMaster.put("repeat_index", new TableInfo.Column("repeat_index", "TEXT", false, 0));
        _columnsReminderMaster.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsReminderMaster.put("snooze_enable", new TableInfo.Column("snooze_enable", "INTEGER", true, 0));
        _columnsReminderMaster.put("timeZoneRawOffset", new TableInfo.Column("timeZoneRawOffset", "INTEGER", true, 0));
        _columnsReminderMaster.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
        _columnsReminderMaster.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminderMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminderMaster = new TableInfo("reminderMaster", _columnsReminderMaster, _foreignKeysReminderMaster, _indicesReminderMaster);
        final TableInfo _existingReminderMaster = TableInfo.read(_db, "reminderMaster");
        if (! _infoReminderMaster.equals(_existingReminderMaster)) {
          throw new IllegalStateException("Migration didn't properly handle reminderMaster(com.pribeto.wristband.data.ReminderData).\n"
                  + " Expected:\n" + _infoReminderMaster + "\n"
                  + " Found:\n" + _existingReminderMaster);
        }
        // Layout shared with DDEventData apart from that table's extra is_sync column.
        final HashMap<String, TableInfo.Column> _columnsPendingEventData = new HashMap<String, TableInfo.Column>(3);
        _columnsPendingEventData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsPendingEventData.put("event_json", new TableInfo.Column("event_json", "TEXT", false, 0));
        _columnsPendingEventData.put("no_of_try", new TableInfo.Column("no_of_try", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingEventData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingEventData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingEventData = new TableInfo("PendingEventData", _columnsPendingEventData, _foreignKeysPendingEventData, _indicesPendingEventData);
        final TableInfo _existingPendingEventData = TableInfo.read(_db, "PendingEventData");
        if (! _infoPendingEventData.equals(_existingPendingEventData)) {
          throw new IllegalStateException("Migration didn't properly handle PendingEventData(com.pribeto.wristband.data.PendingEventData).\n"
                  + " Expected:\n" + _infoPendingEventData + "\n"
                  + " Found:\n" + _existingPendingEventData);
        }
        // The map is keyed by name, so the order of these put calls does not matter. Only each
        // column's key position must match the declared order (timestamp, type).
        final HashMap<String, TableInfo.Column> _columnsEventData = new HashMap<String, TableInfo.Column>(4);
        _columnsEventData.put("event_json", new TableInfo.Column("event_json", "TEXT", false, 0));
        _columnsEventData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsEventData.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
        _columnsEventData.put("current_timestamp", new TableInfo.Column("current_timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventData = new TableInfo("EventData", _columnsEventData, _foreignKeysEventData, _indicesEventData);
        final TableInfo _existingEventData = TableInfo.read(_db, "EventData");
        if (! _infoEventData.equals(_existingEventData)) {
          throw new IllegalStateException("Migration didn't properly handle EventData(com.pribeto.wristband.data.EventData).\n"
                  + " Expected:\n" + _infoEventData + "\n"
                  + " Found:\n" + _existingEventData);
        }
        // Four columns: the PendingEventData layout plus a required is_sync.
        final HashMap<String, TableInfo.Column> _columnsDDEventData = new HashMap<String, TableInfo.Column>(4);
        _columnsDDEventData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsDDEventData.put("event_json", new TableInfo.Column("event_json", "TEXT", false, 0));
        _columnsDDEventData.put("no_of_try", new TableInfo.Column("no_of_try", "INTEGER", true, 0));
        _columnsDDEventData.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDDEventData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDDEventData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDDEventData = new TableInfo("DDEventData", _columnsDDEventData, _foreignKeysDDEventData, _indicesDDEventData);
        final TableInfo _existingDDEventData = TableInfo.read(_db, "DDEventData");
        if (! _infoDDEventData.equals(_existingDDEventData)) {
          throw new IllegalStateException("Migration didn't properly handle DDEventData(com.pribeto.wristband.data.DDEventData).\n"
                  + " Expected:\n" + _infoDDEventData + "\n"
                  + " Found:\n" + _existingDDEventData);
        }
        // timestamp is the sole key. data_count is required.
        final HashMap<String, TableInfo.Column> _columnsWB200ECGMasterData = new HashMap<String, TableInfo.Column>(2);
        _columnsWB200ECGMasterData.put("data_count", new TableInfo.Column("data_count", "INTEGER", true, 0));
        _columnsWB200ECGMasterData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWB200ECGMasterData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWB200ECGMasterData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWB200ECGMasterData = new TableInfo("WB200ECGMasterData", _columnsWB200ECGMasterData, _foreignKeysWB200ECGMasterData, _indicesWB200ECGMasterData);
        final TableInfo _existingWB200ECGMasterData = TableInfo.read(_db, "WB200ECGMasterData");
        if (! _infoWB200ECGMasterData.equals(_existingWB200ECGMasterData)) {
          throw new IllegalStateException("Migration didn't properly handle WB200ECGMasterData(com.pribeto.wristband.data.WB200ECGMasterData).\n"
                  + " Expected:\n" + _infoWB200ECGMasterData + "\n"
                  + " Found:\n" + _existingWB200ECGMasterData);
        }
        final HashMap<String, TableInfo.Column> _columnsWB200ECGDetailData = new HashMap<String, TableInfo.Column>(4);
        _columnsWB200ECGDetailData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsWB200ECGDetailData.put("data_index", new TableInfo.Column("data_index", "INTEGER", true, 0));
        _columnsWB200ECGDetailData.put("ecgValue", new TableInfo.Column("ecgValue", "TEXT", false, 0));
        // timestamp has position 0 here because only uid is the key in the detail table, unlike
        // the master table where timestamp is the key.
        _columnsWB200ECGDetailData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWB200ECGDetailData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWB200ECGDetailData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWB200ECGDetailData = new TableInfo("WB200ECGDetailData", _columnsWB200ECGDetailData, _foreignKeysWB200ECGDetailData, _indicesWB200ECGDetailData);
        final TableInfo _existingWB200ECGDetailData = TableInfo.read(_db, "WB200ECGDetailData");
        if (! _infoWB200ECGDetailData.equals(_existingWB200ECGDetailData)) {
          throw new IllegalStateException("Migration didn't properly handle WB200ECGDetailData(com.pribeto.wristband.data.WB200ECGDetailData).\n"
                  + " Expected:\n" + _infoWB200ECGDetailData + "\n"
                  + " Found:\n" + _existingWB200ECGDetailData);
        }
        // Last table checked. Reaching the end without throwing lets the open go on to onOpen.
        final HashMap<String, TableInfo.Column> _columnsPairedBandData = new HashMap<String, TableInfo.Column>(5);
        _columnsPairedBandData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsPairedBandData.put("patientEmail", new TableInfo.Column("patientEmail", "TEXT", false, 0));
        _columnsPairedBandData.put("bandName", new TableInfo.Column("bandName", "TEXT", false, 0));
        _columnsPairedBandData.put("bandAddress", new TableInfo.Column("bandAddress", "TEXT", false, 0));
        _columnsPairedBandData.put("bandFirmWare", new TableInfo.Column("bandFirmWare", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPairedBandData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPairedBandData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPairedBandData = new TableInfo("PairedBandData", _columnsPairedBandData, _foreignKeysPairedBandData, _indicesPairedBandData);
        final TableInfo _existingPairedBandData = TableInfo.read(_db, "PairedBandData");
        if (! _infoPairedBandData.equals(_existingPairedBandData)) {
          throw new IllegalStateException("Migration didn't properly handle PairedBandData(com.pribeto.wristband.data.PairedBandData).\n"
                  + " Expected:\n" + _infoPairedBandData + "\n"
                  + " Found:\n" + _existingPairedBandData);
        }
      }
    }, "cc983962906211fa4407c487dac64cb4", "a3e4cd7097122347e02d7b29b8424242");
    // The configured name selects the file; a null name gives an in-memory database. The callback
    // is the RoomOpenHelper built above, so every create, upgrade and open event passes through
    // the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, which decides the concrete SQLite
    // implementation behind the returned helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Fifteen names, matching the CREATE statements one for one. A table left out of this list
    // would never report its changes to observers.
    return new InvalidationTracker(this, "healthraw","health_daily","notification","trackingMaster","ECGhealth","ActivityDetailMaster","BLEConnectionMaster","AlertSchedulerDetail","reminderMaster","PendingEventData","EventData","DDEventData","WB200ECGMasterData","WB200ECGDetailData","PairedBandData");
  }

  /**
   * Empties every entity table while keeping the schema, the version and the identity row in
   * room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because deleting and vacuuming can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction. If any statement throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every table, so no table is left half cleared.
      super.beginTransaction();
      // DELETE FROM leaves the AUTOINCREMENT counters in sqlite_sequence untouched. After
      // clearing, a table whose highest uid was 120 issues 121 next, not 1.
      _db.execSQL("DELETE FROM `healthraw`");
      _db.execSQL("DELETE FROM `health_daily`");
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `trackingMaster`");
      _db.execSQL("DELETE FROM `ECGhealth`");
      _db.execSQL("DELETE FROM `ActivityDetailMaster`");
      _db.execSQL("DELETE FROM `BLEConnectionMaster`");
      _db.execSQL("DELETE FROM `AlertSchedulerDetail`");
      _db.execSQL("DELETE FROM `reminderMaster`");
      _db.execSQL("DELETE FROM `PendingEventData`");
      _db.execSQL("DELETE FROM `EventData`");
      _db.execSQL("DELETE FROM `DDEventData`");
      _db.execSQL("DELETE FROM `WB200ECGMasterData`");
      _db.execSQL("DELETE FROM `WB200ECGDetailData`");
      _db.execSQL("DELETE FROM `PairedBandData`");
      // Marked successful only after the fifteenth delete. Reaching this line means every table is
      // empty when the transaction commits.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is closed even when a delete fails.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file before vacuuming. The
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had opened an outer transaction,
      // this step is skipped and the file keeps its freed pages.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is returned.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. After the first call, the unlocked read returns the cached DAO
   * without taking any lock.
   */
  @Override
  public DbMethod dbMethod() {
    if (_dbMethod != null) {
      return _dbMethod;
    } else {
      // Every getter locks on this database object. Two threads fetching different DAOs for the
      // first time wait on each other, but only while one constructor runs.
      synchronized(this) {
        // Checked again under the lock because another thread may have stored a DAO between the
        // unlocked read and getting the lock. Without this, two instances could be built and
        // callers could receive different objects.
        if(_dbMethod == null) {
          // The DAO is constructed with this database instance, as is every DAO created in this
          // class.
          _dbMethod = new DbMethod_Impl(this);
        }
        return _dbMethod;
      }
    }
  }

  /**
   * Same pattern as dbMethod. The first thread to get the lock creates the instance, and it stays
   * cached for the life of this database object.
   */
  @Override
  public DbDailyMethod dbDailyMethod() {
    if (_dbDailyMethod != null) {
      return _dbDailyMethod;
    } else {
      synchronized(this) {
        if(_dbDailyMethod == null) {
          _dbDailyMethod = new DbDailyMethod_Impl(this);
        }
        return _dbDailyMethod;
      }
    }
  }

  @Override
  public DbNotificationMethod dbNotificationMethod() {
    if (_dbNotificationMethod != null) {
      return _dbNotificationMethod;
    } else {
      synchronized(this) {
        if(_dbNotificationMethod == null) {
          _dbNotificationMethod = new DbNotificationMethod_Impl(this);
        }
        return _dbNotificationMethod;
      }
    }
  }

  @Override
  public DbTrackingMethod dbTrackingMethod() {
    if (_dbTrackingMethod != null) {
      return _dbTrackingMethod;
    } else {
      synchronized(this) {
        if(_dbTrackingMethod == null) {
          _dbTrackingMethod = new DbTrackingMethod_Impl(this);
        }
        return _dbTrackingMethod;
      }
    }
  }

  /**
   * Once created, callers on any thread receive this same DbECGMethod_Impl instance.
   */
  @Override
  public DbECGMethod dbECGMethod() {
    if (_dbECGMethod != null) {
      return _dbECGMethod;
    } else {
      synchronized(this) {
        if(_dbECGMethod == null) {
          _dbECGMethod = new DbECGMethod_Impl(this);
        }
        return _dbECGMethod;
      }
    }
  }

  @Override
  public DbPendingEventMethod dbPendingEventMethod() {
    if (_dbPendingEventMethod != null) {
      return _dbPendingEventMethod;
    } else {
      synchronized(this) {
        if(_dbPendingEventMethod == null) {
          _dbPendingEventMethod = new DbPendingEventMethod_Impl(this);
        }
        return _dbPendingEventMethod;
      }
    }
  }

  /**
   * A failing constructor leaves the field null, so the next call tries to create the DAO again.
   */
  @Override
  public DbActivityDetail dbActivityDetail() {
    if (_dbActivityDetail != null) {
      return _dbActivityDetail;
    } else {
      synchronized(this) {
        if(_dbActivityDetail == null) {
          _dbActivityDetail = new DbActivityDetail_Impl(this);
        }
        return _dbActivityDetail;
      }
    }
  }

  @Override
  public DbBleConnectionDetail dbBleConnectionDetail() {
    if (_dbBleConnectionDetail != null) {
      return _dbBleConnectionDetail;
    } else {
      synchronized(this) {
        if(_dbBleConnectionDetail == null) {
          _dbBleConnectionDetail = new DbBleConnectionDetail_Impl(this);
        }
        return _dbBleConnectionDetail;
      }
    }
  }

  @Override
  public DbAlertSchedulerDetail dbAlertSchedulerDetail() {
    if (_dbAlertSchedulerDetail != null) {
      return _dbAlertSchedulerDetail;
    } else {
      synchronized(this) {
        if(_dbAlertSchedulerDetail == null) {
          _dbAlertSchedulerDetail = new DbAlertSchedulerDetail_Impl(this);
        }
        return _dbAlertSchedulerDetail;
      }
    }
  }

  @Override
  public DbReminderMethod dbReminderMethod() {
    if (_dbReminderMethod != null) {
      return _dbReminderMethod;
    } else {
      synchronized(this) {
        if(_dbReminderMethod == null) {
          _dbReminderMethod = new DbReminderMethod_Impl(this);
        }
        return _dbReminderMethod;
      }
    }
  }

  /**
   * The field is written only inside the synchronized block, so at most one DbEventMethod_Impl is
   * ever stored.
   */
  @Override
  public DbEventMethod dbEventMethod() {
    if (_dbEventMethod != null) {
      return _dbEventMethod;
    } else {
      synchronized(this) {
        if(_dbEventMethod == null) {
          _dbEventMethod = new DbEventMethod_Impl(this);
        }
        return _dbEventMethod;
      }
    }
  }

  /**
   * The getter is ddEventMethod while the field is _dDEventMethod, so searching for the getter's
   * name will not find the field.
   */
  @Override
  public DDEventMethod ddEventMethod() {
    if (_dDEventMethod != null) {
      return _dDEventMethod;
    } else {
      synchronized(this) {
        if(_dDEventMethod == null) {
          _dDEventMethod = new DDEventMethod_Impl(this);
        }
        return _dDEventMethod;
      }
    }
  }

  /**
   * The method name wb200ECGMethod differs from its return type DbWB200ECG and its field
   * _dbWB200ECG. A rename has to cover all three.
   */
  @Override
  public DbWB200ECG wb200ECGMethod() {
    if (_dbWB200ECG != null) {
      return _dbWB200ECG;
    } else {
      synchronized(this) {
        if(_dbWB200ECG == null) {
          _dbWB200ECG = new DbWB200ECG_Impl(this);
        }
        return _dbWB200ECG;
      }
    }
  }

  /**
   * Last of the fourteen getters, each paired with one volatile field above. Adding a DAO takes a
   * new field and a getter built the same way.
   */
  @Override
  public DbPairedBandData pairedBandMethod() {
    if (_dbPairedBandData != null) {
      return _dbPairedBandData;
    } else {
      synchronized(this) {
        if(_dbPairedBandData == null) {
          _dbPairedBandData = new DbPairedBandData_Impl(this);
        }
        return _dbPairedBandData;
      }
    }
  }
}
