/*
 * Stand-in for com.lifesense.plugin.ble.data.bgm.BGRemoveSetting of the LifeSense BLE
 * device SDK, which no registry serves.
 */
package com.lifesense.plugin.ble.data.bgm;

import com.lifesense.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Asks a glucometer to delete the readings it stores.
 */
public class BGRemoveSetting extends LSDeviceSyncSetting {
}
