/*
 * Does the follow-up work for the message codes DeviceCallback posts: 0 connected, 1 services
 * discovered, 2 disconnected, 3 bonded, 4 bonding required, 5 certified, 6 version received. Most
 * cases broadcast an ACTION_ intent and write to ServiceLog. The service's wasConnected flag pairs
 * connects with disconnects, so antilost starts only after a real connection. Codes 1 and 5 start
 * the AuthTask loop and the post-certification setup.
 */
package com.zalsavik.smring.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smring.beans.ServiceLog;
import com.selsaria.common.utils.Util;

class ServiceHandler extends Handler {
    final SmartRingService service;

    ServiceHandler(SmartRingService smartRingService) {
        this.service = smartRingService;
    }

    @Override
    public void handleMessage(Message message) {
        Log.d("SmartRingService", "handleMessage: " + message);
        switch (message.what) {
            case 0:
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_CONNECTED"));
                ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "ACTION_CONNECTED");
                this.service.stopAntilost();
                this.service.wasConnected = true;
                return;
            case 1:
                // Auth runs only with a stored bond and token. AuthTask starts a second later and
                // resends the token every 3 seconds until certified or disconnected. Otherwise
                // only ACTION_SERVICESDISCOVERED goes out.
                if (this.service.smartRing.isBonded() && this.service.smartRing.getToken() != null) {
                    Log.i("SmartRingService", "Device has bonded, Do Auth...");
                    ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "ACTION_SERVICESDISCOVERED");
                    postDelayed(new AuthTask(this), 1000);
                    return;
                }
                Log.i("SmartRingService", "Device hasn't been bonded, Notify user...");
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_SERVICESDISCOVERED"));
                return;
            case 2:
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_DISCONNECTED"));
                ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "ACTION_DISCONNECTED");
                // A disconnect with no prior connect, such as a failed attempt, only broadcasts.
                // Clearing the flag keeps a repeated disconnect from starting antilost again.
                if (this.service.wasConnected) {
                    this.service.startAntilost();
                    this.service.wasConnected = false;
                    return;
                }
                return;
            case 3:
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BONDED"));
                ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "ACTION_BONDED");
                return;
            case 4:
                Log.i("SmartRingService", "Device hasn't been rebonded...");
                ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "ACTION_BONDREQUIRED");
                // Without a user id, only ACTION_BONDREQUIRED is broadcast. With one, bonding is
                // retried at once from the stored id, converted with hexString2ByteArrays.
                if (this.service.smartRing == null || this.service.smartRing.getUserId() == null) {
                    this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BONDREQUIRED"));
                    return;
                }
                try {
                    this.service.binder.bondDevice(Util.hexString2ByteArrays(this.service.smartRing.getUserId()), false);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                // Reminder config is reset on each certification. If setNotifyEnabled throws,
                // LoadDeviceInfoRunnable is not posted, but ACTION_CERTIFIED still goes out. The
                // load is also skipped while SmartRingService.running is true.
                this.service.remindConfig.reset();
                if (this.service.firmwareInfoModule != null) {
                    try {
                        this.service.firmwareInfoModule.setNotifyEnabled(true);
                        if (!SmartRingService.running) {
                            postDelayed(new LoadDeviceInfoRunnable(this), 1000);
                        }
                    } catch (SmartDeviceException e) {
                        e.printStackTrace();
                    }
                }
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_CERTIFIED"));
                ServiceLog.getInstance(this.service.appContext).print("SmartRingService", "ACTION_CERTIFIED");
                return;
            case 6:
                Intent intent = new Intent("com.zalsavik.smring.ACTION_DEVICE_VERSION_UPDATED");
                // arg1 is 1 for hardware and 2 for software, as DeviceCallback sets it; the
                // version string in obj is not forwarded.
                intent.putExtra("VERSION_FLAG", message.arg1);
                this.service.sendBroadcast(intent);
                return;
            default:
                return;
        }
    }
}
