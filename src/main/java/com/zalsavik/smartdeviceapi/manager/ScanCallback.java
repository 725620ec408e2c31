/*
 * Adapts the platform LE scan callback so every advertisement seen, with its raw scan record and
 * signal strength, goes to the manager's checkRestrictedDevice.
 */
package com.zalsavik.smartdeviceapi.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ScanCallback implements BluetoothAdapter.LeScanCallback {

    final SmartDeviceManager manager;

    ScanCallback(SmartDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(
            final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // The argument order differs from the callback's: scanRecord comes before rssi.
        manager.checkRestrictedDevice(device, scanRecord, rssi);
    }
}
