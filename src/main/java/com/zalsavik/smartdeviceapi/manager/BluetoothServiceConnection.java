package com.zalsavik.smartdeviceapi.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.BluetoothService;

/**
 * Links the manager to the Bluetooth service's lifecycle. On connect it stores the service's
 * static instance in the manager, registers the manager's GATT receiver for the actions of
 * createGattIntentFilter, and broadcasts a manager-ready action. On disconnect it clears the
 * service and unregisters that receiver. getInstance and the manager's other calls depend on the
 * stored service.
 */
class BluetoothServiceConnection implements ServiceConnection {

    final SmartDeviceManager manager;

    BluetoothServiceConnection(SmartDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.i(SmartDeviceManager.tag, "onServiceConnected");
        // getInstance binds again while unbound, so a second connection can arrive: the receiver
        // is registered and ready broadcast once.
        if (manager.service != null) {
            return;
        }
        // The bound IBinder is not used; the service comes from BluetoothService's static
        // instance, so that field must already be set or the manager stays unconnected.
        manager.service = BluetoothService.instance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager.context.registerReceiver(manager.gattReceiver, SmartDeviceManager.createGattIntentFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            manager.context.registerReceiver(manager.gattReceiver, SmartDeviceManager.createGattIntentFilter());
        }
        manager.context.sendBroadcast(new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_MANAGER_READY"));
        Log.i(SmartDeviceManager.tag, "Connect to BluetoothService.");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.i(SmartDeviceManager.tag, "onServiceDisconnected");
        manager.service = null;
        // Matches the registration made in onServiceConnected.
        manager.context.unregisterReceiver(manager.gattReceiver);
        Log.i(SmartDeviceManager.tag, "Disconnect to BluetoothService.");
    }
}
