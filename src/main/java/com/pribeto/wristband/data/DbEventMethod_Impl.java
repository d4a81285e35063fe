/*
 * Stores and reads EventData rows in the Room-managed SQLite database: inserts replace on
 * conflict, updates and single deletes find a row by its timestamp and type, and reads return at
 * most ten rows. Every write runs inside a transaction that is begun, marked successful only after
 * the statement returns, and ended in a finally block, so a thrown error rolls the whole call
 * back. The delete statements are compiled once per instance and must be acquired before use and
 * released afterwards.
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

@SuppressWarnings("unchecked")
public final class DbEventMethod_Impl implements DbEventMethod {
  /**
   * Database shared by both adapters and both delete statements; every method opens its
   * transaction or query on it.
   */
  private final RoomDatabase __db;

  /**
   * Its INSERT OR REPLACE means a new row that clashes with an existing key replaces the old row
   * instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventData;

  /**
   * Finds the target row by timestamp and type, so those two fields act as the row's identity for
   * updates.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public DbEventMethod_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventData = new EntityInsertionAdapter<EventData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `EventData`(`event_json`,`timestamp`,`type`,`current_timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventData value) {
        // A null JSON string is bound as SQL NULL instead of being passed to bindString.
        if (value.getEvent_json() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEvent_json());
        }
        // Positions 2 to 4 follow the column order written in the INSERT text.
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getCurrent_timestamp());
      }
    };
    this.__updateAdapterOfEventData = new EntityDeletionOrUpdateAdapter<EventData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation; an object whose timestamp and
        // type match no row changes nothing.
        return "UPDATE OR ABORT `EventData` SET `event_json` = ?,`timestamp` = ?,`type` = ?,`current_timestamp` = ? WHERE `timestamp` = ? AND `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventData value) {
        if (value.getEvent_json() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEvent_json());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getCurrent_timestamp());
        // Parameters 5 and 6 repeat the object's own key, so an object with timestamp 1000 and
        // type 2 rewrites only the row where timestamp=1000 and type=2.
        stmt.bindLong(5, value.getTimestamp());
        stmt.bindLong(6, value.getType());
      }
    };
    // Shared statements are compiled once and reused, which is why callers acquire and release
    // them.
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EventData where timestamp=? and type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EventData";
        return _query;
      }
    };
  }

  @Override
  public void addEventData(EventData... eventData) {
    // With the varargs form, either every row is stored or, if one insert throws, none are.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventData.insert(eventData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addEventData(List<EventData> eventData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventData.insert(eventData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addEventData(EventData eventData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventData.insert(eventData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(EventData... eventData) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element inside this one transaction.
      __updateAdapterOfEventData.handleMultiple(eventData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(long timestamp, int type) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      // Indices 1 and 2 fill timestamp=? and type=? in that order.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, timestamp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public void deleteData() {
    // Removes every row of the table in one statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public List<EventData> getEvents() {
    // There is no ORDER BY, so the ten rows come in whatever order SQLite reads them.
    final String _sql = "SELECT * FROM EventData limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if the
      // table lacks a column.
      final int _cursorIndexOfEventJson = _cursor.getColumnIndexOrThrow("event_json");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCurrentTimestamp = _cursor.getColumnIndexOrThrow("current_timestamp");
      // getCount is at most 10 here because of the LIMIT.
      final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventData _item;
        final String _tmpEvent_json;
        // A NULL event_json is read back as a null String, matching how it was stored.
        _tmpEvent_json = _cursor.getString(_cursorIndexOfEventJson);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCurrent_timestamp;
        _tmpCurrent_timestamp = _cursor.getLong(_cursorIndexOfCurrentTimestamp);
        _item = new EventData(_tmpEvent_json,_tmpTimestamp,_tmpType,_tmpCurrent_timestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
