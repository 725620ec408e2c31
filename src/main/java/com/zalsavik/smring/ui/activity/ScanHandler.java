/*
 * Decides the scan screen's outcome. Messages 1 and 2 send the user to the bind failure screen,
 * and message 3 runs the post-bond steps and then moves to the home screen.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ScanHandler extends Handler {

	final ScanActivity activity;

	ScanHandler(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
					"Turn to DEVICESCAN FAIL");
			activity.intent = new Intent();
			activity.intent.setClass(activity, BindFailActivity.class);
			activity.intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(activity.intent);
			// Clearing this handler's pending messages stops a queued outcome from firing after
			// this screen has finished.
			removeCallbacksAndMessages(null);
			activity.finish();
			break;
		case 2:
			Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
					"Turn to DEVICESCAN SUCCESS TO FAIL");
			activity.intent = new Intent();
			activity.intent.setClass(activity, BindFailActivity.class);
			activity.intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(activity.intent);
			removeCallbacksAndMessages(null);
			activity.finish();
			break;
		case 3:
			Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
					"Turn to BOND SUCCESS");
			removeCallbacksAndMessages(null);
			// Bond commands are posted at once and the home screen follows 1000 ms later, which
			// leaves room for the bond task's 700 ms of sleeps.
			activity.handler.post(new BondSuccessRunnable(this));
			activity.handler.postDelayed(new HomeLaunchRunnable(this), 1000);
			break;
		}
	}
}
