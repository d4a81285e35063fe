package com.pribeto.wristband.live_qc;

import android.os.Bundle;

import com.pribeto.wristband.WistbandApplication;

/**
 * The live QC call screen that call notifications and alarms open. It runs the same call flow as
 * LiveQcActivity (same layout and extras) and registers itself with the application as the
 * WebRTC-variant call screen.
 */
public class LiveQcActivityWEBRTC extends LiveQcActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WistbandApplication) getApplication()).startLiveQC(this);
    }
}
