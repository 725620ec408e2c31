/*
 * Receives data-channel events for the reminder feature, and most of its callbacks only log.
 * onEventReceivedFromDevice treats category 2, code 0 as an emergency and runs a response like
 * DeviceCallback.triggerEmergency's, without the device command or the emergency-power check. Both
 * responses share the 30-second sosIgnoredUntil window on the service. onConfigsReceivedFromDevice
 * decodes group 0 into the device config held in service.remindConfig and broadcasts the change.
 * ServiceHandler resets that config on each certification.
 */
package com.zalsavik.smring.service;

import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.DataCallback;
import com.zalsavik.smartdeviceapi.protocol.RemindConfig;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.manager.LocationInfoManager;
import com.zalsavik.smring.ui.activity.SOSActivity;
import com.zalsavik.smartdeviceapi.util.ByteUtils;
import com.zalsavik.smring.util.DeviceUtils;

import java.nio.ByteBuffer;

class SmartRemindCallback implements DataCallback {
    final SmartRingService service;

    SmartRemindCallback(SmartRingService service) {
        this.service = service;
    }

    @Override
    public void onBatteryChargeStateReceived(byte state) {
        Log.d("SmartRingService", "SmartRemindCallBack onBatteryChargeStateReceived: " + state);
    }

    @Override
    public void onEventReceivedFromDevice(byte category, byte code, ByteBuffer data) {
        Log.d("SmartRingService", "SmartRemindCallBack onEventReceivedFromDevice: [" + category + ", " + data + "]");
        // With contacts set, events at 0 and 10 seconds give one response and a third at 31
        // seconds gives another, because the first sets the 30-second window that triggerEmergency
        // also reads.
        if (category == (byte) 2 && code == (byte) 0 && this.service.sosIgnoredUntil < System.currentTimeMillis()) {
            // sosIgnoredUntil advances only when contacts exist, so without them every event shows the
            // set-contact notice again.
            if (EmergencyContactManager.getInstance(this.service.appContext).getEmergencyContactList() != null && EmergencyContactManager.getInstance(this.service.appContext).getEmergencyContactList().size() > 0) {
                Log.i("SmartRingService", "Start Response Emergency Event...");
                // Ignore further emergency events for 30 seconds
                this.service.sosIgnoredUntil = System.currentTimeMillis() + 30000;
                if (!DeviceUtils.isNetworkConnected(this.service.appContext)) {
                    DeviceUtils.setMobileDataEnabled(this.service.appContext, true);
                }
                // GPS being off only adds a notice; the flow continues.
                if (!DeviceUtils.isGpsEnabled(this.service.appContext)) {
                    this.service.showConditionalNotification(1002, this.service.getString(R.string.app_name), this.service.getString(R.string.gps_access_hint), SOSActivity.class, "SOS", true);
                }
                // Without location permission the response ends at notice 1003; with it, location
                // is requested and postSosReport runs.
                if (!DeviceUtils.hasLocationPermission(this.service.appContext)) {
                    this.service.showConditionalNotification(1003, this.service.getString(R.string.app_name), this.service.getString(R.string.location_notification_access_hint), SOSActivity.class, "Permission", true);
                    return;
                } else {
                    LocationInfoManager.getInstance(this.service.appContext).requestLocation(40000);
                    this.service.postSosReport();
                    return;
                }
            }
            // Reached without contacts. It uses notification id 1000, where triggerEmergency uses
            // 1002 for the same text.
            this.service.showConditionalNotification(1000, this.service.getString(R.string.app_name), this.service.getString(R.string.sos_occurred_set_concact), SOSActivity.class, "SOS", true);
        }
    }

    @Override
    public void onConfigsUpdated(byte category, int operation, byte errorCode, ByteBuffer data) {
        Log.d("SmartRingService", "onConfigsUpdated [type: " + category + " oper: " + operation + " errorCode: " + errorCode + "]");
        // Logs the whole backing array of data, not just its remaining bytes.
        if (data != null) {
            Log.d("SmartRingService", "info:" + ByteUtils.toHexString(data.array()));
        }
    }

    @Override
    public void onConfigsReceivedFromDevice(byte group, byte errorCode, long value) {
        // A non-zero error code drops the value.
        if (errorCode != (byte) 0) {
            Log.w("SmartRingService", "SmartRemindCallBack onConfigsReceivedFromDevice ErrorCode is wrong");
            return;
        }
        Log.d("SmartRingService", "SmartRemindCallBack onConfigsReceivedFromDevice: [" + group + ", " + value + "]");
        // Only group 0 is handled: value is decoded by RemindConfig.fromLong, written back through
        // setDeviceConfig, then broadcast. Other groups are ignored.
        switch (group) {
            case (byte) 0:
                SmartRemindConfig.DeviceConfig deviceConfig = this.service.remindConfig.getDeviceConfig();
                deviceConfig.setSrconf(RemindConfig.fromLong(value));
                Log.d("SmartRingService", "SmartRemindCallBack getDeviceConfig().NotificationPower:" + deviceConfig.getSrconf().notificationPower + ",NotificationPower:" + deviceConfig.getSrconf().antilostPower);
                this.service.remindConfig.setDeviceConfig(deviceConfig);
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_SMARTREMIND_CONFIG_UPDATED"));
                return;
            default:
                return;
        }
    }

    /**
     * The link callbacks from here on only log; DeviceCallback does the connection, bonding and
     * certification work.
     */
    @Override
    public void onServicesDiscovered(boolean statusOK) {
        Log.d("SmartRingService", "SmartRemindCallBack onServicesDiscovered.");
    }

    @Override
    public void onBondingRequired() {
        Log.d("SmartRingService", "SmartRemindCallBack onBondingRequired.");
    }

    @Override
    public void onConnected() {
        Log.d("SmartRingService", "SmartRemindCallBack onDeviceConnected.");
    }

    @Override
    public void onDisconnected() {
        Log.d("SmartRingService", "SmartRemindCallBack onDeviceDisconnected.");
    }

    @Override
    public void onBatteryValueReceived(int value) {
        Log.d("SmartRingService", "SmartRemindCallBack onBatteryValueReceived: " + value);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onBonded(String address, byte[] data) {
        Log.d("SmartRingService", "SmartRemindCallBack onBonded: " + address);
    }

    @Override
    public void onCertified(String address, byte[] data) {
    }
}
