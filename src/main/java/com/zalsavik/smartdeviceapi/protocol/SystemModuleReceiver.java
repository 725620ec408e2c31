/*
 * Delivers the four connection and service-discovery broadcasts to every ExtendedDeviceCallback in
 * the module's map. Connected and disconnected map to onConnected and onDisconnected, services
 * found maps to onServicesDiscovered(true), and services not found maps to onError. Any other
 * action is ignored, and an empty map drops the event.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.ExtendedDeviceCallback;

import java.util.Map;

class SystemModuleReceiver extends BroadcastReceiver {

	/**
	 * The map is read live at each event, so callbacks added after registration are still reached.
	 */
	final SystemModule module;

	SystemModuleReceiver(SystemModule module) {
		this.module = module;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED".equals(action)) {
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, ExtendedDeviceCallback> entry : module.callbacks
						.entrySet()) {
					ExtendedDeviceCallback callback = entry.getValue();
					callback.onConnected();
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED".equals(action)) {
			// Logged even when no callback is registered.
			Log.d(SystemModule.tag, "Disconnected");
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, ExtendedDeviceCallback> entry : module.callbacks
						.entrySet()) {
					ExtendedDeviceCallback callback = entry.getValue();
					callback.onDisconnected();
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND".equals(action)) {
			Log.i(SystemModule.tag, "ACTION_DEVICE_SERVICES_FOUND");
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, ExtendedDeviceCallback> entry : module.callbacks
						.entrySet()) {
					ExtendedDeviceCallback callback = entry.getValue();
					callback.onServicesDiscovered(true);
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND".equals(action)) {
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, ExtendedDeviceCallback> entry : module.callbacks
						.entrySet()) {
					ExtendedDeviceCallback callback = entry.getValue();
					// Missing services are reported through onError rather than
					// onServicesDiscovered(false).
					callback.onError();
				}
			}
		}
	}
}
