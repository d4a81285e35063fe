/*
 * Runs the SQL behind DbMethod on healthraw through a few private helpers. Each read builds a
 * pooled RoomSQLiteQuery with __acquire and passes it to a reader. __queryList maps whole rows to
 * HealthData, __queryLong and __queryFloat take the first column of the first row, and the two
 * record readers fill MinRecords or BPRecords. Each reader closes its cursor and releases the
 * statement in finally. Writes go through the insertion adapter, the update adapter or the shared
 * delete statement, each inside a transaction that rolls back if a call throws.
 */
package com.pribeto.wristband.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over healthraw, keyed on (timestamp, type). There is no source column: the second type
 * of the two-type queries is matched against type, as health_daily does, and the orderings by
 * source order by type or value instead. Lists are always ArrayLists, empty rather than null, and
 * scalar aggregates over an empty window read as 0.
 */
public final class DbMethod_Impl implements DbMethod {
  /**
   * Each statement runs on this database, and the methods begin and end transactions on it
   * directly.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHealthData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHealthData;

  /**
   * This statement is reused across calls, so each acquire in deleteData must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public DbMethod_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHealthData = new EntityInsertionAdapter<HealthData>(__db) {
      @Override
      public String createQuery() {
        // A reading at an existing type and timestamp replaces the stored one.
        return "INSERT OR REPLACE INTO `healthraw`(`type`,`value`,`value2`,`timestamp`,`is_synced`,`min_val`,`max_val`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HealthData value) {
        stmt.bindLong(1, value.getType());
        stmt.bindDouble(2, value.getValue());
        stmt.bindDouble(3, value.getValue2());
        // getTimestamp truncates to whole seconds, so that is the stored key.
        stmt.bindLong(4, value.getTimestamp());
        // Booleans are stored as 1 or 0, which matches the is_synced=0 filter of getNonSyncedData.
        stmt.bindLong(5, value.getIsSynced() ? 1 : 0);
        stmt.bindDouble(6, value.getMin_val());
        stmt.bindDouble(7, value.getMax_val());
      }
    };
    this.__updateAdapterOfHealthData = new EntityDeletionOrUpdateAdapter<HealthData>(__db) {
      @Override
      public String createQuery() {
        // A row is matched by its timestamp and type, bound at 8 and 9, and those same values are
        // written back at 1 and 4. An update can therefore change value, value2, is_synced and the
        // bounds, but never moves a row to another key.
        return "UPDATE OR ABORT `healthraw` SET `type` = ?,`value` = ?,`value2` = ?,`timestamp` = ?,`is_synced` = ?,`min_val` = ?,`max_val` = ? WHERE `timestamp` = ? AND `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HealthData value) {
        stmt.bindLong(1, value.getType());
        stmt.bindDouble(2, value.getValue());
        stmt.bindDouble(3, value.getValue2());
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getIsSynced() ? 1 : 0);
        stmt.bindDouble(6, value.getMin_val());
        stmt.bindDouble(7, value.getMax_val());
        stmt.bindLong(8, value.getTimestamp());
        stmt.bindLong(9, value.getType());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from healthraw";
        return _query;
      }
    };
  }

  @Override
  public void addData(HealthData... healthDatas) {
    // If an insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back the
    // whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHealthData.insert(healthDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addData(List<HealthData> healthDatas) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfHealthData.insert(healthDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateData(List<HealthData> healthDatas) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows changed, and an item with no matching row adds 0
      // rather than failing.
      _total +=__updateAdapterOfHealthData.handleMultiple(healthDatas);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(HealthData... healthDatas) {
    __db.beginTransaction();
    try {
      __updateAdapterOfHealthData.handleMultiple(healthDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HealthData getLastValue(int type) {
    // Returns the newest reading of the type, or null when that type has none.
    final List<HealthData> _list = __queryList(__acquire("select * from healthraw where type =? order by timestamp desc limit 1", type));
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<HealthData> getLastValue() {
    // The inner query finds the latest time among readings other than type 3. The outer query then
    // returns every row at that time, type 3 included, sorted by type; an empty table gives an
    // empty list.
    return __queryList(__acquire("Select * from healthraw where timestamp =(select max(timestamp) from healthraw where type != 3 ) order by type"));
  }

  @Override
  public int getCount() {
    return (int) __queryLong(__acquire("select count(*) from healthraw"));
  }

  @Override
  public void deleteData() {
    // Acquired outside the transaction and released after it ends, whether or not the delete
    // threw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public List<HealthData> getAllDataByTypeAndTime(int type, long startTime, long endTime) {
    // The window is open at the start and closed at the end. With start 1000 and end 2000, a
    // reading at 1000 is left out and one at 2000 is included; the other windowed queries use the
    // same bounds.
    return __queryList(__acquire("select * from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public List<HealthData> getNonSyncedData() {
    return __queryList(__acquire("select * from healthraw where is_synced=0"));
  }

  @Override
  public List<HealthData> getHR(int type, long startTime, long endTime) {
    // The six lowest readings of the window: the resting-rate callers keep only the lowest six
    // overall, and cast the result to ArrayList.
    return __queryList(__acquire("select * from healthraw where timestamp>? and timestamp<=? and type=? order by value limit 6", startTime, endTime, type));
  }

  @Override
  public List<HealthData> getAllDataByTypeAndTime(int type, int source, long startTime, long endTime) {
    // Rows of either type are returned, in no set order.
    return __queryList(__acquire("select * from healthraw where timestamp>? and timestamp<=? and (type=? or type=?)", startTime, endTime, type, source));
  }

  @Override
  public int getCountByType(int type, long startTime, long endTime) {
    return (int) __queryLong(__acquire("select count(*) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public int getMaximumValue(int type, long startTime, long endTime) {
    // getLong reads the REAL maximum as a whole number, so 72.6 becomes 72, and an empty window
    // gives 0.
    return (int) __queryLong(__acquire("select max(value) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public int getMaximumValue2(int type, long startTime, long endTime) {
    return (int) __queryLong(__acquire("select max(value2) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public MinRecords getMaximumValueWithTime(int type, long startTime, long endTime) {
    // With a lone max(), SQLite takes the other columns from the row that holds the maximum, so
    // the timestamp is the time of the highest reading.
    return __queryMinRecords(__acquire("select *,max(value) as value from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public BPRecords getMaximumBPWithTime(int type, long startTime, long endTime) {
    // value2 also comes from the row with the highest value, so the diastolic reading belongs to
    // the same measurement as the top systolic one.
    return __queryBPRecords(__acquire("select *,max(value) as value from healthraw where timestamp>? and timestamp<=? and type=? LIMIT 1", startTime, endTime, type));
  }

  @Override
  public int getMinimumValue(int type, long startTime, long endTime) {
    return (int) __queryLong(__acquire("select min(value) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public float getLatestValue(int type, long startTime, long endTime) {
    // Returns 0 when nothing is in the window, which callers cannot tell apart from a stored 0.
    return __queryFloat(__acquire("select value from healthraw where timestamp>? and timestamp<=? and type=? order by timestamp desc limit 1", startTime, endTime, type));
  }

  @Override
  public MinRecords getMinimumValueWithTime(int type, long startTime, long endTime) {
    return __queryMinRecords(__acquire("select *,min(value) as value from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public BPRecords getMinimumBPWithTime(int type, long startTime, long endTime) {
    return __queryBPRecords(__acquire("select *,min(value) as value from healthraw where timestamp>? and timestamp<=? and type=? LIMIT 1", startTime, endTime, type));
  }

  @Override
  public HealthData getLatestValues(int type, long startTime, long endTime) {
    final List<HealthData> _list = __queryList(__acquire("select * from healthraw where timestamp>? and timestamp<=? and type=? order by timestamp desc limit 1", startTime, endTime, type));
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public int getMinimumValue2(int type, long startTime, long endTime) {
    return (int) __queryLong(__acquire("select min(value2) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public int getLatest2Value(int type, long startTime, long endTime) {
    // Same query as getLatestValue, but on value2, with the result truncated to an int.
    return (int) __queryLong(__acquire("select value2 from healthraw where timestamp>? and timestamp<=? and type=? order by timestamp desc limit 1", startTime, endTime, type));
  }

  @Override
  public List<HealthData> getSteps(int type, long startTime, long endTime, int limit) {
    // The limit is bound like any other argument, and in SQLite a negative limit means no limit.
    // With no ORDER BY, SQLite chooses which rows are kept.
    return __queryList(__acquire("select * from healthraw where timestamp>? and timestamp<=? and type=? limit ?", startTime, endTime, type, limit));
  }

  @Override
  public float getRawValueSum(int type, long startTime, long endTime) {
    // sum() is NULL over no rows, so an empty window reads as 0.
    return __queryFloat(__acquire("select sum(value) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public int getRawValue2Sum(int type, long startTime, long endTime) {
    // The total is read with getLong, so a sum of 80.5 reads as 80.
    return (int) __queryLong(__acquire("select sum(value2) from healthraw where timestamp>? and timestamp<=? and type=?", startTime, endTime, type));
  }

  @Override
  public List<HealthData> getAllDataByType(int type) {
    return __queryList(__acquire("select * from healthraw where type =?", type));
  }

  @Override
  public List<HealthData> getAllDataByType(int type, int source) {
    // The same two-type match as the windowed overload, but over all time.
    return __queryList(__acquire("select * from healthraw where type =? or type =?", type, source));
  }

  @Override
  public List<HealthData> getAllData() {
    return __queryList(__acquire("select * from healthraw"));
  }

  @Override
  public int isDataInserted(int type, long timeStamp) {
    // Reads the type column of the first match, so 0 means no such row.
    return (int) __queryLong(__acquire("select * from healthraw where type =? and timestamp=?", type, timeStamp));
  }

  @Override
  public int isDataInserted(int type, long timeStamp, float value, float value2) {
    // The float arguments need bindDouble, so this overload builds its own query instead of using
    // __acquire. A row matches only if value and value2 are exactly equal; like the two-argument
    // form, it reads the type column, and 0 means no match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from healthraw where type =? and timestamp=? and value=? and value2=?", 4);
    _statement.bindLong(1, type);
    _statement.bindLong(2, timeStamp);
    _statement.bindDouble(3, value);
    _statement.bindDouble(4, value2);
    return (int) __queryLong(_statement);
  }

  @Override
  public long getFirstDataTime() {
    // Returns the timestamp of the oldest reading, or 0 for an empty table; getLastDataTime does
    // the same for the newest reading.
    return __queryLong(__acquire("select timestamp from healthraw order by timestamp limit 1"));
  }

  @Override
  public long getLastDataTime() {
    return __queryLong(__acquire("select timestamp from healthraw order by timestamp desc limit 1"));
  }

  private RoomSQLiteQuery __acquire(String _sql, long... _args) {
    // The statement comes from a shared pool keyed by argument count, and every reader returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    // Placeholders count from 1, so _args[0] binds to the first "?". Callers must pass arguments
    // in the order their placeholders appear; int arguments are widened to long.
    for (int _argIndex = 1; _argIndex <= _args.length; _argIndex++) {
      _statement.bindLong(_argIndex, _args[_argIndex - 1]);
    }
    return _statement;
  }

  private List<HealthData> __queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once per query. A select missing any of these columns throws
      // IllegalArgumentException here.
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("is_synced");
      final int _cursorIndexOfMinVal = _cursor.getColumnIndexOrThrow("min_val");
      final int _cursorIndexOfMaxVal = _cursor.getColumnIndexOrThrow("max_val");
      // The list is presized to the row count, and an empty result stays an empty list.
      final ArrayList<HealthData> _result = new ArrayList<HealthData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HealthData _item;
        _item = new HealthData();
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setValue(_cursor.getFloat(_cursorIndexOfValue));
        _item.setValue2(_cursor.getFloat(_cursorIndexOfValue2));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        // Any nonzero is_synced reads as true.
        _item.setIsSynced(_cursor.getInt(_cursorIndexOfIsSynced) != 0);
        _item.setMin_val(_cursor.getFloat(_cursorIndexOfMinVal));
        _item.setMax_val(_cursor.getFloat(_cursorIndexOfMaxVal));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both steps run even when mapping throws, so the pooled statement always goes back to the
      // pool.
      _statement.release();
    }
  }

  private long __queryLong(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // No row, or a NULL aggregate, reads as 0.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private float __queryFloat(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same rule as __queryLong: no row or a NULL result gives 0.
      return _cursor.moveToFirst() ? _cursor.getFloat(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private MinRecords __queryMinRecords(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // The aggregate always yields one row, all NULL over an empty window, so the result is
      // never null. "value" names both the raw column and the aggregate; the aggregate is the
      // later one.
      final MinRecords _result = new MinRecords();
      if(_cursor.moveToFirst()) {
        _result.timestamp = _cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp"));
        // For readings of 60 at time 100 and 75 at time 200, the max query gives timestamp 200 and
        // value 75; over an empty window both stay 0.
        _result.value = _cursor.getFloat(__lastIndexOf(_cursor, "value"));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private BPRecords __queryBPRecords(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // sp and dp are the systolic value and the diastolic value2 the screen shows.
      final BPRecords _result = new BPRecords();
      if(_cursor.moveToFirst()) {
        _result.timestamp = _cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp"));
        // The aggregate is read with getInt, so a fractional systolic value is cut to a whole
        // number.
        _result.value = _cursor.getInt(__lastIndexOf(_cursor, "value"));
        _result.sp = _result.value;
        _result.dp = _cursor.getInt(__lastIndexOf(_cursor, "value2"));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static int __lastIndexOf(Cursor _cursor, String _name) {
    final String[] _names = _cursor.getColumnNames();
    // Scans from the last column backward and stops before index 0; if no later match is found, it
    // falls back to the first column of that name.
    for (int _i = _names.length - 1; _i > 0; _i--) {
      if (_names[_i].equals(_name)) {
        return _i;
      }
    }
    return _cursor.getColumnIndexOrThrow(_name);
  }
}
