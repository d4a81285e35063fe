/*
 * Applies keep-screen-on and show-over-lock-screen window flags to chosen activity classes as each
 * is created, through one lifecycle callback registered with the application. init fills a shared
 * class set that the callback reads under the same lock, so the list can be swapped while
 * activities are starting.
 */
package com.pribeto.wristband.services;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the listed activities on screen on a tablet: each one, when created, keeps the screen on
 * and shows over the lock screen. init may be called again; the list is then replaced, not
 * registered twice.
 */
public class StayWoke {

    /**
     * Guarded by its own monitor: both init and the callback lock on this set before touching it.
     */
    private static final Set<Class<?>> sActivities = new HashSet<>();

    private static Application.ActivityLifecycleCallbacks sCallbacks;

    /** The application the callbacks are registered with. */
    private static Application sApplication;

    public static void init(Application application, Class<?>... activities) {
        synchronized (sActivities) {
            // Clearing first makes each call replace the list. A call with no classes leaves it
            // empty, so no activity gets the flags, though the callback stays registered.
            sActivities.clear();
            sActivities.addAll(Arrays.asList(activities));
        }
        // A repeat call with the same application only swaps the list and keeps the existing
        // callback, so no activity gets its flags from two callbacks.
        if (sCallbacks != null && sApplication == application) {
            return;
        }
        sApplication = application;
        sCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                boolean listed;
                synchronized (sActivities) {
                    // The match is on the exact class, so a subclass of a listed activity is not
                    // matched.
                    listed = sActivities.contains(activity.getClass());
                }
                if (listed) {
                    // Flags are added at creation only. An activity already created when init runs
                    // keeps its current window flags.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(sCallbacks);
    }
}
