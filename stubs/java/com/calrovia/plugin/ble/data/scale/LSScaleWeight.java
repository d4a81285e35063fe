/*
 * Stand-in for com.calrovia.plugin.ble.data.scale.LSScaleWeight of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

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
