/*
 * Registers a one-shot receiver for scan-results-available on the application context, then starts
 * a scan. On its first call, the receiver unregisters itself and broadcasts the results through
 * sendResults. MultipleScan also calls sendResults on its own timer. Listeners get DISPLAY_EVENT
 * with the SSID list in both cases.
 */
package com.pribeto.wristband.vibwifilib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts one Wi-Fi scan and, when its results arrive, broadcasts them once as DISPLAY_EVENT.
 */
public class SingleScan {
    /**
     * Action of the broadcast that carries the list; receivers filter on this string.
     */
    public static final String DISPLAY_EVENT = "com.websmithing.broadcasttest.displayevent";

    public SingleScan(Context context) {
        // The application context lives as long as the app, so the receiver stays registered even
        // if the caller finishes before results come.
        final Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering on the first delivery makes each SingleScan report exactly one
                // result set.
                appContext.unregisterReceiver(this);
                sendResults(appContext);
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).startScan();
    }

    /**
     * Broadcasts the last scan results as "wifilist", an ArrayList of maps holding "SSID", as
     * WifiNetworksListAdapter reads them.
     */
    static void sendResults(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Each ScanResult becomes one map holding only its SSID. Repeated names and empty SSIDs
        // are kept, just as the WifiManager lists them.
        for (ScanResult result : wifiManager.getScanResults()) {
            HashMap<String, String> item = new HashMap<>();
            item.put("SSID", result.SSID);
            list.add(item);
        }
        // ArrayList and HashMap are both Serializable, so the list travels as a serializable
        // extra.
        context.sendBroadcast(new Intent(DISPLAY_EVENT).putExtra("wifilist", list));
    }
}
