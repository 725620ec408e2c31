/*
 * Posted by ServiceHandler a second after certification when SmartRingService.running is false. It
 * asks the binder to load device information and only logs a RemoteException.
 */
package com.zalsavik.smring.service;

import android.os.RemoteException;

class LoadDeviceInfoRunnable implements Runnable {
    final ServiceHandler handler;

    LoadDeviceInfoRunnable(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            this.handler.service.binder.loadDeviceInformation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
