package com.zalsavik.smring.service;

import android.content.Intent;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;

/**
 * Requests one more reading, which returns through onBatteryValueReceived. After 12 requests on the shared
 * counter, the current level is accepted without a threshold check.
 */
class BatteryPollTask implements Runnable {
    final DeviceCallback callback;

    BatteryPollTask(DeviceCallback callback) {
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
            this.callback.service.smartRing.updateOrgBatteryLevel();
            this.callback.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE"));
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        }
    }
}
