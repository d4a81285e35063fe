/*
 * Stand-in for com.lifesense.plugin.ble.data.scale.LSScaleWeight of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data.scale;

import com.lifesense.plugin.ble.data.IDeviceData;

/**
 * One scale reading in kg.
 */
public class LSScaleWeight implements IDeviceData {
    private final double weight;

    public LSScaleWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "LSScaleWeight{weight=" + weight + '}';
    }
}
