/*
 * Drives reconnection for BluetoothService from broadcasts. The system's per-minute time tick
 * polls the link, and the two reconnect actions sent by GattCallback connect at once. The adapter
 * turning on refreshes the service's manager and adapter handles. Every reconnect path is skipped
 * while service.isReconnectEnabled() is false. The tick path shares the static
 * BluetoothService.reconnectCount and gattStatus with the rest of the package, so after a failure
 * status of 133 the next disconnected tick reconnects at once with connect(address, false) instead
 * of waiting three ticks.
 */
package com.zalsavik.smartdeviceapi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reconnect receiver.
 */
class ReconnectReceiver extends BroadcastReceiver {

    /**
     * Service whose address, manager, adapter and GATT handle are read here, and whose connect
     * method starts each reconnect.
     */
    final BluetoothService service;

    /**
     * Number of disconnected ticks to wait before reconnecting; it is recomputed on every tick
     * before use, 1 after status 133 and 3 otherwise.
     */
    private int retryCount = 3;

    ReconnectReceiver(final BluetoothService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if (action.equals(Intent.ACTION_TIME_TICK)) {
            Log.d(BluetoothService.TAG, "#######ACTION_TIME_TICK (" + BluetoothService.reconnectCount + ")#####");
            if (!service.isReconnectEnabled()) {
                Log.i(BluetoothService.TAG, "Current Unwant to Reconnect");
                return;
            }
            if (BluetoothService.gattStatus == 133) {
                retryCount = 1;
            } else {
                retryCount = 3;
            }
            // Without an address, manager or adapter, the tick only logs and no reconnect is
            // attempted.
            if (service.mBluetoothDeviceAddress == null || service.mBluetoothManager == null || service.mBluetoothAdapter == null) {
                Log.e(BluetoothService.TAG, "ERROR: " + "mBluetoothDeviceAddress: " + service.mBluetoothDeviceAddress + " mBluetoothManager: " + service.mBluetoothManager
                        + " mBluetoothAdapter: " + service.mBluetoothAdapter + " mBluetoothGatt: " + service.mBluetoothGatt);

            } else {
                Log.d(BluetoothService.TAG, "Waiting for DeviceAddress: " + service.mBluetoothDeviceAddress);
                // With no GATT handle, a reconnect is tried on every tick that finds the device
                // not connected, without touching the counter.
                if (service.mBluetoothGatt == null) {
                    final int currentConnectionState = service.mBluetoothManager.getConnectionState(
                            service.mBluetoothAdapter.getRemoteDevice(service.mBluetoothDeviceAddress), BluetoothProfile.GATT);
                    if (currentConnectionState != BluetoothProfile.STATE_CONNECTED) {
                        Log.d(BluetoothService.TAG, "mBluetoothGatt is null Reconnect Device : " + service.mBluetoothDeviceAddress);
                        service.connect(service.mBluetoothDeviceAddress, true);
                    } else {
                        Log.e(BluetoothService.TAG, "Current Device : " + service.mBluetoothDeviceAddress
                                + " is Connected, But we can do anything with it.");
                    }
                } else {
                    final int currentConnectionState = service.mBluetoothManager.getConnectionState(
                            service.mBluetoothAdapter.getRemoteDevice(service.mBluetoothDeviceAddress), BluetoothProfile.GATT);
                    // Example with status 8: retryCount is 3, so ticks one and two only raise the
                    // counter, and the third resets it to 0, closes the old handle and reconnects;
                    // after status 133 the first tick does this.
                    if (currentConnectionState != BluetoothProfile.STATE_CONNECTED) {
                        BluetoothService.reconnectCount = BluetoothService.reconnectCount + 1;
                        if (BluetoothService.reconnectCount >= retryCount) {
                            Log.d(BluetoothService.TAG, "Now Device is DisConnected, Do reconnect...");
                            BluetoothService.reconnectCount = 0;
                            service.mBluetoothGatt.close();

                            if (BluetoothService.gattStatus == 133) {
                                service.connect(service.mBluetoothDeviceAddress, false);
                            } else {
                                service.connect(service.mBluetoothDeviceAddress, true);
                            }
                        } else {
                            Log.d(BluetoothService.TAG, "Now we have connected Device or Waiting for Device");
                        }
                    } else {
                        Log.d(BluetoothService.TAG, "Now we have connected Device or Waiting for Device");
                    }
                }
            }
        } else if (action.equals("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_RECONNECT")) {
            Log.d(BluetoothService.TAG, "#######ACTION_DEVICE_RECONNECT (" + BluetoothService.reconnectCount + ")#####");
            if (!service.isReconnectEnabled()) {
                Log.i(BluetoothService.TAG, "Current Unwant to Reconnect");
                return;
            }
            // The counter is reset so the tick path starts counting afresh after this direct
            // reconnect.
            BluetoothService.reconnectCount = 0;
            service.connect(service.mBluetoothDeviceAddress, true);
        } else if (action.equals("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_ERROR_RECONNECT")) {
            Log.d(BluetoothService.TAG, "#######ACTION_DEVICE_ERROR_RECONNECT (" + BluetoothService.reconnectCount + ")#####");
            if (!service.isReconnectEnabled()) {
                Log.i(BluetoothService.TAG, "Current Unwant to Reconnect");
                return;
            }
            // The error action always reconnects with false, as the tick path does after status
            // 133.
            BluetoothService.reconnectCount = 0;
            service.connect(service.mBluetoothDeviceAddress, false);
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The default of -1 matches no case, so an intent without the extra is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Log.d(BluetoothService.TAG, "BluetoothAdapter State: " + state);
            switch (state) {

            case BluetoothAdapter.STATE_ON:
                // Reinitialize mBluetoothManager and mAdapter
                Log.i(BluetoothService.TAG, "ReInitialize BluetoothManager");
                // Only STATE_ON is handled; if the manager comes back null, the old adapter
                // reference is left in place.
                service.mBluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
                if (service.mBluetoothManager != null) {
                    Log.i(BluetoothService.TAG, "ReInitialize BluetoothAdapter");
                    service.mBluetoothAdapter = service.mBluetoothManager.getAdapter();
                }
                break;
            default:
                break;
            }
        }
    }
}
