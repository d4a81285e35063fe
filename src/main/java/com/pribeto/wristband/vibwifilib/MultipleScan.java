/*
 * Service that keeps rescanning on a Handler bound to the thread that created it, until the
 * service is destroyed. Each run first broadcasts what the last scan left in the WifiManager, then
 * starts a new scan and posts itself again. Results therefore arrive one interval after the scan
 * that produced them.
 */
package com.pribeto.wristband.vibwifilib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

/**
 * Scans every "intervel" milliseconds until stopped, broadcasting the results of the previous
 * scan each time, as SingleScan does once.
 */
public class MultipleScan extends Service {
    private final Handler mHandler = new Handler();
    private int mInterval;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            SingleScan.sendResults(MultipleScan.this);
            ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).startScan();
            mHandler.postDelayed(this, mInterval);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to 3000 ms when the extra is missing. Every start command replaces the interval
        // and restarts the loop at once. Removing the pending run first keeps a single loop going.
        mInterval = intent.getIntExtra("intervel", 3000);
        mHandler.removeCallbacks(mScan);
        mHandler.post(mScan);
        // With START_NOT_STICKY, the service is not restarted if its process is killed, so the
        // loop stays stopped until the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the pending run ends the loop. Without it, the runnable would keep scanning
        // after the service is gone.
        mHandler.removeCallbacks(mScan);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
