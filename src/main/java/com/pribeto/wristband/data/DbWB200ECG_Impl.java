/*
 * Implements the ECG data access interface over a RoomDatabase. Inserts go through two insertion
 * adapters that bind entity fields into INSERT OR REPLACE statements, and deletes reuse two shared
 * prepared statements. Each read builds a pooled RoomSQLiteQuery, binds its arguments and walks
 * the resulting Cursor into entities, then closes the cursor and releases the query. Every write
 * runs inside its own transaction, so a batch insert or a delete either commits fully or is rolled
 * back. Apart from the database and the reusable statements, no state is kept between calls.
 */
package com.pribeto.wristband.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DbWB200ECG_Impl implements DbWB200ECG {
  private final RoomDatabase __db;

  /**
   * Writes master rows; with REPLACE, a row that conflicts with an existing key replaces it
   * instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWB200ECGMasterData;

  private final EntityInsertionAdapter __insertionAdapterOfWB200ECGDetailData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDetailData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMasterData;

  public DbWB200ECG_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWB200ECGMasterData = new EntityInsertionAdapter<WB200ECGMasterData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WB200ECGMasterData`(`data_count`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WB200ECGMasterData value) {
        // Columns are bound by 1-based position in the order listed in createQuery, so reordering
        // that column list requires reordering these binds.
        stmt.bindLong(1, value.getData_count());
        stmt.bindLong(2, value.getTimestamp());
      }
    };
    this.__insertionAdapterOfWB200ECGDetailData = new EntityInsertionAdapter<WB200ECGDetailData>(__db) {
      @Override
      public String createQuery() {
        // nullif sends a uid of 0 as SQL NULL, so a detail object whose uid was never set is not
        // written with the literal key 0; any other uid is written as given.
        return "INSERT OR REPLACE INTO `WB200ECGDetailData`(`uid`,`data_index`,`ecgValue`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WB200ECGDetailData value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getData_index());
        // ecgValue may be null, and a null string has to go through bindNull rather than
        // bindString.
        if (value.getEcgValues() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEcgValues());
        }
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    // Each shared statement compiles its DELETE once and hands it out through acquire and release,
    // so repeated clears reuse the same statement.
    this.__preparedStmtOfDeleteDetailData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wb200ecgdetaildata";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMasterData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wb200ecgmasterdata";
        return _query;
      }
    };
  }

  @Override
  public void addMasterData(WB200ECGMasterData... masterData) {
    // All objects in the varargs array are inserted inside one transaction; if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back. An empty
    // array commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWB200ECGMasterData.insert(masterData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addData(WB200ECGDetailData... detailData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWB200ECGDetailData.insert(detailData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDetailData() {
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDetailData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDetailData.release(_stmt);
    }
  }

  @Override
  public void deleteMasterData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMasterData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMasterData.release(_stmt);
    }
  }

  @Override
  public List<WB200ECGMasterData> getECGHistory() {
    final String _sql = "SELECT * FROM wb200ecgmasterdata where data_count != 0 order by timestamp desc";
    // The second argument of acquire is the number of bind parameters, here 0. The query comes
    // from a pool and has to be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop, and a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfDataCount = _cursor.getColumnIndexOrThrow("data_count");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      // The list is presized to the row count; with no matching rows the result is an empty list,
      // never null.
      final List<WB200ECGMasterData> _result = new ArrayList<WB200ECGMasterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WB200ECGMasterData _item;
        final int _tmpData_count;
        _tmpData_count = _cursor.getInt(_cursorIndexOfDataCount);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new WB200ECGMasterData(_tmpData_count,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // On both the normal path and the exception path, the cursor is closed before the pooled
      // query is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WB200ECGMasterData> getECGHistory(long start, long end) {
    final String _sql = "SELECT * FROM wb200ecgmasterdata where data_count != 0 AND timestamp >= ? AND timestamp <= ? order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // start and end fill the two placeholders in order. For start 1000 and end 2000, masters at
    // exactly 1000 and at exactly 2000 are both returned, newest first.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDataCount = _cursor.getColumnIndexOrThrow("data_count");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<WB200ECGMasterData> _result = new ArrayList<WB200ECGMasterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WB200ECGMasterData _item;
        final int _tmpData_count;
        _tmpData_count = _cursor.getInt(_cursorIndexOfDataCount);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new WB200ECGMasterData(_tmpData_count,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMinDate() {
    final String _sql = "SELECT min(timestamp) FROM wb200ecgmasterdata where data_count != 0 order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // An aggregate query yields at most one row; if moveToFirst finds none, 0 is returned as the
      // fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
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
  public long getMaxDate() {
    final String _sql = "SELECT max(timestamp) FROM wb200ecgmasterdata where data_count != 0 order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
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
  public int countECGData(long start, long end) {
    // Counts the same rows the ranged getECGHistory would return, without loading them.
    final String _sql = "SELECT count(*) FROM wb200ecgmasterdata where data_count != 0 AND timestamp >= ? AND timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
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
  public List<WB200ECGDetailData> getECGData(long timestamp) {
    // Returns every detail row with this exact timestamp, sorted by data_index so the values come
    // back in recorded order.
    final String _sql = "SELECT * FROM wb200ecgdetaildata where timestamp= ? order by data_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDataIndex = _cursor.getColumnIndexOrThrow("data_index");
      final int _cursorIndexOfEcgValues = _cursor.getColumnIndexOrThrow("ecgValue");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<WB200ECGDetailData> _result = new ArrayList<WB200ECGDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WB200ECGDetailData _item;
        final int _tmpData_index;
        _tmpData_index = _cursor.getInt(_cursorIndexOfDataIndex);
        final String _tmpEcgValues;
        _tmpEcgValues = _cursor.getString(_cursorIndexOfEcgValues);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // The constructor takes no uid, so uid is read separately and set on the built object.
        _item = new WB200ECGDetailData(_tmpData_index,_tmpEcgValues,_tmpTimestamp);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
