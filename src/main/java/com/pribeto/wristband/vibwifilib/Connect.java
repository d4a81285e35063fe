/*
 * Does all of its work in the constructor: it builds a WifiConfiguration, adds it to the system,
 * and switches the phone over to it.
 */
package com.pribeto.wristband.vibwifilib;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the network ssid: WPA with password, or an open network when password is empty.
 */
public class Connect {

    public Connect(Context context, String ssid, String password) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // The framework expects an SSID and passphrase given as plain text to be wrapped in double
        // quotes.
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.length() == 0) {
            // Key management NONE marks the network as open.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = wifiManager.addNetwork(config);
        wifiManager.disconnect();
        // Disconnecting first, then enabling with true to disable all other networks, makes the
        // phone join this network instead of staying on the current one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }
}
