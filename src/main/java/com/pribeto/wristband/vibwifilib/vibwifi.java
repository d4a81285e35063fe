/*
 * Front end for Wi-Fi work: repeated scans run in the MultipleScan service, while single scans and
 * connections are started by constructing SingleScan or Connect.
 */
package com.pribeto.wristband.vibwifilib;

import android.content.Context;
import android.content.Intent;

public class vibwifi {

    public void StartScan(Context context,int interval)
    {
        Intent intent = new Intent(context, MultipleScan.class);
        // The extra key is spelled intervel, and the interval can only be read back under that
        // exact key.
        intent.putExtra("intervel",interval);
        context.startService(intent);
    }

    public void StopScan(Context context)
    {
        Intent intent = new Intent(context, MultipleScan.class);
        context.stopService(intent);
    }

    public void singlescan(Context context)
    {
        new SingleScan(context);
    }

    public void connectwifi(Context context,String ap,String pw)
    {
        new Connect(context,ap,pw);
    }
}
