package com.zalsavik.smring;

import android.app.Application;

import com.selsaria.common.RingCommonManager;
import com.selsaria.common.exception.RingCommonException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smring.manager.SmartRingManager;

/**
 * The app's start: sets going the parts that the screens and the ring service rely on.
 */
public class SmartRingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The ring library: the security library, then both device managers (the live one and the
		// one the screens from the other version use), each binding the library's BluetoothService.
		try {
			RingCommonManager.loadLibs(this);
		} catch (RingCommonException e) {
			e.printStackTrace();
		}
		try {
			com.zalsavik.smartdeviceapi.manager.SmartDeviceManager.init(this);
		} catch (SmartDeviceException e) {
			e.printStackTrace();
		}
		try {
			com.zalsavik.smartdeviceapi.ble.SmartDeviceManager.initSmartDeviceManager(this);
		} catch (SmartDeviceApiException e) {
			e.printStackTrace();
		}
		// The ring service runs as long as the app: the screens reach it through SmartRingManager.
		SmartRingManager.getInstance(this).bindService();
		registerActivityLifecycleCallbacks(new ForegroundCallbacks(this));
	}
}
