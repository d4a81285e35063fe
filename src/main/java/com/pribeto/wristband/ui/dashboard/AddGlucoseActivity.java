package com.pribeto.wristband.ui.dashboard;

/**
 * "Add glucose": AddOmronBPActivity for the paired glucose meter.
 */
public class AddGlucoseActivity extends AddOmronBPActivity {
    {
        mKey = "Glucose";
        mDeviceName = "glucose meter";
    }
}
