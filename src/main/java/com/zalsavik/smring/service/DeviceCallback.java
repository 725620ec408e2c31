/*
 * Turns command-channel events from the ring into state on service.smartRing and service flags,
 * notifications and broadcasts. Connection, discovery, bonding, certification and version events
 * go on as message codes 0 to 6 to service.retryHandler, which does the follow-up work. Battery
 * readings pass through onBatteryValueReceived, which either accepts a level or posts
 * BatteryPollTask or BatteryRetryTask on this class's own handler. Those tasks request another
 * reading that comes back here, bounded by the static batteryPollCount. Click events are counted
 * by SosDetector and may start triggerEmergency.
 */
package com.zalsavik.smring.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smartdeviceapi.protocol.PackedFields;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.LocationInfoManager;
import com.zalsavik.smring.ui.activity.HomeActivity;
import com.zalsavik.smring.ui.activity.SOSActivity;
import com.selsaria.common.utils.Util;
import com.zalsavik.smring.util.DeviceUtils;

class DeviceCallback implements CommandCallback {
    /**
     * Made on the constructing thread's looper. Battery re-read tasks are posted here, so
     * removeCallbacksAndMessages(null) cancels pending re-reads without touching retryHandler.
     */
    Handler handler;
    final SmartRingService service;

    DeviceCallback(SmartRingService service) {
        this.service = service;
        this.handler = new Handler();
    }

    /**
     * Flag 1 shows the charging notice. Any other value cancels notification 1001, which also
     * carries the low-battery and charge-complete notices from checkBatteryThresholds.
     */
    private void handleChargeState(byte flag) {
        if (flag == (byte) 1) {
            this.service.showNotification(1001, this.service.getString(R.string.app_name), this.service.getString(R.string.battery_charging), HomeActivity.class, "SETTING");
        } else {
            this.service.cancelNotification(1001);
        }
    }

    @Override
    public void onBatteryChargeStateReceived(byte flag) {
        Log.i("SmartRingService", "onBatteryChargeStateReceived: " + flag);
        this.service.smartRing.setChargerState(flag);
        handleChargeState(flag);
        this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_CHARGER_STATUS_UPDATE"));
    }

    // Warns when the level has dropped past a threshold; above the highest one, updates the charging notice
    final void checkBatteryThresholds() {
        // Ascending order makes the first match the lowest threshold crossed: org 25 and current 5
        // fail at 0, match at 10, show one notice and leave the loop. Above 20 while charging no
        // threshold matches, so the charge branch runs on all three passes. Under 100 it cancels
        // 1001; at 100 it shows completion only if org was under 100.
        int[] thresholds = new int[]{0, 10, 20};
        for (int threshold : thresholds) {
            if (this.service.smartRing.getCurrentBatteryLevel() <= threshold && this.service.smartRing.getOrgBatteryLevel() > threshold) {
                this.service.showConditionalNotification(1001, this.service.getString(R.string.app_name), this.service.getString(R.string.battery_low_desc), HomeActivity.class, "SETTING", true);
                break;
            }
            if (this.service.smartRing.getCurrentBatteryLevel() > thresholds[thresholds.length - 1] && this.service.smartRing.getChargerState() != 0) {
                if (this.service.smartRing.getCurrentBatteryLevel() < 100) {
                    this.service.cancelNotification(1001);
                } else if (this.service.smartRing.getOrgBatteryLevel() < 100) {
                    this.service.showConditionalNotification(1001, this.service.getString(R.string.app_name), this.service.getString(R.string.battery_charge_completion_desc), HomeActivity.class, "SETTING", true);
                }
            }
        }
    }

