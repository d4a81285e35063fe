package com.pribeto.wristband;

import androidx.room.RoomDatabase;

import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.server.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the job tests: Robolectric creates the manifest's Application for each test; the backend
 * stand-in runs on loopback once for the whole run, because WebAPIManager fixes its clients' base
 * URLs when it is loaded. DbManager opens its database once per run as well, so each test starts
 * from empty tables.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = BackendServer.startForApp();
    }

    @Before
    public void emptyDatabase() throws Exception {
        DbManager.getInstance();
        Field db = DbManager.class.getDeclaredField("sDb");
        db.setAccessible(true);
        Thread clear = new Thread(((RoomDatabase) db.get(null))::clearAllTables);
        clear.start();
        clear.join();
    }
}
