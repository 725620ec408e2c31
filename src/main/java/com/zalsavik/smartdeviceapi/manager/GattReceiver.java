/*
 * Turns the BLE layer's internal broadcasts into device-level broadcasts and keeps the manager's
 * connection state and characteristic fields current. A connection-state change is stored in
 * manager.connectState and, when it is connected or disconnected, sent on as
 * ACTION_DEVICE_CONNECTED or ACTION_DEVICE_DISCONNECTED. Service discovery looks for one vendor
 * service, stores its tx and rx characteristics on the manager, turns on rx notifications and
 * reports SERVICES_FOUND or SERVICES_NOTFOUND. A GATT failure is also reported as
 * SERVICES_NOTFOUND, and characteristic updates go to manager.broadcastCharacteristic. The
 * receiver keeps no state of its own; it reads and writes the manager's package-visible fields
 * directly.
 */
package com.zalsavik.smartdeviceapi.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.BluetoothService;

import java.util.List;

class GattReceiver extends BroadcastReceiver {

    /**
     * Manager whose fields this receiver updates and whose context sends every outgoing broadcast.
     */
    final SmartDeviceManager manager;

    GattReceiver(SmartDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_CONNECTIONSTATECHANGE"
                .equals(action)) {
            // A missing extra stores -1. Any state other than connected or disconnected, such as
            // connecting, is still stored but sends no broadcast.
            manager.connectState = intent.getIntExtra(
                    "com.zalsavik.smartdeviceapi.ble.EXTRA_STATE", -1);
            Log.i(SmartDeviceManager.tag, "Device Connection state changed, new state: "
                    + manager.connectState);

            if (manager.connectState == BluetoothGatt.STATE_CONNECTED) {
                Log.i(SmartDeviceManager.tag, "Device Connected.");
                Intent deviceIntent = new Intent(
                        "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED");
                manager.context.sendBroadcast(deviceIntent);
            } else if (manager.connectState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.i(SmartDeviceManager.tag, "Device Disconnected.");
                Intent deviceIntent = new Intent(
                        "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED");
                manager.context.sendBroadcast(deviceIntent);
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {
            // If the list is null or empty the handler returns early, so listeners get neither
            // SERVICES_FOUND nor SERVICES_NOTFOUND.
            List<BluetoothGattService> gattServices = manager.service.getSupportedGattServices();
            if (gattServices == null || gattServices.size() <= 0)
                return;
            for (BluetoothGattService gattService : gattServices) {
                // UUID.toString() yields lowercase hex, so the literal must stay lowercase to
                // match.
                if (gattService.getUuid().toString()
                        .equals("0783b03e-8535-b5a0-7140-a304d2495cb7")) {
                    Log.i(SmartDeviceManager.tag, "SMARTDEVICE Service found.");
                    manager.txCharacteristic = gattService
                            .getCharacteristic(BluetoothService.SMARTDEVICE_TX);
                    manager.rxCharacteristic = gattService
                            .getCharacteristic(BluetoothService.SMARTDEVICE_RX);
                    // Notifications are requested as soon as the service matches, before listeners
                    // hear that services were found.
                    manager.enableRxNotify(true);
                }
            }

            // Both characteristics must be present; a service lacking either one produces
            // SERVICES_NOTFOUND.
            if (manager.txCharacteristic != null && manager.rxCharacteristic != null) {
                Log.i(SmartDeviceManager.tag, "SMARTDEVICE Characteristic found.");
                Intent servicesfoundIntent = new Intent(
                        "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND");
                manager.context.sendBroadcast(servicesfoundIntent);
            } else {
                Log.i(SmartDeviceManager.tag,
                        "SMARTDEVICE Characteristic not found.");
                Intent servicesfoundIntent = new Intent(
                        "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND");
                manager.context.sendBroadcast(servicesfoundIntent);
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_FAILURE".equals(action)) {
            Log.i(SmartDeviceManager.tag,
                    "Unable to connect to Gatt.Device doesn't support Gatt");

            // The failure reuses the SERVICES_NOTFOUND action, so listeners see the same event as
            // a device without the vendor characteristics.
            Intent servicesfoundIntent = new Intent(
                    "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND");
            manager.context.sendBroadcast(servicesfoundIntent);
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_CHARACTERISTIC_UPDATED"
                .equals(action)) {
            String address = intent
                    .getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DEVICE_ADDRESS");
            String characteristicUUID = intent
                    .getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_UUID");
            byte[] data = intent
                    .getByteArrayExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_VALUE");

            Log.d(SmartDeviceManager.tag, "[address:" + address + ",uuid:" + characteristicUUID + "]");

            // Missing extras arrive here as null and are passed on unchanged.
            manager.broadcastCharacteristic(characteristicUUID, data, address);
        }
    }
}
