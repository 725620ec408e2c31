package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The ring's connection events during an update. When the ring is certified again after the
 * transfer, the connection check runs at once instead of after the timeout; a disconnect leaves
 * the screen waiting.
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
        }
    }
}
