/*
 * Stand-in for com.lifesense.plugin.ble.data.bgm.BloodGlucose of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data.bgm;

/**
 * One glucose reading; utc is in seconds or milliseconds, as the meter sends it.
 */
public class BloodGlucose {
    private final long utc;
    private final float value;

    public BloodGlucose(long utc, float value) {
        this.utc = utc;
        this.value = value;
    }

    public long getUtc() {
        return utc;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "BloodGlucose{utc=" + utc + ", value=" + value + '}';
    }
}
