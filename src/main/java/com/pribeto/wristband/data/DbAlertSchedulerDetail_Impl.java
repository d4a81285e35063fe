/*
 * Implements AlertSchedulerDetail access with explicitly bound SQL and treats timestamp as each
 * row's identity: updates, single deletes and the next-alert lookup all match on it. Writes run in
 * a transaction that is committed only if the statement finishes. The reads build
 * AlertSchedulerData through its three-argument constructor, either as the whole table in time
 * order or as the earliest alert at or after a given time.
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

public final class DbAlertSchedulerDetail_Impl implements DbAlertSchedulerDetail {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAlertSchedulerData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlertSchedulerData;

  /**
   * This reusable delete-by-timestamp statement is created once and acquired on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DbAlertSchedulerDetail_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlertSchedulerData = new EntityInsertionAdapter<AlertSchedulerData>(__db) {
      @Override
      public String createQuery() {
        // message and title are bound as NULL when missing, while timestamp is always bound.
        return "INSERT OR REPLACE INTO `AlertSchedulerDetail`(`message`,`timestamp`,`title`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertSchedulerData value) {
        if (value.getMessage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessage());
        }
        stmt.bindLong(2, value.getTimestamp());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
      }
    };
    this.__updateAdapterOfAlertSchedulerData = new EntityDeletionOrUpdateAdapter<AlertSchedulerData>(__db) {
      @Override
      public String createQuery() {
        // The timestamp is bound both as the new value and as the WHERE key, so an update changes
        // message and title but never the alert's time.
        return "UPDATE OR REPLACE `AlertSchedulerDetail` SET `message` = ?,`timestamp` = ?,`title` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertSchedulerData value) {
        if (value.getMessage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessage());
        }
        stmt.bindLong(2, value.getTimestamp());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from AlertSchedulerDetail WHERE timestamp=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from AlertSchedulerDetail";
        return _query;
      }
    };
  }

  @Override
  public void addData(AlertSchedulerData... data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlertSchedulerData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addData(List<AlertSchedulerData> data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlertSchedulerData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(AlertSchedulerData data) {
    // handle returns the number of rows changed, so the result is 0 when no row has the object's
    // timestamp.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfAlertSchedulerData.handle(data);
      __db.setTransactionSuccessful();
      // Returning inside try still runs endTransaction in finally, which commits because success
      // was already marked.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(long timestamp) {
    // The statement is acquired before the transaction and released after it ends, so later calls
    // reuse the compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Only rows whose timestamp equals the argument exactly are deleted.
      _stmt.bindLong(_argIndex, timestamp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AlertSchedulerData> getData() {
    // Ascending timestamp returns the alerts in time order, earliest first.
    final String _sql = "SELECT * FROM AlertSchedulerDetail ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final List<AlertSchedulerData> _result = new ArrayList<AlertSchedulerData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlertSchedulerData _item;
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        // All three columns are read before construction because the object is built with a
        // constructor rather than setters.
        _item = new AlertSchedulerData(_tmpMessage,_tmpTimestamp,_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AlertSchedulerData getData(long timestamp) {
    // For example, with alerts at 100 and 200, an argument of 150 or 200 returns the alert at 200,
    // and an argument of 250 returns null.
    final String _sql = "SELECT * FROM AlertSchedulerDetail WHERE timestamp >= ? ORDER BY timestamp LIMIT 1";
    // The pooled query is sized for one argument, which is bound at index 1 before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final AlertSchedulerData _result;
      if(_cursor.moveToFirst()) {
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result = new AlertSchedulerData(_tmpMessage,_tmpTimestamp,_tmpTitle);
      } else {
        // When no alert is at or after the given time, the result is null, so callers must check
        // for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading the row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
