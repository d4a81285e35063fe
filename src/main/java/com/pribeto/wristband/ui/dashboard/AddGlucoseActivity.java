/*
 * The BP cuff screen, reused for the glucose meter.
 */
package com.pribeto.wristband.ui.dashboard;

import com.lifesense.plugin.ble.data.LSDeviceType;

import java.util.Collections;

/**
 * "Add glucose": AddOmronBPActivity for the glucose meter.
 */
public class AddGlucoseActivity extends AddOmronBPActivity {
    {
        // This block runs after the superclass field initializers, so it overrides their BP cuff
        // defaults before onCreate reads them.
        mKey = "Glucose";
        mDeviceName = "glucose meter";
        mDeviceTypes = Collections.singletonList(LSDeviceType.BloodGlucoseMeter);
    }
}
