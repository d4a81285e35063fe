package com.pribeto.wristband.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribeto.wristband.AppState;

/**
 * One preference file, opened on first use from AppState.sContext, so AppState.sContext must be
 * set before the first getInstance call.
 */
public class SharePreferenceManager {

    private static SharePreferenceManager sInstance;

    private final SharedPreferences mPreferences;
    // One editor for all callers: values put without apply or commit are saved by the next apply
    // or commit of any caller.
    private final SharedPreferences.Editor mEditor;

    private SharePreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static synchronized SharePreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferenceManager(AppState.sContext);
        }
        return sInstance;
    }

    public SharedPreferences getSharePreference() {
        return mPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }
}
