/*
 * Turns GATT events from the Bluetooth stack into actions for the owning BluetoothService. Most
 * results become broadcasts limited to the service's own package. Notifications on one
 * characteristic and completed writes on three others go straight to the static
 * BluetoothService.statusListener. Connection changes record the status in the static
 * BluetoothService.gattStatus; unless service discovery starts, they close the GATT handle and
 * broadcast a reconnect request that ReconnectReceiver acts on. A successful connection is
 * followed by discoverServices, and onServicesDiscovered then either announces the services or
 * tears down and asks for a reconnect.
 */
package com.zalsavik.smartdeviceapi.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smring.beans.ServiceLog;

import java.math.BigInteger;
import java.util.UUID;

/**
 * Implements callback methods for GATT events that the app cares about. For
 * example,connection change and services discovered.
 */
class GattCallback extends BluetoothGattCallback {

    /**
     * Owning service; it supplies the package name, context, tracked device address and event id
     * map that the callbacks use.
     */
    final BluetoothService service;

    GattCallback(final BluetoothService service) {
        this.service = service;
    }

    /**
     * Setting the package means the intent is delivered only to receivers in this app's package.
     */
    private void broadcast(final Intent intent) {
        intent.setPackage(service.getPackageName());
        service.sendBroadcast(intent);
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        Log.i(BluetoothService.TAG, "onCharacteristicChanged");
        final UUID uuid = characteristic.getUuid();
        final String uuidString = uuid.toString();
        if (uuidString.equals("5f78df94-798c-46f5-990a-b3eb6a065c88")) {
            // The value bytes are read as a signed big-endian two's complement number, and
            // intValue keeps the low 32 bits, so bytes 0x00 0x15 give 21; an empty value makes the
            // constructor throw.
            final BigInteger bi = new BigInteger(characteristic.getValue());
            final int n = bi.intValue();
            // Formats as hex with a 0x prefix, left-padded with spaces to width 10, which is why
            // every comparison below trims first.
            final String str = String.format("%#10x", n);
            // 0x2 reports status and 0x10 is ignored. Any other value becomes a key into mEventIds
            // (a value with a letter digit matches none) and is reported as an event.
            if (str.trim().equals("0x2")) {
                BluetoothService.statusListener.onStatusReceived();
            } else if (!str.trim().equals("0x10")) {
                String digits = str.trim().replace("0x", "");
                // The hex digits are parsed as decimal, so 21 (0x15) looks up key 15, while a
                // negative value such as 0xffffffff has letter digits and maps to -1.
                final int num = digits.matches("[0-9]+") ? Integer.parseInt(digits) : -1;
                String eventId = service.mEventIds.get(num);
                Log.i(BluetoothService.TAG, "" + eventId);
                BluetoothService.statusListener.onEvent(eventId);
            }
        } else {
            // Changes on every other characteristic are broadcast with their uuid, raw value and
            // device address.
            final Intent intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_CHARACTERISTIC_UPDATED");
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_UUID",
                    characteristic.getUuid().toString());
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_VALUE", characteristic.getValue());
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DEVICE_ADDRESS", gatt.getDevice().getAddress());
            broadcast(intent);
        }
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
            final int status) {
        Log.i(BluetoothService.TAG, "onCharacteristicRead");
        // Failed reads are only logged; successful ones use the same action and extras as the
        // notification broadcast above.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            final Intent intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_CHARACTERISTIC_UPDATED");
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_UUID",
                    characteristic.getUuid().toString());
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_VALUE", characteristic.getValue());
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DEVICE_ADDRESS", gatt.getDevice().getAddress());
            broadcast(intent);
        }
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
            final int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        // Only successful writes to these three characteristics signal completion; failed writes
        // and writes anywhere else reach no listener.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic.getUuid().toString().equals("8082caa8-41a6-4021-91c6-56f9b954cc34")) {
                BluetoothService.statusListener.onWriteComplete();
            } else if (characteristic.getUuid().toString().equals("9d84b9a3-000c-49d8-9183-855b673fda31")) {
                BluetoothService.statusListener.onWriteComplete();
            } else if (characteristic.getUuid().toString().equals("457871e8-d516-4ca1-9116-57d0b17b9cb2")) {
                BluetoothService.statusListener.onWriteComplete();
            }
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        // Stored first so that the error branch below and ReconnectReceiver's next tick see this
        // status; for example, 133 cuts the tick retries to one.
        BluetoothService.gattStatus = status;
        Log.i(BluetoothService.TAG, "onConnectionStateChange gatt: " + gatt + " status: " + status + " newState: " + newState);
        Log.i(BluetoothService.TAG, "onConnectionStateChange Current Device: " + gatt.getDevice());
        ServiceLog.getInstance(service.mContext).print(BluetoothService.TAG, "onConnectionStateChange: " + gatt + " status: " + status + " newState: " + newState);
        // Indicates the state change
        if (gatt.getDevice().getAddress().equals(service.mBluetoothDeviceAddress.toString())) {
            // Only the tracked device's state is broadcast. For other devices the success branch
            // does nothing, but the error branch below still closes that handle and asks for a
            // reconnect.
            final Intent intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_CONNECTIONSTATECHANGE");
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_STATE", newState);
            broadcast(intent);
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {

            Log.i(BluetoothService.TAG, "mBluetoothDeviceAddress : " + service.mBluetoothDeviceAddress);
            if (gatt.getDevice().getAddress().equals(service.mBluetoothDeviceAddress.toString())) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i(BluetoothService.TAG, "Connected from GATT server.");
                    // When discovery starts, the handle stays open and the flow continues in
                    // onServicesDiscovered; every other outcome falls through to close it.
                    if (gatt.discoverServices()) {
                        Log.d(BluetoothService.TAG, "Wait for CallBack [onServicesDiscovered]...");
                        return;
                    } else {
                        Log.e(BluetoothService.TAG,
                                "Couldn't start discovering services. BluetoothGatt.discoverServices() returned false. If this follows the status 133 problem with onConnectionStateChange(), reboot.");
                    }
                }

                else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(BluetoothService.TAG, "Disconnected from GATT server.");
                }
                // Reached on disconnect, on a failed discoverServices, or on any other new state
                // for the tracked device: the handle is released and ReconnectReceiver is asked to
                // connect again.
                gatt.close();
                broadcast(new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_RECONNECT"));
            }
        } else {
            Log.e(BluetoothService.TAG, "Gatt Error Status: " + status);
            Log.d(BluetoothService.TAG, "Status: 8. Normal if caused by peers moving apart.");
            Log.d(BluetoothService.TAG, "Status: 22. Don't know what this is but have seen it before.");
            Log.d(BluetoothService.TAG, "Status: 34. Don't know what this is but have seen it before.");
            Log.d(BluetoothService.TAG, "Status 133. This may mean the connection was lost because the remote device dropped it. See Android 4.4 bug.");
            gatt.disconnect();
            gatt.close();
            // Status 133 goes out as the error reconnect action, which ReconnectReceiver answers
            // with connect(address, false); every other failure status uses the plain action and
            // connect(address, true).
            if (BluetoothService.gattStatus == 133) {
                broadcast(new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_ERROR_RECONNECT"));
            } else {
                broadcast(new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_RECONNECT"));
            }
        }
    }

    // New services discovered
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        ServiceLog.getInstance(service.mContext).print(BluetoothService.TAG, "onServicesDiscovered: " + gatt + " status: " + status);
        // A failed discovery closes the handle and requests a reconnect, like the non-133 error
        // path of onConnectionStateChange.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            final Intent intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_SERVICES_DISCOVERED");
            broadcast(intent);

        } else {
            Log.e(BluetoothService.TAG, "onServicesDiscovered received status : " + status);

            gatt.disconnect();
            gatt.close();
            broadcast(new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_RECONNECT"));
        }
    }
}
