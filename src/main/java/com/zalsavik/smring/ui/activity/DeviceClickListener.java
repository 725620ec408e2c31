/*
 * Forwards a click on the view it is attached to straight to the device screen's power-off
 * command.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * Click listener of the PowerOff button
 * 
 *
 */
class DeviceClickListener implements View.OnClickListener {

    final DeviceActivity activity;

    DeviceClickListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendPowerOffCommand();
    }
}
