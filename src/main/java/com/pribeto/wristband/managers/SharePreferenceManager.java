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

    private final Context mContext;
    private final SharedPreferences mPreferences;
    // One editor for all callers: values put without apply or commit are saved by the next apply
    // or commit of any caller.
    private final SharedPreferences.Editor mEditor;

    private SharePreferenceManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * AppState.sContext may be an activity; the file is opened again only for a new application.
     */
    public static synchronized SharePreferenceManager getInstance() {
        Context context = AppState.sContext.getApplicationContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new SharePreferenceManager(context);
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
