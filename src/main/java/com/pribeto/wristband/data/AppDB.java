/*
 * Abstract Room database type. Callers get each data-access object through one of its
 * parameterless abstract accessors rather than constructing it. Room's generated subclass supplies
 * the implementations.
 */
package com.pribeto.wristband.data;

import androidx.room.RoomDatabase;

public abstract class AppDB extends RoomDatabase {
    public abstract DbMethod dbMethod();
    public abstract DbDailyMethod dbDailyMethod();

    public abstract DbActivityDetail dbActivityDetail();
    public abstract DbTrackingMethod dbTrackingMethod();
    public abstract DbBleConnectionDetail dbBleConnectionDetail();
    public abstract DbPairedBandData pairedBandMethod();
    public abstract DDEventMethod ddEventMethod();
    public abstract DbPendingEventMethod dbPendingEventMethod();
    public abstract DbAlertSchedulerDetail dbAlertSchedulerDetail();
    public abstract DbNotificationMethod dbNotificationMethod();
    public abstract DbECGMethod dbECGMethod();
    public abstract DbReminderMethod dbReminderMethod();
    public abstract DbEventMethod dbEventMethod();
    public abstract DbWB200ECG wb200ECGMethod();
}
