/*
 * Sends message 0 to VIPContactActivity's handler when a disconnect or certify broadcast arrives.
 * Other actions are only logged.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class VipContactReceiver extends BroadcastReceiver {
	final VIPContactActivity vipActivity;

	VipContactReceiver(final VIPContactActivity vipActivity) {
		this.vipActivity = vipActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.d(this.vipActivity.logTag, "BroadcastReceiver ACTION: " + action);
		// Both connection actions post the same code 0.
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			this.vipActivity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			this.vipActivity.handler.sendEmptyMessage(0);
		}
	}
}
