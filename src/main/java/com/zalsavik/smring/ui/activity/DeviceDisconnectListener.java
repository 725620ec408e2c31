/*
 * Handles the disconnect button on the device screen. It unbonds the ring, clears the stored ring
 * data, then opens StartActivity and closes the device screen.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;

/**
 * "断开连接" Listener
 */

class DeviceDisconnectListener implements View.OnClickListener {

    final DeviceActivity activity;

    DeviceDisconnectListener(final DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SmartRingManager smartRingManager =
                SmartRingManager.getInstance(activity.context);
        // A failed unbond is only logged, and the reset and navigation still run, so the user
        // always leaves this screen.
        if (!smartRingManager.unbondDevice()) {
            Log.w(DeviceActivity.TAG, "Cannot Disconnect Current Connection.");
        }
        SmartRing.getInstance(activity.context).reset();
        Intent intent = new Intent(activity, StartActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
