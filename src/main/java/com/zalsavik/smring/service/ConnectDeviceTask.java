/*
 * Reconnects to the stored ring: it reloads the ring and, when there is an address, a bond and a
 * device manager, asks the manager to connect. A false result reposts this same task on
 * retryHandler a second later.
 */
package com.zalsavik.smring.service;

import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smring.beans.ServiceLog;

class ConnectDeviceTask implements Runnable {
    final SmartRingService service;

    ConnectDeviceTask(SmartRingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Reloading on every pass lets each retry see the current stored address and bond state.
        this.service.smartRing.load();
        if (this.service.smartRing.getAddress() != null && this.service.smartRing.isBonded() && this.service.smartDeviceManager != null) {
            Log.i("SmartRingService", "Try Connect Device:" + this.service.smartRing.getAddress());
            ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "Try Connect Device:" + this.service.smartRing.getAddress());
            try {
                if (!this.service.smartDeviceManager.connect(this.service.smartRing.getAddress(), false)) {
                    Log.w("SmartRingService", "Cannot Connect Device: " + this.service.smartRing.getAddress());
                    // Retries every second until connect returns true or throws; a thrown
                    // SmartDeviceException is only logged and ends the loop.
                    this.service.retryHandler.postDelayed(this, 1000);
                }
            } catch (SmartDeviceException e) {
                e.printStackTrace();
            }
        }
    }
}
