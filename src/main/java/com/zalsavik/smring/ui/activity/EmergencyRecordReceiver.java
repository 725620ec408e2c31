/*
 * Broadcast receiver for EmergencyRecordActivity that logs each received action. It forwards ring
 * disconnect and certification broadcasts to the activity's handler as message 0.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收后台实时信息的BroadcastReceiver
 */

class EmergencyRecordReceiver extends BroadcastReceiver {

    final EmergencyRecordActivity activity;

    EmergencyRecordReceiver(final EmergencyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(activity.TAG, "BroadcastReceiver ACTION: " + action);

        // Both recognised actions send the same code 0, so the handler cannot tell them apart; any
        // other action is logged and ignored.
        if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
            activity.handler.sendEmptyMessage(0);
        } else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
