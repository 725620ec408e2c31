/*
 * Runnable for the OTA screen that first clears the updating flag. It then sends msgUpdateDone if
 * the ring connection is certified, and msgConnectFailed otherwise.
 */
package com.zalsavik.smring.ui.activity;

/**
 * OTA升级后延时执行，检查设备连接状态
 */

class OtaConnectRunnable implements Runnable {

    final OTAUpdateActivity activity;

    OtaConnectRunnable(final OTAUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isUpdating = false;
        if (activity.ringConnection.isCertified()) {
            activity.handler.sendEmptyMessage(OTAUpdateActivity.msgUpdateDone);
        } else {
            activity.handler.sendEmptyMessage(OTAUpdateActivity.msgConnectFailed);
        }
    }
}
