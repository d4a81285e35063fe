/*
 * Stores and reads NotificationData rows in the notification table of a RoomDatabase. The
 * constructor builds one insert adapter, one update adapter and three reusable fixed statements,
 * all bound to the same database. Each write method runs inside a transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction. Read methods either return a list at
 * once on the calling thread or return LiveData that reruns its query on the database's query
 * executor whenever the notification table changes. Every list query turns each row into a
 * NotificationData with the same column-by-column mapping.
 */
package com.pribeto.wristband.data;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class DbNotificationMethod_Impl implements DbNotificationMethod {
  private final RoomDatabase db;

  /**
   * Writes whole rows with INSERT OR REPLACE; shared by the three addData overloads.
   */
  private final EntityInsertionAdapter notificationInsertionAdapter;

  /**
   * Rewrites every column of the row whose uid matches; used by updateData.
   */
  private final EntityDeletionOrUpdateAdapter notificationUpdateAdapter;

  /**
   * Compiled once and reused by each updateRead call, which rebinds the type parameter every time.
   */
  private final SharedSQLiteStatement updateReadStatement;

  private final SharedSQLiteStatement deleteNotificationDataStatement;

  private final SharedSQLiteStatement deleteDataStatement;

  public DbNotificationMethod_Impl(RoomDatabase db) {
    this.db = db;
    this.notificationInsertionAdapter = new EntityInsertionAdapter<NotificationData>(db) {
      @Override
      public String createQuery() {
        // nullif turns a bound uid of 0 into NULL, so an item whose uid is still 0 is not stored
        // with key 0 and the table assigns the key. A nonzero uid that already exists makes OR
        // REPLACE swap out the old row instead of failing.
        return "INSERT OR REPLACE INTO `notification`(`uid`,`icon`,`data`,`type`,`message_type`,`content`,`time`,`read`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        // Bind positions follow the column list in createQuery, so reordering one without the
        // other puts values into the wrong columns.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getIcon());
        // bindString is only given non-null values; a null field is stored as SQL NULL.
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getMessageType());
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        stmt.bindLong(7, value.getTime());
        final int _tmp;
        // The boolean is stored as 1 or 0; reads turn any nonzero value back into true.
        _tmp = value.getIsRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.notificationUpdateAdapter = new EntityDeletionOrUpdateAdapter<NotificationData>(db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; the surrounding transaction in updateData is
        // then rolled back, so no item of that list is kept.
        return "UPDATE OR ABORT `notification` SET `uid` = ?,`icon` = ?,`data` = ?,`type` = ?,`message_type` = ?,`content` = ?,`time` = ?,`read` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getIcon());
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getMessageType());
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        stmt.bindLong(7, value.getTime());
        final int _tmp;
        _tmp = value.getIsRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // The ninth parameter is the WHERE key; uid is also written to itself, so it never
        // changes.
        stmt.bindLong(9, value.getUid());
      }
    };
    this.updateReadStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Marks every row of the given type as read, whatever its time.
        final String _query = "Update notification SET read = 1 WHERE type = ?";
        return _query;
      }
    };
    this.deleteNotificationDataStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes only rows whose type is 0; other types stay.
        final String _query = "DELETE FROM notification where type=0";
        return _query;
      }
    };
    this.deleteDataStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Empties the whole table.
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
  }

  @Override
  public void addData(NotificationData... NotificationDatas) {
    // If insert throws, endTransaction runs without the success flag and rolls back the batch, so
    // the items are stored all together or not at all.
    db.beginTransaction();
    try {
      notificationInsertionAdapter.insert(NotificationDatas);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void addData(List<NotificationData> NotificationDatas) {
    db.beginTransaction();
    try {
      notificationInsertionAdapter.insert(NotificationDatas);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void addData(NotificationData data) {
    db.beginTransaction();
    try {
      notificationInsertionAdapter.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateData(List<NotificationData> notificationData) {
    db.beginTransaction();
    try {
      // handleMultiple runs the update once per item; an item whose uid has no row changes nothing
      // and raises no error.
      notificationUpdateAdapter.handleMultiple(notificationData);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateRead(int type) {
    // The shared statement is taken before the transaction and handed back in finally, so it
    // returns to reuse even when the update throws.
    final SupportSQLiteStatement _stmt = updateReadStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateReadStatement.release(_stmt);
    }
  }

  @Override
  public void deleteNotificationData() {
    final SupportSQLiteStatement _stmt = deleteNotificationDataStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteNotificationDataStatement.release(_stmt);
    }
  }

  @Override
  public void deleteData() {
    final SupportSQLiteStatement _stmt = deleteDataStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteDataStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<NotificationData>> getNotifyByTime(long start, long last) {
    // Both bounds are strict: with start 100 and last 200, rows at 150 are returned but rows at
    // exactly 100 or 200 are not. There is no ORDER BY, so the list order is not fixed.
    final String _sql = "SELECT * FROM notification WHERE time > ? AND time < ?";
    // Acquired once and kept for the life of the LiveData, because each recompute reruns the query
    // with the same bound values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return new ComputableLiveData<List<NotificationData>>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<NotificationData> compute() {
        // The observer is made on the first compute only. The tracker holds it weakly, so only
        // this field keeps it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("notification") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any write to notification schedules a fresh compute, and the LiveData then
              // publishes the new list.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if a column is missing, which ties this mapping to the
          // table's columns.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("read");
          // Sized to the row count so the list does not grow while rows are added.
          final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationData _item;
            _item = new NotificationData();
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpIcon;
            _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _item.setData(_tmpData);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            _item.setMessageType(_tmpMessageType);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            _item.setIsRead(_tmpIsRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound for the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when this object is garbage collected; it is the one place the LiveData's
        // statement is released.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<NotificationData>> getNotifyByTypeTime(int type, long time) {
    // Returns at most 50 rows of one type, newer than time, newest first. Rows with message_type
    // 14 are left out.
    final String _sql = "SELECT * FROM notification WHERE type = ? AND time > ? AND message_type != 14 ORDER BY time DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    // Recomputes on table changes in the same way as getNotifyByTime.
    return new ComputableLiveData<List<NotificationData>>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<NotificationData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("notification") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("read");
          final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationData _item;
            _item = new NotificationData();
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpIcon;
            _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _item.setData(_tmpData);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            _item.setMessageType(_tmpMessageType);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            _item.setIsRead(_tmpIsRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<NotificationData> getNotify(int type, long time) {
    // Returns up to 50 rows of one type older than time, newest first. For example, time 1000
    // returns the 50 latest rows below 1000, and passing the smallest time of that page fetches
    // the next older page. A row sharing exactly that smallest time is skipped.
    final String _sql = "SELECT * FROM notification WHERE type = ?  AND time < ? ORDER BY time DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    // Runs synchronously on the calling thread; no observer is registered, so the result does not
    // update later.
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("read");
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        _item = new NotificationData();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setIsRead(_tmpIsRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query, so the statement is released as soon as the cursor is closed, even if
      // mapping throws.
      _statement.release();
    }
  }

  @Override
  public List<NotificationData> getNotify(int type) {
    // Same as the two-argument getNotify but with no time bound: the 50 newest rows of the type.
    final String _sql = "SELECT * FROM notification WHERE type = ? ORDER BY time DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("read");
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        _item = new NotificationData();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setIsRead(_tmpIsRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationData> getNotifyForLog(int type) {
    // Returns every row of the type, oldest first, with no row limit.
    final String _sql = "SELECT * FROM notification WHERE type = ? ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("read");
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        _item = new NotificationData();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setIsRead(_tmpIsRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int checkFAQLink(String targetType, String faq) {
    // Counts rows whose content matches either LIKE pattern; wildcards must be part of the
    // arguments. A null argument makes its LIKE test NULL, so it matches no row. SQLite's LIKE
    // ignores case for ASCII letters by default.
    final String _sql = "SELECT count(*) FROM notification WHERE content like ? or content like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (targetType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetType);
    }
    _argIndex = 2;
    if (faq == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faq);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _result;
      // count(*) with no GROUP BY yields exactly one row, so the fallback of 0 applies only if the
      // cursor is empty.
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
  public int checkNotificatonData(int type, long time, int messageType) {
    // Counts rows matching type, time and messageType exactly; a nonzero result means such a row
    // is stored. The ORDER BY has no effect on a single count.
    final String _sql = "SELECT count(*) FROM notification WHERE type = ? AND time = ? AND message_type=? ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, messageType);
    final Cursor _cursor = db.query(_statement);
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
  public int getUnReadCount(int type, long time) {
    // Counts unread rows of the type whose time equals the argument exactly, not within a range.
    final String _sql = "SELECT count(*) FROM notification WHERE type = ? AND time = ? AND read = 0 ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    final Cursor _cursor = db.query(_statement);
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
}
