/*
 * Sends the emergency report when an SOS fires. It first removes the service's SOS runnable from
 * service.handler and clears that field, then converts the location from WGS-84 to GCJ-02 and
 * reports it through handleEmergencyMessage and then onEmergencyAddress. When the default language
 * is Chinese, the report waits for an address lookup and is sent from SosAddressCallback.
 * Otherwise, or with no location, it is sent at once with a null address.
 */
package com.zalsavik.smring.service;

import android.location.Location;
import android.util.Log;

import com.zalsavik.smring.manager.LocationInfoManager;
import com.zalsavik.smring.a.coordinate.Gcj02Point;
import com.zalsavik.smring.a.coordinate.Wgs84Point;

import java.util.Locale;

class SosRunnable implements Runnable {
	SosRunnable(SmartRingService service) {
		this.service = service;
		startTimeMillis = 0;
		stopTimeMillis = 0;
		location = null;
	}

	/**
	 * The start and stop times are only logged by run.
	 */
	public void setStartTimeMillis(long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setStopTimeMillis(long stopTimeMillis) {
		this.stopTimeMillis = stopTimeMillis;
	}

	@Override
	public void run() {

		Log.d("SmartRingService", "SOSRunnable Run  startTimeMillis: " + startTimeMillis + " stopTimeMillis: " + stopTimeMillis);

		// Dropped before reporting, so a queued copy of the SOS runnable the service holds does
		// not run again.
		service.handler.removeCallbacks(service.sosRunnable);
		service.sosRunnable = null;

		// Stays null if setLocation was never called, and the report then carries neither point
		// nor address.
		if (location != null) {
			Gcj02Point gcj02 = new Wgs84Point(location.getLatitude(), location.getLongitude()).toGcj02();
			Log.d("SmartRingService", "MSG_LOCATION_UPDATED: " + gcj02.toString());

			// Chinese locale: resolve the address before reporting
			if (Locale.CHINA.getLanguage().equals(Locale.getDefault().getLanguage())) {
				// Here the report is sent later, from SosAddressCallback, once the address lookup
				// finishes.
				LocationInfoManager.getInstance(service.appContext).requestAddressByLocation(Locale.getDefault(),
						gcj02.getLatitude(), gcj02.getLongitude(), new SosAddressCallback(this, gcj02));

			} else {
				service.handleEmergencyMessage(gcj02, null);
				service.onEmergencyAddress(gcj02, null);
			}
		} else {

			service.handleEmergencyMessage(null, null);
			service.onEmergencyAddress(null, null);
		}
	}


	final SmartRingService service;

	private long startTimeMillis;
	private long stopTimeMillis;
	private Location location;
}
