/*
 * Logs each broadcast action reaching the SOS screen under "SOSActivity"; the connected,
 * disconnected and certified branches take no further action.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SOSReceiver extends BroadcastReceiver {
	final SOSActivity activity;

	SOSReceiver(SOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Log.d("SOSActivity", "BroadcastReceiver ACTION: " + action);
		// Actions other than these three are also only logged.
		if (action.equals("com.zalsavik.smring.ACTION_CONNECTED")) {
		} else if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
		}
	}
}
