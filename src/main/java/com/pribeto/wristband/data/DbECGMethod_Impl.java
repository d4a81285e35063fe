/*
 * Saves, deletes and lists ECG recordings in the ECGhealth table through Room. The constructor
 * builds one insert adapter and one delete adapter against the shared RoomDatabase. Each write
 * wraps its adapter call in a transaction, so a failure partway through a batch rolls the whole
 * batch back. getECGHistory maps each row to an ECGHealthData and releases its cursor and query in
 * finally.
 */
package com.pribeto.wristband.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DbECGMethod_Impl implements DbECGMethod {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfECGHealthData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfECGHealthData;

  public DbECGMethod_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfECGHealthData = new EntityInsertionAdapter<ECGHealthData>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing unique key is replaced instead of raising an error.
        return "INSERT OR REPLACE INTO `ECGhealth`(`type`,`ecgValues`,`timestamp`,`is_synced`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ECGHealthData value) {
        stmt.bindLong(1, value.getType());
        // A null sample string is stored as SQL NULL. Such rows never appear in getECGHistory,
        // because NULL != '' is not true in SQLite.
        if (value.getEcgValues() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEcgValues());
        }
        stmt.bindLong(3, value.getTimestamp());
        final int _tmp;
        // The synced flag is stored as 1 or 0 and read back with != 0.
        _tmp = value.getIsSynced() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfECGHealthData = new EntityDeletionOrUpdateAdapter<ECGHealthData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on timestamp and type alone, so the other fields of the passed object
        // have no effect on what is deleted.
        return "DELETE FROM `ECGhealth` WHERE `timestamp` = ? AND `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ECGHealthData value) {
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getType());
      }
    };
  }

  @Override
  public void addData(ECGHealthData... ECGHealthData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfECGHealthData.insert(ECGHealthData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addData(List<ECGHealthData> ECGDataList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfECGHealthData.insert(ECGDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(List<ECGHealthData> ecgHealthDataList) {
    __db.beginTransaction();
    try {
      // Every element is deleted in this one transaction. An empty list deletes nothing.
      __deletionAdapterOfECGHealthData.handleMultiple(ecgHealthDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ECGHealthData> getECGHistory() {
    // Returns the newest recordings first and leaves out rows whose sample string is empty or
    // NULL.
    final String _sql = "SELECT * FROM ECGhealth where ecgValues != '' order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfEcgValues = _cursor.getColumnIndexOrThrow("ecgValues");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("is_synced");
      final List<ECGHealthData> _result = new ArrayList<ECGHealthData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ECGHealthData _item;
        _item = new ECGHealthData();
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpEcgValues;
        _tmpEcgValues = _cursor.getString(_cursorIndexOfEcgValues);
        _item.setEcgValues(_tmpEcgValues);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final boolean _tmpIsSynced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp != 0;
        _item.setIsSynced(_tmpIsSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
