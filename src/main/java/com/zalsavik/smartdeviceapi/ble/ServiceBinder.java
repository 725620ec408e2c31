/*
 * Binder that carries the given BluetoothService in a package-visible field.
 */
package com.zalsavik.smartdeviceapi.ble;

import android.os.Binder;

/**
 * Service binder.
 */
public class ServiceBinder extends Binder {

    final BluetoothService service;

    public ServiceBinder(final BluetoothService service) {
        this.service = service;
    }
}