    /**
     * The first 60 seconds after onCertified sets lastUpdateTime form a window in which a reading
     * under 10 is read again in 5 seconds and anything else is accepted. Later, a jump of 10 or
     * more from the org level is read again: org 80 and reading 65 differ by 15, so
     * BatteryRetryTask runs in 5 seconds. Accepting clears pending re-reads and runs the threshold
     * check before updateOrgBatteryLevel.
     */
    @Override
    public void onBatteryValueReceived(int level) {
        Log.i("SmartRingService", "onBatteryValueReceived: " + level);
        this.service.smartRing.setCurrentBatteryLevel(level);
        // Broadcast before the decision, so listeners see every raw reading, including ones later
        // read again.
        this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE"));
        if (System.currentTimeMillis() - SmartRingService.lastUpdateTime < 60000) {
            if (level < 10) {
                this.handler.postDelayed(new BatteryPollTask(this), 5000);
            } else {
                this.handler.removeCallbacksAndMessages(null);
                checkBatteryThresholds();
                this.service.smartRing.updateOrgBatteryLevel();
                this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE"));
            }
        } else if (Math.abs(level - this.service.smartRing.getOrgBatteryLevel()) >= 10) {
            this.handler.postDelayed(new BatteryRetryTask(this), 5000);
        } else {
            this.handler.removeCallbacksAndMessages(null);
            checkBatteryThresholds();
            this.service.smartRing.updateOrgBatteryLevel();
            this.service.sendBroadcast(new Intent("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE"));
        }
    }

    /**
     * Clears the updating flag that onOtaProgress sets and VersionCheckTask tests. errorCode goes
     * out unchanged as UPDATE_RESULT.
     */
    @Override
    public void onOtaFinished(int errorCode, String status) {
        Log.i("SmartRingService", "OtaUpdateFinished errorCode: " + errorCode + " " + status);
        this.service.updating = false;
        Intent intent = new Intent("com.zalsavik.smring.ACTION_DEVICE_UPDATE_COMPLETED");
        intent.putExtra("UPDATE_RESULT", errorCode);
        this.service.sendBroadcast(intent);
    }

    @Override
    public void onRequest(PackedFields fields) {
    }

    @Override
    public void onHardwareVersionReceived(String version) {
        Log.i("SmartRingService", "onFirmwareVersionReceived: " + version);
        this.service.smartRing.setHwVersion(version);
        // Code 6 with arg1 1 marks a hardware version. onSoftwareVersionReceived uses 2, and
        // ServiceHandler copies arg1 into VERSION_FLAG.
        Message msg = this.service.retryHandler.obtainMessage(6, 1, 1, version);
        this.service.retryHandler.sendMessage(msg);
    }

    @Override
    public void onBonded(String address, byte[] token) {
        Log.i("SmartRingService", "onBonded: " + address);
        this.service.smartRing.setAddress(address);
        // The token is kept as a string with no separator, and AuthTask turns it back into bytes
        // with hexString2ByteArrays before sendToken. A null token throws here.
        this.service.smartRing.setToken(Util.byteArray2String(token, 0, token.length, ""));
        this.service.smartRing.setBonded(true);
        this.service.retryHandler.sendEmptyMessage(3);
    }

    @Override
    public void onServicesDiscovered(boolean statusOK) {
        Log.i("SmartRingService", "onServicesDiscovered: " + statusOK);
        this.service.retryHandler.sendEmptyMessage(1);
    }

    @Override
    public void onBondingRequired() {
        Log.i("SmartRingService", "onBondingRequired.");
        // Clearing bonded stops ConnectDeviceTask from reconnecting and makes ServiceHandler skip
        // auth after service discovery.
        this.service.smartRing.setBonded(false);
        this.service.retryHandler.sendEmptyMessage(4);
    }

    @Override
    public void onOtaProgress(int percent) {
        this.service.updating = true;
    }

    @Override
    public void onSoftwareVersionReceived(String version) {
        Log.i("SmartRingService", "onSoftwareVersionReceived: " + version);
        this.service.smartRing.setSwVersion(version);
        Message msg = this.service.retryHandler.obtainMessage(6, 2, 2, version);
        this.service.retryHandler.sendMessage(msg);
    }

    @Override
    public void onCertified(String address, byte[] data) {
        Log.i("SmartRingService", "onCertified.");
        // Resets battery tracking: the counter goes to 0 and lastUpdateTime to now, which opens
        // the 60-second window in onBatteryValueReceived. The current level is set to 0 before
        // updateOrgBatteryLevel.
        this.service.certified = true;
        SmartRingService.batteryPollCount = 0;
        SmartRingService.lastUpdateTime = System.currentTimeMillis();
        this.service.smartRing.setCurrentBatteryLevel(0);
        this.service.smartRing.updateOrgBatteryLevel();
        // Drops anything pending on retryHandler, such as ConnectDeviceTask retries, before
        // queuing code 5.
        this.service.retryHandler.removeCallbacksAndMessages(null);
        this.service.retryHandler.sendEmptyMessage(5);
    }

