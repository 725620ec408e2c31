package com.zalsavik.smring.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Every ready broadcast calls initSmartDevice again; it registers the service's callbacks only
 * once.
 */
class DeviceReadyReceiver extends BroadcastReceiver {
	final SmartRingService smartRingService;

	DeviceReadyReceiver(SmartRingService smartRingService) {
		this.smartRingService = smartRingService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("SmartRingService", "SmartDeviceManager is Ready.");
		smartRingService.initSmartDevice();
	}
}
