/*
 * Follows the scan screen's connection broadcasts, updating its state and starting either the
 * bond-success flow or the bonding poll.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScanReceiver extends BroadcastReceiver {

	final ScanActivity activity;

	ScanReceiver(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
				"BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			activity.state = DeviceState.ST_CERTIFIED;
			// Clearing the activity handler cancels any pending poll or timeout before message 3
			// hands over to ScanHandler.
			activity.handler.removeCallbacksAndMessages(null);
			activity.scanHandler.sendEmptyMessage(3);
		} else if (action.equals("com.zalsavik.smring.ACTION_SERVICESDISCOVERED")) {
			activity.state = DeviceState.ST_PAIRING;
			// Resets the poll to a 1000 ms delay and zero attempts; each such broadcast posts
			// another ScanPollRunnable.
			activity.retryCount = 1000;
			activity.connectCount = 0;
			activity.handler.postDelayed(new ScanPollRunnable(this),
					activity.retryCount);

			
		}
	}
}
