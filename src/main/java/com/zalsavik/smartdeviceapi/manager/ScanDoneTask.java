/*
 * Ends a scan and reports what it found: it stops scanning on the manager, then passes the sorted
 * and deduplicated scan results to the caller's ListCallback.
 */
package com.zalsavik.smartdeviceapi.manager;

import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.ListCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.util.ItemSorter;

class ScanDoneTask implements Runnable {

    final SmartDeviceManager manager;
    private final ListCallback callback;

    ScanDoneTask(SmartDeviceManager manager, ListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A failure to stop is only printed, and the results are still delivered.
            manager.stopScan();
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        }
        Log.i(SmartDeviceManager.tag, "mBluetoothcallback.onDeviceScaned");
        // If the results are null, the callback is never invoked.
        if (manager.scanResults != null) {
            callback.onDevicesFound(ItemSorter.sortAndDedupe(manager.scanResults));
        }
    }
}
