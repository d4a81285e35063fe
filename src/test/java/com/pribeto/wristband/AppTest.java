package com.pribeto.wristband;

import com.pribeto.wristband.server.BackendServer;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Android creates the manifest's FirebaseInitProvider as the app's process starts; Robolectric does not. */
    @Before
    public void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
    }
}
