/*
 * Leaves the scan screen for the home screen once bonding has been handled, stopping both ripple
 * animations first.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;

class HomeLaunchRunnable implements Runnable {

	final ScanHandler handler;
	
	HomeLaunchRunnable(ScanHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.activity.rippleLarge.stopRipple();
		handler.activity.rippleSmall.stopRipple();
		handler.activity.intent = new Intent();
		handler.activity.intent.setClass(handler.activity  , HomeActivity.class);
		// SINGLE_TOP with CLEAR_TOP reuses a HomeActivity already in the task and drops the
		// activities above it, instead of stacking a new copy.
		handler.activity.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    handler.activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		handler.activity.startActivity(handler.activity.intent);
		handler.activity.finish();
	}

}
