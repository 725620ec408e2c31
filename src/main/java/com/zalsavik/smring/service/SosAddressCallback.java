/*
 * Receives the result of the address lookup that SosRunnable starts and passes the converted point
 * to SmartRingService, through handleEmergencyMessage and then onEmergencyAddress, with the found
 * address or null on error.
 */
package com.zalsavik.smring.service;

import com.zalsavik.smring.manager.AddressCallback;
import com.zalsavik.smring.a.coordinate.Gcj02Point;

class SosAddressCallback implements AddressCallback {

	SosAddressCallback(SosRunnable runnable, Gcj02Point location) {
		this.runnable = runnable;
		this.location = location;
	}

	@Override
	public void onAddressFound(double latitude, double longitude, String address) {
		runnable.service.handleEmergencyMessage(location, address);
		runnable.service.onEmergencyAddress(location, address);
	}

	@Override
	public void onAddressError(int errorCode, String errorMessage) {
		runnable.service.handleEmergencyMessage(location, null);
		runnable.service.onEmergencyAddress(location, null);
	}

	private final Gcj02Point location;

	final SosRunnable runnable;
}