    @Override
    public void onConnected() {
        Log.i("SmartRingService", "onDeviceConnected.");
        this.service.connected = true;
        this.service.retryHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDisconnected() {
        Log.i("SmartRingService", "onDeviceDisconnected.");
        this.service.connected = false;
        // A disconnect clears certified as well, so onCertified must fire again before
        // VersionCheckTask's firmware check can run.
        this.service.certified = false;
        this.service.retryHandler.sendEmptyMessage(2);
    }

    @Override
    public void onUserClickEventReceived(int clickCount) {
        Log.i("SmartRingService", "onUserClickEventReceived: " + clickCount);
        Intent newIntent = new Intent("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT");
        newIntent.putExtra("USER_CLICK_COUNT", clickCount);
        this.service.sendBroadcast(newIntent);
        // When the SosDetector level is enabled, clicks are only broadcast; otherwise recordClick
        // decides whether they count as an emergency.
        if (SosDetector.getInstance(this.service.appContext).getLevel().enabled) {
            Log.i("SmartRingService", "Current is for user test, don't do SOS.");
        } else if (SosDetector.getInstance(this.service.appContext).recordClick(clickCount)) {
            triggerEmergency();
        }
    }

    /**
     * Needs emergency power on and the 30-second sosIgnoredUntil window, shared with
     * SmartRemindCallback, to have passed. The device command goes out first, whether or not
     * contacts exist. With contacts, the window restarts, and location and a report follow only
     * with permission. Without contacts, notice 1002 asks for them and the window is not
     * restarted, so the next trigger is handled again.
     */
    private void triggerEmergency() {
        if (SmartRing.getInstance(this.service.appContext).getEmergencyPower() && this.service.sosIgnoredUntil < System.currentTimeMillis()) {
            try {
                CommandHub.getInstance(this.service.appContext).sendWithPayload((byte) 5, (byte) 16, (byte) 0, (byte) -123, (byte) 0, (byte) 1);
            } catch (OtaException e) {
                e.printStackTrace();
            } catch (SmartDeviceException e) {
                e.printStackTrace();
            }
            if (EmergencyContactManager.getInstance(this.service.appContext).getEmergencyContactList() != null && EmergencyContactManager.getInstance(this.service.appContext).getEmergencyContactList().size() > 0) {
                Log.i("SmartRingService", "Start Response Emergency Event...");
                // Ignore further emergency events for 30 seconds
                this.service.sosIgnoredUntil = System.currentTimeMillis() + 30000;
                if (!DeviceUtils.isNetworkConnected(this.service.appContext)) {
                    DeviceUtils.setMobileDataEnabled(this.service.appContext, true);
                }
                // The GPS notice does not stop the flow; the location request still follows when
                // permission is held.
                if (!DeviceUtils.isGpsEnabled(this.service.appContext)) {
                    this.service.showConditionalNotification(1002, this.service.getString(R.string.app_name), this.service.getString(R.string.gps_access_hint), SOSActivity.class, "SOS", true);
                }
                if (!DeviceUtils.hasLocationPermission(this.service.appContext)) {
                    this.service.showConditionalNotification(1003, this.service.getString(R.string.app_name), this.service.getString(R.string.location_notification_access_hint), SOSActivity.class, "Permission", true);
                    return;
                } else if (DeviceUtils.hasLocationPermission(this.service.appContext)) {
                    LocationInfoManager.getInstance(this.service.appContext).requestLocation(40000);
                    this.service.postSosReport();
                    return;
                } else {
                    this.service.showConditionalNotification(1003, this.service.getString(R.string.app_name), this.service.getString(R.string.location_notification_access_hint), SOSActivity.class, "Permission", true);
                    return;
                }
            }
            this.service.showConditionalNotification(1002, this.service.getString(R.string.app_name), this.service.getString(R.string.sos_occurred_set_concact), SOSActivity.class, "SOS", true);
            return;
        }
        Log.w("SmartRingService", "Emergency power off or current had in Emergencing, Skip...");
    }

    @Override
    public void onError() {
    }
}
