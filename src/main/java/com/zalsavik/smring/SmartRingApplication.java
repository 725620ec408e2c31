package com.zalsavik.smring;

import android.app.Application;

import com.zalsavik.smring.manager.SmartRingManager;

/**
 * The app's start: sets going the parts that the screens and the ring service rely on.
 */
public class SmartRingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The ring service runs as long as the app: the screens reach it through SmartRingManager.
		SmartRingManager.getInstance(this).bindService();
		registerActivityLifecycleCallbacks(new ForegroundCallbacks(this));
	}
}
