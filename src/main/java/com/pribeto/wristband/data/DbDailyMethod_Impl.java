/*
 * Stores and queries daily health values in the health_daily table through Room. Each row holds a
 * type, two float values and a millisecond date. The constructor prepares the insert adapter, the
 * update adapter and the wipe statement once. Writes run in transactions that roll back on
 * failure. Every query binds its arguments into a pooled RoomSQLiteQuery and builds a new
 * HealthDailyData from each row using column indexes looked up by name. The cursor and the query
 * are always released in finally.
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

public final class DbDailyMethod_Impl implements DbDailyMethod {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHealthDailyData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHealthDailyData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public DbDailyMethod_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHealthDailyData = new EntityInsertionAdapter<HealthDailyData>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing unique key replaces that row instead of throwing.
        return "INSERT OR REPLACE INTO `health_daily`(`type`,`value`,`value2`,`date`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HealthDailyData value) {
        // Type is bound as a floating value here, while the queries bind it with bindLong. SQLite
        // compares numbers by value, so a stored 3.0 still matches a bound 3.
        stmt.bindDouble(1, value.getType());
        stmt.bindDouble(2, value.getValue());
        stmt.bindDouble(3, value.getValue2());
        stmt.bindLong(4, value.getDate());
      }
    };
    this.__updateAdapterOfHealthDailyData = new EntityDeletionOrUpdateAdapter<HealthDailyData>(__db) {
      @Override
      public String createQuery() {
        // The row is found by type and date, and those same two values are written back, so only
        // value and value2 really change. A constraint violation aborts the statement and throws,
        // and the transaction then rolls back.
        return "UPDATE OR ABORT `health_daily` SET `type` = ?,`value` = ?,`value2` = ?,`date` = ? WHERE `type` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HealthDailyData value) {
        stmt.bindDouble(1, value.getType());
        stmt.bindDouble(2, value.getValue());
        stmt.bindDouble(3, value.getValue2());
        stmt.bindLong(4, value.getDate());
        // Bindings 5 and 6 repeat type and date as the WHERE key.
        stmt.bindDouble(5, value.getType());
        stmt.bindLong(6, value.getDate());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM health_daily";
        return _query;
      }
    };
  }

  @Override
  public void addDailyData(HealthDailyData... healthDailyData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfHealthDailyData.insert(healthDailyData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDailyData(HealthDailyData healthDailyData) {
    __db.beginTransaction();
    try {
      // The count of changed rows from handle is dropped, so the caller cannot tell whether a row
      // matched. When none matches, nothing is written and no error is raised.
      __updateAdapterOfHealthDailyData.handle(healthDailyData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData() {
    // Removes every row of every type. The pooled statement is released in finally even if the
    // delete throws.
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
  public List<HealthDailyData> getDailyAllDataByType(int type) {
    // Returns the newest rows first, and an empty list when the type has no rows.
    final String _sql = "SELECT * FROM health_daily WHERE type = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // The list is sized up front to the cursor's row count, so it does not need to grow.
      final List<HealthDailyData> _result = new ArrayList<HealthDailyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HealthDailyData _item;
        _item = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _item.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _item.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllDailyDates() {
    // This returns one date string per row, with no filtering by type and no
    // removal of duplicates. 'unixepoch' without 'localtime' gives the UTC calendar date. For
    // example, date 86400000 ms becomes '1970-01-02'.
    final String _sql = "SELECT strftime('%Y-%m-%d', date / 1000, 'unixepoch') FROM health_daily";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HealthDailyData> getDailyAllDataByType(int oxygenType, int sleepType) {
    // Rows of either type come back in one list, sorted only by date, so a caller must separate
    // them using getType. If both arguments are equal, only that one type is returned.
    final String _sql = "SELECT * FROM health_daily WHERE type = ? OR type= ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oxygenType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sleepType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<HealthDailyData> _result = new ArrayList<HealthDailyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HealthDailyData _item;
        _item = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _item.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _item.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HealthDailyData> getDailyAllData() {
    // There is no ORDER BY, so the row order is whatever SQLite gives back.
    final String _sql = "SELECT * FROM health_daily";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<HealthDailyData> _result = new ArrayList<HealthDailyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HealthDailyData _item;
        _item = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _item.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _item.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HealthDailyData checkDailyDataAvailable(int type, String date) {
    // date is an integer in milliseconds, so date / 1000 is integer division to whole seconds. For
    // example, the string '1970-01-02' matches stored dates from 86400000 to 172799999. A null
    // date binds NULL, and no row can equal NULL, so the result is then null.
    final String _sql = "SELECT * FROM health_daily WHERE type = ? AND strftime('%Y-%m-%d', date / 1000, 'unixepoch') = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final HealthDailyData _result;
      // Only the first matching row is returned. With no ORDER BY, which of several rows for the
      // same type and day comes first is not set.
      if(_cursor.moveToFirst()) {
        _result = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _result.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _result.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HealthDailyData getDailyDataByTime(int type, long time) {
    // Needs an exact millisecond match. Every matching row has the same date, so the ORDER BY does
    // not decide which row comes first.
    final String _sql = "SELECT * FROM health_daily WHERE type = ? AND date = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final HealthDailyData _result;
      if(_cursor.moveToFirst()) {
        _result = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _result.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _result.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HealthDailyData> getAllDataByTypeAndTime(int type, long startTime, long endTime) {
    // The range is half-open. For example, start 0 and end 86400000 includes a row at 0 but
    // excludes one at 86400000. When start is greater than or equal to end, the list is empty.
    final String _sql = "SELECT * FROM health_daily WHERE type = ? AND date >= ? AND date < ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<HealthDailyData> _result = new ArrayList<HealthDailyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HealthDailyData _item;
        _item = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _item.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _item.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HealthDailyData getLastValue(int type) {
    // Skips rows in which neither value is positive. For example, rows at dates 300 (0,0), 200
    // (5,0) and 100 (7,1) give the row at 200.
    final String _sql = "SELECT * FROM health_daily WHERE (value > 0 OR value2 > 0) AND type =? order by date desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final HealthDailyData _result;
      if(_cursor.moveToFirst()) {
        _result = new HealthDailyData();
        final float _tmpType;
        _tmpType = _cursor.getFloat(_cursorIndexOfType);
        _result.setType(_tmpType);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final float _tmpValue2;
        _tmpValue2 = _cursor.getFloat(_cursorIndexOfValue2);
        _result.setValue2(_tmpValue2);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
      } else {
        // Null means this type has no row with a positive value.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
