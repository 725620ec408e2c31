package com.zalsavik.smring.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service: keeps the bonded ring connected and certified through the device
 * library, and turns the ring's events into broadcasts, notifications, SOS messages and anti-lost
 * records. Bound through SmartRingManager with the action
 * "com.zalsavik.smring.service.ISmartRingService".
 */
public class SmartRingService extends Service {

	/** Time of the last certification; battery readings settle for 60 s after it. */
	public static long lastUpdateTime;
	/** Battery re-poll counter, reset on certification. */
	public static int notificationCounter;
	/** True while ScanActivity binds a ring; the service then skips its own device info load. */
	public static boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
