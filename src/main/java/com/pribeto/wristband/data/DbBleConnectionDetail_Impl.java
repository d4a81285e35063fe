/*
 * Reads and writes Bluetooth connection records (connected flag, timestamp, synced flag) in the
 * BLEConnectionMaster table through Room. The constructor builds the insert adapter, the update
 * adapter and the two delete statements once against the shared RoomDatabase, and every later call
 * reuses them. Each write runs inside its own transaction, which commits only if
 * setTransactionSuccessful is reached. The one read fetches the oldest unsynced row and closes its
 * cursor and query in finally.
 */
package com.pribeto.wristband.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class DbBleConnectionDetail_Impl implements DbBleConnectionDetail {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means a row that clashes with a unique key already in the table replaces
   * that row instead of throwing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBLEConnectionData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBLEConnectionData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DbBleConnectionDetail_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBLEConnectionData = new EntityInsertionAdapter<BLEConnectionData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BLEConnectionMaster`(`isConnected`,`timestamp`,`is_synced`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BLEConnectionData value) {
        // SQLite has no boolean type, so both flags are stored as 1 or 0. getNonSyncData turns
        // them back into booleans with != 0.
        final int _tmp;
        _tmp = value.isConnected() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getTimestamp());
        final int _tmp_1;
        _tmp_1 = value.isIs_synced() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.__updateAdapterOfBLEConnectionData = new EntityDeletionOrUpdateAdapter<BLEConnectionData>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its timestamp, and the same timestamp is also written back as the
        // new value, so this update can never move a record to another timestamp.
        return "UPDATE OR REPLACE `BLEConnectionMaster` SET `isConnected` = ?,`timestamp` = ?,`is_synced` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BLEConnectionData value) {
        final int _tmp;
        _tmp = value.isConnected() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getTimestamp());
        final int _tmp_1;
        _tmp_1 = value.isIs_synced() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // The fourth binding is the WHERE key, not a column value.
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows already marked synced are removed, so pending rows survive for getNonSyncData.
        final String _query = "Delete from BLEConnectionMaster WHERE is_synced=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from BLEConnectionMaster";
        return _query;
      }
    };
  }

  @Override
  public void addData(BLEConnectionData... day) {
    __db.beginTransaction();
    try {
      // An empty array inserts nothing, and the empty transaction still commits.
      __insertionAdapterOfBLEConnectionData.insert(day);
      __db.setTransactionSuccessful();
    } finally {
      // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back
      // the whole batch.
      __db.endTransaction();
    }
  }

  @Override
  public void addData(List<BLEConnectionData> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBLEConnectionData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BLEConnectionData data) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed. It is 0 when no stored row has this timestamp.
      _total += __updateAdapterOfBLEConnectionData.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back to the pool even when the delete fails.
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
  public BLEConnectionData getNonSyncData() {
    // Picks the oldest unsynced row. For example, with rows at timestamps 100 (unsynced), 50
    // (synced) and 200 (unsynced), the result is the row at 100.
    final String _sql = "SELECT * FROM BLEConnectionMaster WHERE is_synced = 0 ORDER BY timestamp ASC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIsConnected = _cursor.getColumnIndexOrThrow("isConnected");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("is_synced");
      final BLEConnectionData _result;
      if(_cursor.moveToFirst()) {
        final boolean _tmpIsConnected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsConnected);
        _tmpIsConnected = _tmp != 0;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIs_synced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIs_synced = _tmp_1 != 0;
        _result = new BLEConnectionData(_tmpIsConnected,_tmpTimestamp,_tmpIs_synced);
      } else {
        // When no unsynced row exists the method returns null, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
