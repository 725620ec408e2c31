/*
 * Forwards connection broadcasts to the person center screen's handler as message 0, logging every
 * action under the screen's tag.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PersonCenter2Receiver extends BroadcastReceiver {

	final PersonCenterActivity2 activity;

	PersonCenter2Receiver(PersonCenterActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(activity.tag, "BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			// Disconnect and certified are treated alike; any other action is only logged.
			activity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
