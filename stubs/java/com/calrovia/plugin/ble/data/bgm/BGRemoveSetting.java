/*
 * Stand-in for com.calrovia.plugin.ble.data.bgm.BGRemoveSetting of the Calrovia BLE
 * device SDK, which no registry serves.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Asks a glucometer to delete the readings it stores.
 */
public class BGRemoveSetting extends LSDeviceSyncSetting {
}
