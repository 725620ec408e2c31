/*
 * Drives one anti-lost episode on the service's handler. The first run may show a disconnect
 * notification. Later runs wait for the stop time, then turn the stored location into an address
 * and record the episode. The service keeps each pending runnable in its antilostRunnables list,
 * and run reads start time, stop time and location as the setters left them.
 */
package com.zalsavik.smring.service;

import android.location.Location;
import android.util.Log;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.LocationInfoManager;
import com.zalsavik.smring.a.coordinate.Gcj02Point;
import com.zalsavik.smring.a.coordinate.Wgs84Point;
import com.zalsavik.smring.ui.activity.AntilostActivity;

import java.util.Locale;

class AntilostRunnable implements Runnable {
	final SmartRingService smartRingService;

	boolean notified;
	long startTimeMillis;
	long stopTimeMillis;
	private Location location;

	AntilostRunnable(SmartRingService smartRingService) {
		this.smartRingService = smartRingService;
		this.notified = false;
		this.startTimeMillis = 0L;
		this.stopTimeMillis = 0L;
		this.location = null;
	}

	public void setStartTimeMillis(long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	public void setStopTimeMillis(long stopTimeMillis) {
		this.stopTimeMillis = stopTimeMillis;
	}

	@Override
	public void run() {
		long nowTimeMillis = System.currentTimeMillis();
		Log.d("SmartRingService", "AntilostRunnable Run>>> mAntilostRunnableList: "
				+ smartRingService.antilostRunnables);
		if (!notified) {
			// Set before the setting check, so the notification is tried only on the first run,
			// even if the setting is off then and turned on later.
			notified = true;
			Log.d("SmartRingService", "AntilostRunnable Notification>>>");
			// 如果开启了防丢失提醒
			if (SmartRing.getInstance(smartRingService.appContext).isAntilostNotification()) {
				smartRingService.showConditionalNotification(1004,
						this.smartRingService.getString(R.string.remind_anti_lost_title),
						smartRingService.getString(R.string.phone_ring_disconnect),
						AntilostActivity.class, "ANTI", true);
			}
		}
		// Example: a stop time five seconds ahead reposts after 5000 ms; on that run notified is
		// already true, so only the record step happens.
		if (nowTimeMillis >= stopTimeMillis) {
			smartRingService.antilostRunnables.remove(this);
			Log.d("SmartRingService", "AntilostRunnable AntilostRecord>>>");
			if (location != null) {
				long locationTime = System.currentTimeMillis() - startTimeMillis;
				Log.d("SmartRingService", "locationTime:" + locationTime);

				// The location is converted from WGS-84 to GCJ-02 before the lookup, and the
				// converted point is what ends up in the record.
				Wgs84Point mWgs84Point = new Wgs84Point(location.getLatitude(), location.getLongitude());
				Gcj02Point mGcj02Point = mWgs84Point.toGcj02();
				LocationInfoManager.getInstance(smartRingService.appContext).requestAddressByLocation(
						Locale.getDefault(), mGcj02Point.getLatitude(), mGcj02Point.getLongitude(),
						new AntilostAddressCallback(this, locationTime, mGcj02Point));
			} else {
				smartRingService.addAntilostRecord(startTimeMillis, null, null);
			}
		} else {
			// Only reached while now is before the stop time, so the delay is always positive.
			smartRingService.handler.postDelayed(this, stopTimeMillis - nowTimeMillis);
		}
	}

	@Override
	public String toString() {
		return "AntilostRunnable [isNotification=" + notified + ", startTimeMillis=" + startTimeMillis
				+ ", stopTimeMillis=" + stopTimeMillis + ", location=" + location + "]";
	}
}
