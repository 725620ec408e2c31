/*
 * Receives device broadcasts for the about screen and logs each action under the screen's tag. Of
 * the four actions it compares against, only the update-completed action reads anything further.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AboutReceiver extends BroadcastReceiver {
	final AboutActivity activity;

	AboutReceiver(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(AboutActivity.TAG, "BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
		} else if (action.equals("com.zalsavik.smring.ACTION_DEVICE_VERSION_UPDATED")) {
		} else if (action.equals("com.zalsavik.smring.ACTION_DEVICE_UPDATE_COMPLETED")) {
			// Reads the update result code, falling back to -1 when the intent carries no
			// UPDATE_RESULT extra.
			int errorCode = intent.getIntExtra("UPDATE_RESULT", -1);
			Log.d(AboutActivity.TAG, "ACTION_DEVICE_UPDATE_COMPLETED errorCode: " + errorCode);
		}
	}
}
