/*
 * On each ring tap broadcast, starts a photo capture. It disables the shutter and posts a
 * CameraClickRunnable, but only while the shutter is clickable and no capture is running. The
 * reported tap count is only logged.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class CameraClickReceiver extends BroadcastReceiver {
	final CameraActivity cameraActivity;

	CameraClickReceiver(final CameraActivity cameraActivity) {
		this.cameraActivity = cameraActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.d("CameraActivity", "BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT")) {
			final int userClickCount = intent.getIntExtra(
					"USER_CLICK_COUNT", -1);
			Log.i("CameraActivity", "ACTION_DEVICE_USER_CLICK_EVENT: " + userClickCount);
			// This guard keeps taps that arrive during a capture cycle from queuing another one.
			if (this.cameraActivity.shutterButton.isClickable() && !this.cameraActivity.capturing) {
				this.cameraActivity.shutterButton.setClickable(false);
				this.cameraActivity.handler.post(new CameraClickRunnable(this));
			}
		}
	}
}
