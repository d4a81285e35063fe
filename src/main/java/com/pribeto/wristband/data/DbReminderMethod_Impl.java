/*
 * Implements the reminder table operations on top of Room, turning ReminderData objects into rows
 * and back. Insert and update adapters and two shared delete statements are built once in the
 * constructor and reused by every call. Each write runs in its own transaction, which rolls back
 * if any item fails. Reads map each row the same way: text columns as strings, time as a long, and
 * the two flags from integers, with uid and timezone offset set after the seven-argument
 * constructor. Time-based lookups consider only enabled rows and return the earliest one.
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
public final class DbReminderMethod_Impl implements DbReminderMethod {
    /**
     * Database handle shared by the adapters, the delete statements and the queries; transactions
     * on it bracket every write.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfReminderData;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfReminderData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteData_1;
    public DbReminderMethod_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReminderData = new EntityInsertionAdapter<ReminderData>(__db) {
            @Override
            public String createQuery() {
                // With nullif, a uid of 0 is bound as NULL, so a reminder that has not been saved
                // is not stored under key 0. OR REPLACE overwrites a row that clashes on a unique
                // key instead of failing the insert.
                return "INSERT OR REPLACE INTO `reminderMaster`(`uid`,`title`,`description`,`repeat_index`,`time`,`snooze_enable`,`timeZoneRawOffset`,`enable`,`serverId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReminderData value) {
                stmt.bindLong(1, value.getUid());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescription());
                }
                // The repeat value is stored in the repeat_index column.
                if (value.getRepeat() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRepeat());
                }
                stmt.bindLong(5, value.getTime());
                final int _tmp;
                // SQLite has no boolean type, so the flags are stored as 1 for true and 0 for
                // false.
                _tmp = value.isSnooze_enable() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                // The timezone offset is bound as a long, like time.
                stmt.bindLong(7, value.getTimeZoneRawOffset());
                final int _tmp_1;
                _tmp_1 = value.isEnable() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                if (value.getServerId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getServerId());
                }
            }
        };
        this.__updateAdapterOfReminderData = new EntityDeletionOrUpdateAdapter<ReminderData>(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause uses the entity's uid, so every column, including serverId, is
                // overwritten on the row with that uid. OR ABORT turns a constraint clash into an
                // exception that rolls back the whole updateData call.
                return "UPDATE OR ABORT `reminderMaster` SET `uid` = ?,`title` = ?,`description` = ?,`repeat_index` = ?,`time` = ?,`snooze_enable` = ?,`timeZoneRawOffset` = ?,`enable` = ?,`serverId` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReminderData value) {
                stmt.bindLong(1, value.getUid());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescription());
                }
                if (value.getRepeat() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRepeat());
                }
                stmt.bindLong(5, value.getTime());
                final int _tmp;
                _tmp = value.isSnooze_enable() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                stmt.bindLong(7, value.getTimeZoneRawOffset());
                final int _tmp_1;
                _tmp_1 = value.isEnable() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                if (value.getServerId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getServerId());
                }
                // The tenth parameter repeats uid for the WHERE clause; an entity whose uid
                // matches no row is skipped without error.
                stmt.bindLong(10, value.getUid());
            }
        };
        this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only rows whose serverId equals the argument are removed; reminders with any
                // other serverId are untouched.
                final String _query = "DELETE FROM reminderMaster where serverId =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteData_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM reminderMaster";
                return _query;
            }
        };
    }

    @Override
    public void addData(final ReminderData... data) {
        // If the adapter throws on any reminder, setTransactionSuccessful is never reached and
        // endTransaction discards the rows already written in this call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfReminderData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void addData(final List<ReminderData> data) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfReminderData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateData(final ReminderData... data) {
        __db.beginTransaction();
        try {
            // handleMultiple issues one update per reminder inside the single transaction, and its
            // changed-row count is dropped.
            __updateAdapterOfReminderData.handleMultiple(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteData(final String id) {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds NULL, and serverId = NULL is never true in SQL, so deleteData(null)
            // deletes no rows, not even those whose serverId is NULL.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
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
        // Removes every reminder, whatever its enable flag or serverId.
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
    public List<ReminderData> getReminder() {
        // Returns all reminders, enabled or not, in no defined order.
        final String _sql = "SELECT * FROM reminderMaster";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop; a missing column throws before
            // any row is read.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat_index");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfSnoozeEnable = _cursor.getColumnIndexOrThrow("snooze_enable");
            final int _cursorIndexOfTimeZoneRawOffset = _cursor.getColumnIndexOrThrow("timeZoneRawOffset");
            final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            // Capacity is set to the row count so the list does not need to grow.
            final List<ReminderData> _result = new ArrayList<ReminderData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ReminderData _item;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpRepeat;
                _tmpRepeat = _cursor.getString(_cursorIndexOfRepeat);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final boolean _tmpSnooze_enable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSnoozeEnable);
                // Any nonzero stored value, not just 1, reads as true.
                _tmpSnooze_enable = _tmp != 0;
                final boolean _tmpEnable;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
                _tmpEnable = _tmp_1 != 0;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                // uid and timeZoneRawOffset are not constructor arguments, so they are assigned
                // right after construction. Without these two lines, both would keep whatever the
                // constructor leaves in them.
                _item = new ReminderData(_tmpTitle,_tmpDescription,_tmpRepeat,_tmpTime,_tmpSnooze_enable,_tmpEnable,_tmpServerId);
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                _item.setTimeZoneRawOffset(_cursor.getLong(_cursorIndexOfTimeZoneRawOffset));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReminderData> getBetweenReminder(long preT1, long afterT2) {
        // Example with preT1 100 and afterT2 200: a reminder at time 100 is excluded and one at
        // 200 is included. Of enabled reminders at 150 and 180, only the one at 150 is returned.
        // If preT1 is not below afterT2, the window is empty and so is the list.
        final String _sql = "SELECT * FROM reminderMaster WHERE (time > ? AND time <= ?) AND enable=1 order by time asc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Arguments bind in placeholder order: the lower bound first, the upper bound second.
        _statement.bindLong(_argIndex, preT1);
        _argIndex = 2;
        _statement.bindLong(_argIndex, afterT2);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat_index");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfSnoozeEnable = _cursor.getColumnIndexOrThrow("snooze_enable");
            final int _cursorIndexOfTimeZoneRawOffset = _cursor.getColumnIndexOrThrow("timeZoneRawOffset");
            final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            // Because of limit 1, this list holds zero or one reminder.
            final List<ReminderData> _result = new ArrayList<ReminderData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ReminderData _item;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpRepeat;
                _tmpRepeat = _cursor.getString(_cursorIndexOfRepeat);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final boolean _tmpSnooze_enable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSnoozeEnable);
                _tmpSnooze_enable = _tmp != 0;
                final boolean _tmpEnable;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
                _tmpEnable = _tmp_1 != 0;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                _item = new ReminderData(_tmpTitle,_tmpDescription,_tmpRepeat,_tmpTime,_tmpSnooze_enable,_tmpEnable,_tmpServerId);
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                _item.setTimeZoneRawOffset(_cursor.getLong(_cursorIndexOfTimeZoneRawOffset));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ReminderData getFirstReminder() {
        // There is no time window here, unlike getBetweenReminder, so the earliest enabled
        // reminder may lie in the past. Ties in time are left to SQLite.
        final String _sql = "SELECT * FROM reminderMaster where enable=1 order by time asc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat_index");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfSnoozeEnable = _cursor.getColumnIndexOrThrow("snooze_enable");
            final int _cursorIndexOfTimeZoneRawOffset = _cursor.getColumnIndexOrThrow("timeZoneRawOffset");
            final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final ReminderData _result;
            // With no enabled reminder the cursor is empty and the method returns null, so callers
            // must check for null.
            if(_cursor.moveToFirst()) {
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpRepeat;
                _tmpRepeat = _cursor.getString(_cursorIndexOfRepeat);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final boolean _tmpSnooze_enable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSnoozeEnable);
                _tmpSnooze_enable = _tmp != 0;
                final boolean _tmpEnable;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
                _tmpEnable = _tmp_1 != 0;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                _result = new ReminderData(_tmpTitle,_tmpDescription,_tmpRepeat,_tmpTime,_tmpSnooze_enable,_tmpEnable,_tmpServerId);
                _result.setUid(_cursor.getLong(_cursorIndexOfUid));
                _result.setTimeZoneRawOffset(_cursor.getLong(_cursorIndexOfTimeZoneRawOffset));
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
    public int checkReminderExist(String id) {
        // Returns how many rows carry the given serverId; callers can treat any value above zero
        // as present.
        final String _sql = "SELECT count(*) FROM reminderMaster where serverId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in deleteData, a null id binds NULL, so the count comes out 0 even if rows with a
        // NULL serverId exist.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // count(*) returns a single row; the 0 fallback covers an empty cursor.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor and query object are released in finally, so a read error does not leak
            // them.
            _cursor.close();
            _statement.release();
        }
    }
}
