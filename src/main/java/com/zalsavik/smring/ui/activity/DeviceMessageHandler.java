/*
 * Refreshes the power-off control on message what 1. It reads the certified state from the ring
 * manager when the message is handled, not from the message, which carries no data.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalsavik.smring.manager.SmartRingManager;

/**
 * Message Handler of the DeviceActivity
 * 
 *
 */
class DeviceMessageHandler extends Handler {

    final DeviceActivity activity;

    DeviceMessageHandler(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 1:
                activity.updatePowerOffState(SmartRingManager.getInstance(activity.getApplicationContext()).isCertified());
                break;
        }
    }
}
