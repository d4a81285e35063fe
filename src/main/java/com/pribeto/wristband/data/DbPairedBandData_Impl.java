/*
 * Saves and looks up PairedBandData rows in the PairedBandData table of a RoomDatabase. An insert
 * adapter and an update adapter are built once in the constructor and reused. addData and update
 * each run their whole batch in one transaction. selectPairedBand reads at most one row for a
 * patient email on the calling thread.
 */
package com.pribeto.wristband.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DbPairedBandData_Impl implements DbPairedBandData {
  private final RoomDatabase db;

  private final EntityInsertionAdapter pairedBandInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter pairedBandUpdateAdapter;

  public DbPairedBandData_Impl(RoomDatabase db) {
    this.db = db;
    this.pairedBandInsertionAdapter = new EntityInsertionAdapter<PairedBandData>(db) {
      @Override
      public String createQuery() {
        // nullif stores a uid of 0 as NULL so the table assigns the key. An existing nonzero uid
        // makes OR REPLACE replace that row.
        return "INSERT OR REPLACE INTO `PairedBandData`(`uid`,`patientEmail`,`bandName`,`bandAddress`,`bandFirmWare`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PairedBandData value) {
        // Parameter positions must stay in step with the column list above.
        stmt.bindLong(1, value.getUid());
        if (value.getPatientEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPatientEmail());
        }
        if (value.getBandName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBandName());
        }
        if (value.getBandAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBandAddress());
        }
        // bandFirmWare is written as a long but read back with getInt.
        stmt.bindLong(5, value.getBandFirmWare());
      }
    };
    this.pairedBandUpdateAdapter = new EntityDeletionOrUpdateAdapter<PairedBandData>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a unique-constraint clash with another row deletes that other row
        // instead of failing.
        return "UPDATE OR REPLACE `PairedBandData` SET `uid` = ?,`patientEmail` = ?,`bandName` = ?,`bandAddress` = ?,`bandFirmWare` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PairedBandData value) {
        stmt.bindLong(1, value.getUid());
        if (value.getPatientEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPatientEmail());
        }
        if (value.getBandName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBandName());
        }
        if (value.getBandAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBandAddress());
        }
        stmt.bindLong(5, value.getBandFirmWare());
        // The sixth parameter selects the row by its unchanged uid.
        stmt.bindLong(6, value.getUid());
      }
    };
  }

  @Override
  public void addData(PairedBandData... pairedBandDatas) {
    // A failure on any item rolls back every item of the call.
    db.beginTransaction();
    try {
      pairedBandInsertionAdapter.insert(pairedBandDatas);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(PairedBandData... pairedBandDatas) {
    db.beginTransaction();
    try {
      pairedBandUpdateAdapter.handleMultiple(pairedBandDatas);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public PairedBandData selectPairedBand(String patientEmail) {
    // LIMIT 1 has no ORDER BY, so when several rows share an email, the query does not fix which
    // one is returned.
    final String _sql = "SELECT * FROM PairedBandData where patientEmail=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email is bound as NULL; patientEmail = NULL is never true in SQL, so the method then
    // returns null.
    if (patientEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, patientEmail);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfPatientEmail = _cursor.getColumnIndexOrThrow("patientEmail");
      final int _cursorIndexOfBandName = _cursor.getColumnIndexOrThrow("bandName");
      final int _cursorIndexOfBandAddress = _cursor.getColumnIndexOrThrow("bandAddress");
      final int _cursorIndexOfBandFirmWare = _cursor.getColumnIndexOrThrow("bandFirmWare");
      final PairedBandData _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPatientEmail;
        _tmpPatientEmail = _cursor.getString(_cursorIndexOfPatientEmail);
        final String _tmpBandName;
        _tmpBandName = _cursor.getString(_cursorIndexOfBandName);
        final String _tmpBandAddress;
        _tmpBandAddress = _cursor.getString(_cursorIndexOfBandAddress);
        final int _tmpBandFirmWare;
        _tmpBandFirmWare = _cursor.getInt(_cursorIndexOfBandFirmWare);
        // The constructor takes four values; uid is set separately afterwards.
        _result = new PairedBandData(_tmpPatientEmail,_tmpBandName,_tmpBandAddress,_tmpBandFirmWare);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
      } else {
        // No matching row gives null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
