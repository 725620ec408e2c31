/*
 * Background thread that checks for app and firmware updates by comparing stored check dates with
 * today's date. The app check runs when today is later than the stored software check date, and
 * opens NewVersionSoftwareActivity with the path the binder returns. The firmware check needs a
 * connected, certified ring, the app in the foreground and no OTA under way. With both version
 * strings known, it asks the binder for an update and opens NewVersionFirmwareActivity. A missing
 * version is read from the ring instead.
 */
package com.zalsavik.smring.service;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.activity.NewVersionFirmwareActivity;
import com.zalsavik.smring.ui.activity.NewVersionSoftwareActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;

class VersionCheckTask extends Thread {
    final SmartRingService service;

    VersionCheckTask(SmartRingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The stored date must be in yyyy-MM-dd form; Date.valueOf throws IllegalArgumentException
        // otherwise, and this line sits outside the try.
        Date oldDate = Date.valueOf(SmartRing.getInstance(this.service.appContext).getSoftwareVersionCheckDate());
        // Today is formatted and parsed again so both sides are midnight values; a second check
        // later on the same day is not newer.
        Date nowDate = Date.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        Log.d("SmartRingService", "autoSoftwareVersionCheck Old Date: " + oldDate.toString() + " Now Date: " + nowDate.toString());
        try {
            // When this check finds a newer app, the run ends after it, so the firmware check waits
            // for a later run.
            if (nowDate.getTime() > oldDate.getTime()) {
                // Null means no newer app, and the firmware check then still runs.
                String appPath = this.service.binder.checkAppUpdate();
                if (appPath != null) {
                    Log.d("SmartRingService", "NEW APP FOUND AT: " + appPath);
                    Intent newAppIntent = new Intent(this.service.appContext, NewVersionSoftwareActivity.class);
                    newAppIntent.putExtra("NewVersionPath", appPath);
                    newAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.service.startActivity(newAppIntent);
                    return;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (this.service.connected && this.service.certified && this.service.isAppInForeground(this.service.appContext) && !this.service.updating) {
            Date oldFmDate = Date.valueOf(SmartRing.getInstance(this.service.appContext).getFirmwareVersionCheckDate());
            Date nowFmDate = Date.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
            Log.d("SmartRingService", "autoFirmwareVersionCheck Old Date: " + oldFmDate.toString() + " Now Date: " + nowFmDate.toString());
            if (nowFmDate.getTime() > oldFmDate.getTime()) {
                String hw = SmartRing.getInstance(this.service.appContext).getHwVersion();
                String sw = SmartRing.getInstance(this.service.appContext).getSwVersion();
                Log.d("SmartRingService", "autoFirmwareVersionCheck HW: " + hw + " SW: " + sw);
                try {
                    // When a version is missing it is read from the ring instead of checked;
                    // DeviceCallback stores the reply, so the check happens on a later run. If
                    // both are missing, both are read.
                    if (hw == null || sw == null) {
                        if (hw == null) {
                            this.service.firmwareInfoModule.readHardwareRevision();
                        }
                        if (sw == null) {
                            this.service.firmwareInfoModule.readSoftwareRevision();
                            return;
                        }
                        return;
                    }
                    String fmVersion = this.service.binder.checkFirmwareUpdate(hw, sw);
                    Log.d("SmartRingService", "autoFirmwareVersionCheck NEW VERSION URL: " + fmVersion);
                    // Null or empty means no firmware update.
                    if (fmVersion != null && !fmVersion.isEmpty()) {
                        Intent newUpdateIntent = new Intent(this.service.appContext, NewVersionFirmwareActivity.class);
                        newUpdateIntent.putExtra("NewVersionPath", fmVersion);
                        newUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        this.service.startActivity(newUpdateIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
