/*
 * Ends a location request once its deadline passes: it stops every update to the manager and
 * clears requesting, keeping any cached fixes.
 */
package com.zalsavik.smring.manager;

import android.util.Log;

class TimeoutRunnable implements Runnable {

	final LocationInfoManager owner;

	TimeoutRunnable(LocationInfoManager manager) {
		owner = manager;
	}

	@Override
    public void run() {
		Log.w("LocationInfoManager", "Location update timeout.");
		owner.locationManager.removeUpdates(owner);
		owner.requesting = false;
	}
}
