/*
 * Maps ring broadcasts to messages on AntilostActivity's handler. Disconnect and certify both send
 * code 0, and a smart-remind config update sends code 2, which AntilostHandler turns into
 * updateUi. Other actions are only logged.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AntilostReceiver extends BroadcastReceiver {
	final AntilostActivity antilostActivity;

	AntilostReceiver(final AntilostActivity antilostActivity) {
		this.antilostActivity = antilostActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.d(this.antilostActivity.TAG, "BroadcastReceiver ACTION: " + action);
		// The disconnect and certify actions share code 0, so the handler sees no difference
		// between them.
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			this.antilostActivity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			this.antilostActivity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_SMARTREMIND_CONFIG_UPDATED")) {
			this.antilostActivity.handler.sendEmptyMessage(2);
		}
	}
}
