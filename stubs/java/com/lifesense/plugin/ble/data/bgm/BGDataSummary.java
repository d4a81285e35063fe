/*
 * Stand-in for com.lifesense.plugin.ble.data.bgm.BGDataSummary of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data.bgm;

import com.lifesense.plugin.ble.data.IDeviceData;

import java.util.List;

/**
 * The readings a glucometer hands over in one sync.
 */
public class BGDataSummary implements IDeviceData {
    private final List<BloodGlucose> items;

    public BGDataSummary(List<BloodGlucose> items) {
        this.items = items;
    }

    public List<BloodGlucose> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "BGDataSummary{items=" + items + '}';
    }
}
