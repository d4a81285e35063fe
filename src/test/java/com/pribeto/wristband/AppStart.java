/*
 * Launches the app from its launcher intent under Robolectric and then takes at most five more
 * hops through the activities that each screen starts. It stops at the last screen reached, prints
 * its class name and visible texts, and renders its decor view into a PNG. `startFromLauncher`
 * drives the run. `start` turns an explicit intent into a set-up activity, and `collectTexts`
 * walks the view tree depth first. The static `server` is shared by the whole class: it is started
 * before the test and stopped after it.
 */
package com.pribeto.wristband;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribeto.wristband.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does: the Application named in the manifest (Robolectric creates
 * it from the manifest), then the activity of the manifest's MAIN/LAUNCHER filter, with the backend
 * stand-in on loopback. Follows the screens the app itself starts, prints the one it reaches
 * (activity and visible texts) and saves it as target/start-screen.png.
 * Not part of the test suite; run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Static because the JUnit class hooks that start and stop it are static; it is assigned once
     * in startServer and read in stopServer.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no activity matching MAIN/LAUNCHER, which the assertion below
        // reports.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        Activity activity = start(intent);
        // Follows at most five hops, so a chain of screens that keep starting each other cannot
        // loop forever. The loop ends early once a screen starts nothing, or starts only an
        // implicit intent, which start() could not resolve to a class.
        for (int i = 0; i < 5; i++) {
            // Runs the tasks posted to the main looper, advancing its clock by up to 5 seconds, so
            // delayed navigation such as a timed splash screen gets to start its next activity.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = start(next);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts:" + texts);
        // Before layout the decor view can report 0 size, and createBitmap rejects a zero width or
        // height, so 480x800 is used as a fallback.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and are attached before they are read or drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Skips hidden views together with their subtrees. The root is always walked because its
        // parent is not a View.
        if (view.getVisibility() != View.VISIBLE && view.getParent() instanceof View) return;
        // TextViews holding empty text add nothing, so blank labels do not pad the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
