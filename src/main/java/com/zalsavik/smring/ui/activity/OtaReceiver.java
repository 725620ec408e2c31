package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The ring's connection events during an update. When the ring is certified again after the
 * transfer, the connection check runs at once instead of after the timeout. A disconnect before
 * the transfer's end shows the failed state; one after it is the ring's restart.
 */
class OtaReceiver extends BroadcastReceiver {

    final OTAUpdateActivity activity;

    OtaReceiver(final OTAUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(OTAUpdateActivity.TAG, "OtaReceiver: " + action);
        if ("com.zalsavik.smring.ACTION_CERTIFIED".equals(action) && activity.isUpdating) {
            activity.handler.removeCallbacks(activity.timeoutRunnable);
            activity.handler.post(activity.timeoutRunnable);
        } else if ("com.zalsavik.smring.ACTION_DISCONNECTED".equals(action) && !activity.isUpdating) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
