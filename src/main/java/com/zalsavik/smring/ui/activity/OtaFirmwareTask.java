/*
 * Background task that downloads firmware from the first URL passed to execute and hands the bytes
 * to the activity's command module to start the update. If the download returns null or throws an
 * UpdateException, it sends message 1 to the activity's handler. The returned string only
 * describes the outcome.
 */
package com.zalsavik.smring.ui.activity;

import android.os.AsyncTask;

import com.zalsavik.smring.update.FirmwareUpdateManager;
import com.zalsavik.smring.update.UpdateException;

/**
 * 下载并发送Firmware的Task
 */

class OtaFirmwareTask extends AsyncTask<String, Void, String> {

    final OTAUpdateActivity activity;

    OtaFirmwareTask(final OTAUpdateActivity activity) {
        this.activity = activity;
    }

    /**
     * Requires at least one URL, and only urls[0] is read.
     */
    protected String transferFirmware(String... urls) {
        try {
            byte[] firmware =
                    FirmwareUpdateManager.getInstance(activity.context).downloadFirmware(urls[0]);
            if (firmware != null) {
                activity.commandModule.startFirmwareUpdate(firmware);
                return "Firmware Update OK";
            }
        } catch (UpdateException e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(1);
        return "Firmware Update Failed";
    }

    @Override
    protected String doInBackground(String... params) {
        return transferFirmware(params);
    }
}
