/*
 * Re-reads the battery level after onBatteryValueReceived sees a jump of 10 or more from the org
 * level outside the first minute after certification. Each run requests one more reading. After 12
 * requests on the shared batteryPollCount, it resets the counter and accepts the current level.
 */
package com.zalsavik.smring.service;

import android.content.Intent;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;

class BatteryRetryTask implements Runnable {
    final DeviceCallback callback;

    BatteryRetryTask(DeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (SmartRingService.batteryPollCount < 12) {
                this.callback.service.firmwareInfoModule.readBatteryLevel();
                SmartRingService.batteryPollCount++;
                return;
            }
            SmartRingService.batteryPollCount = 0;
            // Runs before updateOrgBatteryLevel, the same order the accepting paths of
            // onBatteryValueReceived use.
            this.callback.checkBatteryThresholds();
            this.callback.service.smartRing.updateOrgBatteryLevel();
            this.callback.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE"));
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        }
    }
}
