/*
 * Implements ActivityDetailMaster access with explicitly bound SQL. Inserts and list deletes run
 * inside a transaction that is committed only when every row succeeds. The read turns each cursor
 * row into an ActivityDetailData through setters. Rows are matched for deletion by timestamp and
 * type alone, and the read returns all rows newest first.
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

public final class DbActivityDetail_Impl implements DbActivityDetail {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfActivityDetailData;

  /**
   * The deletion adapter is keyed by timestamp and type, as its query shows.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfActivityDetailData;

  public DbActivityDetail_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityDetailData = new EntityInsertionAdapter<ActivityDetailData>(__db) {
      @Override
      public String createQuery() {
        // Ten columns are written in the order of the bind calls below, so a change to either the
        // column list or the bind indices must be mirrored in the other.
        return "INSERT OR REPLACE INTO `ActivityDetailMaster`(`type`,`totalStepValues`,`duration`,`distance`,`calories`,`heartRate`,`mode`,`pace`,`timestamp`,`is_synced`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityDetailData value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, value.getTotalStepValues());
        stmt.bindLong(3, value.getDuration());
        // Distance and calories are written as double but read back with getFloat in
        // getActivityDetailData, so they return at float precision.
        stmt.bindDouble(4, value.getDistance());
        stmt.bindDouble(5, value.getCalories());
        stmt.bindLong(6, value.getHeartRate());
        // Mode and pace may be null; they are bound as NULL and read back as null.
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        if (value.getPace() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPace());
        }
        stmt.bindLong(9, value.getTimestamp());
        final int _tmp;
        // is_synced is stored as 1 or 0 and read back as true for any nonzero value.
        _tmp = value.isIs_synced() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfActivityDetailData = new EntityDeletionOrUpdateAdapter<ActivityDetailData>(__db) {
      @Override
      public String createQuery() {
        // Only timestamp and type select the row, so deleting an object with timestamp 1000 and
        // type 2 removes the stored row with those two values even if its steps or distance
        // differ.
        return "DELETE FROM `ActivityDetailMaster` WHERE `timestamp` = ? AND `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityDetailData value) {
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getType());
      }
    };
  }

  @Override
  public void addData(ActivityDetailData... data) {
    __db.beginTransaction();
    try {
      // An exception during insert skips setTransactionSuccessful, so endTransaction rolls back
      // and none of the given rows are stored.
      __insertionAdapterOfActivityDetailData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addData(List<ActivityDetailData> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityDetailData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(List<ActivityDetailData> data) {
    __db.beginTransaction();
    try {
      // Runs the delete once per list element in one transaction; an element with no matching row
      // deletes nothing and does not stop the others.
      __deletionAdapterOfActivityDetailData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ActivityDetailData> getActivityDetailData() {
    // Descending timestamp puts the newest activity first, and rows with equal timestamps come
    // back in no fixed order.
    final String _sql = "SELECT * FROM ActivityDetailMaster order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTotalStepValues = _cursor.getColumnIndexOrThrow("totalStepValues");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfHeartRate = _cursor.getColumnIndexOrThrow("heartRate");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfPace = _cursor.getColumnIndexOrThrow("pace");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("is_synced");
      final List<ActivityDetailData> _result = new ArrayList<ActivityDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityDetailData _item;
        // The object is built with the no-argument constructor, and every field is then set from
        // its own column.
        _item = new ActivityDetailData();
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpTotalStepValues;
        _tmpTotalStepValues = _cursor.getInt(_cursorIndexOfTotalStepValues);
        _item.setTotalStepValues(_tmpTotalStepValues);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final float _tmpCalories;
        _tmpCalories = _cursor.getFloat(_cursorIndexOfCalories);
        _item.setCalories(_tmpCalories);
        final int _tmpHeartRate;
        _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        _item.setHeartRate(_tmpHeartRate);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final String _tmpPace;
        _tmpPace = _cursor.getString(_cursorIndexOfPace);
        _item.setPace(_tmpPace);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final boolean _tmpIs_synced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIs_synced = _tmp != 0;
        _item.setIs_synced(_tmpIs_synced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
