/*
 * Turns the outcome of one address lookup into an anti-lost record on the service, using the
 * runnable's start time and the stored GCJ-02 point; a failed lookup still writes the record, only
 * without an address.
 */
package com.zalsavik.smring.service;

import android.util.Log;

import com.zalsavik.smring.manager.AddressCallback;
import com.zalsavik.smring.a.coordinate.Gcj02Point;

class AntilostAddressCallback implements AddressCallback {
	private final long locationTime;
	private final Gcj02Point point;
	final AntilostRunnable runnable;
	
	AntilostAddressCallback(AntilostRunnable runnable, final long locationTime, final Gcj02Point point) {
		this.runnable = runnable;
		this.locationTime = locationTime;
		this.point = point;
	}
	
	@Override
	public void onAddressFound(double latitude, double longitude, String addressOutput) {
		// Measured from the runnable's stop time, at or after which this lookup was started.
		long AddressAnalysisTime = System.currentTimeMillis() - runnable.stopTimeMillis;
		Log.d("SmartRingService", "locationTime:" + locationTime + ",AddressAnalysisTime:" + AddressAnalysisTime);
		
		runnable.smartRingService.addAntilostRecord(runnable.startTimeMillis, point, addressOutput);
	}
	
	@Override
	public void onAddressError(int errorNumber, String msg) {
		runnable.smartRingService.addAntilostRecord(runnable.startTimeMillis, point, null);
	}
}
