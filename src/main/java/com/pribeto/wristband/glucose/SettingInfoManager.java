/*
 * Stores each key's paired LSDeviceInfo list as one Gson JSON string in a private preference file.
 * A save first deletes every entry with the same broadcast id, then reads the list again and
 * appends the new device, so afterwards that id appears once under the key, last in the list. A
 * delete rewrites the list without the matching ids and drops the key once nothing is left.
 */
package com.pribeto.wristband.glucose;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lifesense.plugin.ble.data.LSDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the paired SDK devices as a JSON list per key (Constants.KEY_BPCUFF, "Glucose") in their
 * own preference file.
 */
public class SettingInfoManager {
    private static final String PREFS_PAIRED_DEVICES = "PREFS_PAIRED_DEVICES";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_PAIRED_DEVICES, Context.MODE_PRIVATE);
    }

    /**
     * Returns null, never an empty list, when nothing is paired under key.
     */
    public static List<LSDeviceInfo> getPairedDeviceInfo(Context context, String key) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        List<LSDeviceInfo> list = new Gson().fromJson(json, new TypeToken<List<LSDeviceInfo>>() {
        }.getType());
        // Gson yields null for a stored "null", and an empty list is also mapped to null, so
        // callers test one case.
        return list == null || list.isEmpty() ? null : list;
    }

    /**
     * Stores info under key, replacing a device with the same broadcast id.
     */
    public static void savePairedDeviceInfo(Context context, LSDeviceInfo info, String key) {
        // The delete has already committed its write, so the read on the next line sees the list
        // without the old copy.
        deletePairedDeviceInfo(context, info.getBroadcastID(), key);
        List<LSDeviceInfo> list = getPairedDeviceInfo(context, key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(info);
        getPreferences(context).edit().putString(key, new Gson().toJson(list)).commit();
    }

    public static void deletePairedDeviceInfo(Context context, String broadcastId, String key) {
        List<LSDeviceInfo> list = getPairedDeviceInfo(context, key);
        if (list == null) {
            return;
        }
        List<LSDeviceInfo> kept = new ArrayList<>();
        for (LSDeviceInfo info : list) {
            // TextUtils.equals treats two nulls as equal, so a null broadcastId removes the
            // entries whose id is null.
            if (!TextUtils.equals(broadcastId, info.getBroadcastID())) {
                kept.add(info);
            }
        }
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Removing the key, rather than writing "[]", lets the read return null straight from the
        // missing string.
        if (kept.isEmpty()) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(kept));
        }
        editor.commit();
    }
}
