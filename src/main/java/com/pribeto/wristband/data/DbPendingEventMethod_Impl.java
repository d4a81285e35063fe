/*
 * Stores and reads queued event records in the PendingEventData table through Room, each holding a
 * JSON payload and a try counter. Writes go through insert and update adapters and two shared
 * delete statements, all built once in the constructor. Each write runs inside its own
 * transaction, so a failing item rolls back the whole call. Reads split rows by no_of_try: rows
 * tried three times or fewer are offered for another attempt in batches of ten, and rows above
 * three are returned separately. getPendingEventCount counts the first group without the batch
 * limit.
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
public final class DbPendingEventMethod_Impl implements DbPendingEventMethod {
    /**
     * Database handle shared by every adapter and statement below; all transactions begin and end
     * on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPendingEventData;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPendingEventData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteData_1;
    public DbPendingEventMethod_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPendingEventData = new EntityInsertionAdapter<PendingEventData>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a uid of 0 into NULL, so a record that has never been saved is not
                // written under key 0. OR REPLACE makes an insert that clashes on a unique key
                // overwrite the existing row instead of failing.
                return "INSERT OR REPLACE INTO `PendingEventData`(`uid`,`event_json`,`no_of_try`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PendingEventData value) {
                // Bind positions follow the column list in the query: 1 is uid, 2 is event_json, 3
                // is no_of_try.
                stmt.bindLong(1, value.getUid());
                if (value.getEvent_json() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEvent_json());
                }
                stmt.bindLong(3, value.getNo_of_try());
            }
        };
        this.__updateAdapterOfPendingEventData = new EntityDeletionOrUpdateAdapter<PendingEventData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful in
                // updateData so the whole call rolls back.
                return "UPDATE OR ABORT `PendingEventData` SET `uid` = ?,`event_json` = ?,`no_of_try` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PendingEventData value) {
                stmt.bindLong(1, value.getUid());
                if (value.getEvent_json() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEvent_json());
                }
                stmt.bindLong(3, value.getNo_of_try());
                // The fourth parameter repeats uid for the WHERE clause, so an entity whose uid
                // matches no row changes nothing.
                stmt.bindLong(4, value.getUid());
            }
        };
        this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PendingEventData where uid=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteData_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PendingEventData";
                return _query;
            }
        };
    }

    @Override
    public void addData(final PendingEventData... data) {
        // If the insert throws for any item, setTransactionSuccessful is skipped and
        // endTransaction rolls back the rows already inserted in this call, so a batch is stored
        // whole or not at all.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPendingEventData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void addData(final List<PendingEventData> data) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPendingEventData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void addData(final PendingEventData data) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPendingEventData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateData(final PendingEventData... data) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity inside the one transaction; the count
            // of changed rows it returns is discarded.
            __updateAdapterOfPendingEventData.handleMultiple(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteData(final String id_id) {
        // The shared compiled statement is taken here and handed back in the finally block after
        // the transaction ends, so it is released even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Binding NULL makes the WHERE clause uid=NULL, which SQL never treats as true, so
            // deleteData(null) removes nothing.
            if (id_id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id_id);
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
        // Clears every row of the table, retriable or not.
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
    public List<PendingEventData> getPendingEvents() {
        // There is no ORDER BY, so when more than ten rows qualify, SQLite decides which ten come
        // back. Rows whose no_of_try is NULL match neither this query nor
        // getMaxTriedPendingEvents.
        final String _sql = "SELECT * FROM PendingEventData where no_of_try <=3 limit 10";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws if a column is absent, and that happens before any row
            // is read.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfEvent_json = _cursor.getColumnIndexOrThrow("event_json");
            final int _cursorIndexOfNo_of_try = _cursor.getColumnIndexOrThrow("no_of_try");
            final List<PendingEventData> _result = new ArrayList<PendingEventData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PendingEventData _item;
                final String _tmpEvent_json;
                _tmpEvent_json = _cursor.getString(_cursorIndexOfEvent_json);
                // The constructor takes only the JSON text; uid and the try count are filled by
                // the setters that follow.
                _item = new PendingEventData(_tmpEvent_json);
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                _item.setNo_of_try(_cursor.getInt(_cursorIndexOfNo_of_try));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query object in finally frees both even if
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PendingEventData> getMaxTriedPendingEvents() {
        // Complement of getPendingEvents, with no limit: rows with no_of_try of 4 or 7 are
        // returned, but not 3.
        final String _sql = "SELECT * FROM PendingEventData where no_of_try > 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfEvent_json = _cursor.getColumnIndexOrThrow("event_json");
            final int _cursorIndexOfNo_of_try = _cursor.getColumnIndexOrThrow("no_of_try");
            final List<PendingEventData> _result = new ArrayList<PendingEventData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PendingEventData _item;
                final String _tmpEvent_json;
                _tmpEvent_json = _cursor.getString(_cursorIndexOfEvent_json);
                _item = new PendingEventData(_tmpEvent_json);
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                _item.setNo_of_try(_cursor.getInt(_cursorIndexOfNo_of_try));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getPendingEventCount() {
        // Counts every retriable row without the limit of ten. With 25 rows at no_of_try 0 to 3
        // this returns 25, while one getPendingEvents call yields 10.
        final String _sql = "SELECT count(*) FROM PendingEventData where no_of_try <=3 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // A count query yields one row, and the fallback to 0 keeps an empty cursor from
            // causing an error.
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
