/*
 * Implements the trackingMaster operations with Room. An insert adapter and a delete-by-uid
 * adapter are built once and reused, and each write runs in one transaction that rolls back
 * entirely if an item fails. getTrackingData reads at most fifty rows in ascending uid order. A
 * list read this way can be passed back to deleteData, which matches rows by uid alone.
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

@SuppressWarnings("unchecked")
public final class DbTrackingMethod_Impl implements DbTrackingMethod {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by both addData overloads.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTrackingData;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTrackingData;

    public DbTrackingMethod_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrackingData = new EntityInsertionAdapter<TrackingData>(__db) {
            @Override
            public String createQuery() {
                // A uid of 0 is bound as NULL through nullif, so an unsaved record is not written
                // under key 0. OR REPLACE overwrites a row that clashes on a unique key.
                return "INSERT OR REPLACE INTO `trackingMaster`(`uid`,`lat`,`lng`,`provider`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackingData value) {
                stmt.bindLong(1, value.getUid());
                // Latitude and longitude are stored as text, and a null value is stored as NULL.
                if (value.getLat() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLng());
                }
                if (value.getProvider() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProvider());
                }
                stmt.bindLong(5, value.getTime());
            }
        };
        this.__deletionAdapterOfTrackingData = new EntityDeletionOrUpdateAdapter<TrackingData>(__db) {
            @Override
            public String createQuery() {
                // Only uid identifies the row, so the other fields of a TrackingData passed to
                // deleteData are ignored.
                return "DELETE FROM `trackingMaster` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackingData value) {
                stmt.bindLong(1, value.getUid());
            }
        };
    }

    @Override
    public void addData(final TrackingData... data) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrackingData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void addData(final List<TrackingData> data) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrackingData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteData(final List<TrackingData> data) {
        __db.beginTransaction();
        try {
            // One delete runs per entity, and an entity with no matching uid deletes nothing. The
            // transaction makes the whole list go or stay together.
            __deletionAdapterOfTrackingData.handleMultiple(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TrackingData> getTrackingData() {
        // Ordered by uid and capped at fifty. With 120 rows, a call returns the fifty lowest uids
        // in rising order, and higher ones appear only after those rows are deleted.
        final String _sql = "SELECT * FROM trackingMaster order by uid asc limit 50";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final List<TrackingData> _result = new ArrayList<TrackingData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TrackingData _item;
                // Built with the no-argument constructor and filled through setters, one per
                // column.
                _item = new TrackingData();
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setProvider(_cursor.getString(_cursorIndexOfProvider));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
