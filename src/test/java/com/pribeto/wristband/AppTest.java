package com.pribeto.wristband;

import com.pribeto.wristband.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: Robolectric creates the manifest's Application for each test; the backend
 * stand-in runs on loopback once for the whole run, because WebAPIManager fixes its clients' base
 * URLs when it is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = BackendServer.startForApp();
    }
}
