/*
 * Implements the DDEventData queue's Room access with explicitly bound SQL. Each write runs in a
 * database transaction that is committed only if its statement finishes. Each read builds
 * DDEventData objects from a cursor, then closes it. Rows hold event_json with a try counter and a
 * 0/1 sync flag, and the filtered reads select pending rows (unsynced, fewer than 3 tries),
 * exhausted rows (3 or more tries) and uploaded rows (synced). Reusable statements are created
 * once in the constructor and shared by every call on the same database, while per-call queries
 * are taken from a pool and returned in finally blocks.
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

public final class DDEventMethod_Impl implements DDEventMethod {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDDEventData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDDEventData;

  /**
   * Backs deleteData(String) and deletes by uid; it is kept apart from the no-argument delete
   * because the SQL differs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  /**
   * Backs deleteData(), whose statement has no WHERE clause and empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteData_1;

  public DDEventMethod_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDDEventData = new EntityInsertionAdapter<DDEventData>(__db) {
      @Override
      public String createQuery() {
        // nullif binds NULL in place of a uid of 0, so an object whose uid was never set is not
        // written with key 0, and OR REPLACE overwrites a row that conflicts on a key.
        return "INSERT OR REPLACE INTO `DDEventData`(`uid`,`event_json`,`no_of_try`,`is_sync`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DDEventData value) {
        stmt.bindLong(1, value.getUid());
        if (value.getEvent_json() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEvent_json());
        }
        stmt.bindLong(3, value.getNo_of_try());
        final int _tmp;
        // The boolean is stored as 1 or 0, which is what the is_sync=0 and is_sync=1 filters in
        // the reads compare against.
        _tmp = value.isIs_sync() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfDDEventData = new EntityDeletionOrUpdateAdapter<DDEventData>(__db) {
      @Override
      public String createQuery() {
        // uid is bound both as the new value and as the WHERE key, so an object whose uid is not
        // in the table changes nothing; OR ABORT makes a constraint failure undo this statement.
        return "UPDATE OR ABORT `DDEventData` SET `uid` = ?,`event_json` = ?,`no_of_try` = ?,`is_sync` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DDEventData value) {
        stmt.bindLong(1, value.getUid());
        if (value.getEvent_json() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEvent_json());
        }
        stmt.bindLong(3, value.getNo_of_try());
        final int _tmp;
        _tmp = value.isIs_sync() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DDEventData where uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DDEventData";
        return _query;
      }
    };
  }

  @Override
  public void addEventData(DDEventData... data) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so a
    // batch of several events is stored all or none.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDDEventData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addEventData(List<DDEventData> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDDEventData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addEventData(DDEventData data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDDEventData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(DDEventData... data) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per object; the affected-row count it produces is
      // dropped because this method returns void.
      __updateAdapterOfDDEventData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(String uid) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so later calls reuse the compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      // A null uid binds NULL, and because uid=NULL is never true in SQL, no row is deleted.
      if (uid == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public void deleteData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData_1.release(_stmt);
    }
  }

  @Override
  public List<DDEventData> getEvents() {
    // Returns at most 10 pending rows, so a caller that uploads a batch must call again for the
    // rest; with 25 pending rows, one call yields 10 while getDDEventCount reports 25.
    final String _sql = "SELECT * FROM DDEventData where is_sync=0 AND no_of_try < 3 limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are located by name once per query, and getColumnIndexOrThrow throws if one is
      // missing before any row is read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfEventJson = _cursor.getColumnIndexOrThrow("event_json");
      final int _cursorIndexOfNoOfTry = _cursor.getColumnIndexOrThrow("no_of_try");
      final int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
      final List<DDEventData> _result = new ArrayList<DDEventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DDEventData _item;
        final String _tmpEvent_json;
        _tmpEvent_json = _cursor.getString(_cursorIndexOfEventJson);
        // event_json goes through the constructor, and uid, try count and flag are then applied
        // from the row by setters.
        _item = new DDEventData(_tmpEvent_json);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpNo_of_try;
        _tmpNo_of_try = _cursor.getInt(_cursorIndexOfNoOfTry);
        _item.setNo_of_try(_tmpNo_of_try);
        final boolean _tmpIs_sync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        // Any nonzero stored value reads back as true, matching the 1 written by the insert and
        // update adapters.
        _tmpIs_sync = _tmp != 0;
        _item.setIs_sync(_tmpIs_sync);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getDDEventCount() {
    // Uses the same filter as getEvents without the limit, so it counts every pending row; it
    // returns 0 if the cursor yields no row.
    final String _sql = "SELECT count(*) FROM DDEventData where is_sync=0 AND no_of_try < 3 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DDEventData> getMaxTriedDDEvents() {
    // Selects rows with 3 or more tries whatever their sync flag, so a synced row with 3 tries
    // also appears in getUploadedEvents.
    final String _sql = "SELECT * FROM DDEventData where no_of_try >= 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfEventJson = _cursor.getColumnIndexOrThrow("event_json");
      final int _cursorIndexOfNoOfTry = _cursor.getColumnIndexOrThrow("no_of_try");
      final int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
      final List<DDEventData> _result = new ArrayList<DDEventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DDEventData _item;
        final String _tmpEvent_json;
        _tmpEvent_json = _cursor.getString(_cursorIndexOfEventJson);
        _item = new DDEventData(_tmpEvent_json);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpNo_of_try;
        _tmpNo_of_try = _cursor.getInt(_cursorIndexOfNoOfTry);
        _item.setNo_of_try(_tmpNo_of_try);
        final boolean _tmpIs_sync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIs_sync = _tmp != 0;
        _item.setIs_sync(_tmpIs_sync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DDEventData> getUploadedEvents() {
    // Returns every synced row with no limit, mapped exactly as in getEvents.
    final String _sql = "SELECT * FROM DDEventData where is_sync=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfEventJson = _cursor.getColumnIndexOrThrow("event_json");
      final int _cursorIndexOfNoOfTry = _cursor.getColumnIndexOrThrow("no_of_try");
      final int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
      final List<DDEventData> _result = new ArrayList<DDEventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DDEventData _item;
        final String _tmpEvent_json;
        _tmpEvent_json = _cursor.getString(_cursorIndexOfEventJson);
        _item = new DDEventData(_tmpEvent_json);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpNo_of_try;
        _tmpNo_of_try = _cursor.getInt(_cursorIndexOfNoOfTry);
        _item.setNo_of_try(_tmpNo_of_try);
        final boolean _tmpIs_sync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIs_sync = _tmp != 0;
        _item.setIs_sync(_tmpIs_sync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
