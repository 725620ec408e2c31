package com.zalsavik.smring.service;

import android.util.Log;

import com.zalsavik.smring.beans.ServiceLog;
import com.selsaria.common.utils.Util;

/**
 * Sends the stored token to certify, then repeats every 3 seconds while isCertified returns false
 * and the link is up. isCertified is called on every pass as part of that test.
 */
class AuthTask implements Runnable {
    final ServiceHandler handler;

    AuthTask(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.service.firmwareInfoModule != null) {
            ServiceLog.getInstance(this.handler.service.appContext).print("SmartRingService", "Device has bonded, Do Auth:" + this.handler.service.smartRing.getAddress());
            try {
                if (!this.handler.service.binder.isCertified() && this.handler.service.binder.isConnected()) {
                    this.handler.service.firmwareInfoModule.sendToken(Util.hexString2ByteArrays(this.handler.service.smartRing.getToken()));
                    this.handler.postDelayed(this, 3000);
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Log.e("SmartRingService", "FirmwareInfoModule is not exist.");
    }
}
