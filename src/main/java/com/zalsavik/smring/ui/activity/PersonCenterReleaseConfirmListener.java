/*
 * Confirm button of the release-bond dialog. Through the handler's activity, it unbonds the ring,
 * resets the stored ring data, opens StartActivity and closes the person center screen.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;

/**
 * 确认释放设备Listener
 */

class PersonCenterReleaseConfirmListener implements View.OnClickListener {

    final PersonCenterHandler handler;

    PersonCenterReleaseConfirmListener(final PersonCenterHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        SmartRingManager smartRingManager =
                SmartRingManager.getInstance(handler.activity.context);
        // A failed unbond is only logged, and the reset and navigation still run, so confirming
        // always leaves this screen.
        if (!smartRingManager.unbondDevice()) {
            Log.w(handler.activity.tag, "Cannot Disconnect Current Connection.");
        }

        //Reset SmartRing
        SmartRing.getInstance(handler.activity.context).reset();

        Intent intent = new Intent(handler.activity, StartActivity.class);
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }
}
