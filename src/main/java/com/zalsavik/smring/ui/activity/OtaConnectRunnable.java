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
        // The updating flag is cleared first. Then a certified ring reports what 11 and any other
        // state reports what 12.
        activity.isUpdating = false;
        if (activity.ringConnection.isCertified()) {
            activity.handler.sendEmptyMessage(11);
        } else {
            activity.handler.sendEmptyMessage(12);
        }
    }
}
