package com.zalsavik.smring.service;

import android.os.RemoteException;

class FirmwareRetryTask implements Runnable {
    final ServiceHandler handler;

    FirmwareRetryTask(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Only the call matters; its result is discarded and a RemoteException is just logged.
            this.handler.service.binder.loadDeviceInformation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
