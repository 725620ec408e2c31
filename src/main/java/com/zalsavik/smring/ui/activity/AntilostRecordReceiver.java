/*
 * Sends message 0 to AntilostRecordActivity's handler when a disconnect or certify broadcast
 * arrives. Any other action is logged and then dropped.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AntilostRecordReceiver extends BroadcastReceiver {
	final AntilostRecordActivity recordActivity;

	AntilostRecordReceiver(final AntilostRecordActivity recordActivity) {
		this.recordActivity = recordActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.d(this.recordActivity.TAG, "BroadcastReceiver ACTION: " + action);
		// Both actions post the same code 0, so a receiver of the message cannot tell them apart.
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			this.recordActivity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			this.recordActivity.handler.sendEmptyMessage(0);
		}
	}
}
