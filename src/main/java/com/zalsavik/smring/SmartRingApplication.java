package com.zalsavik.smring;

import android.app.Application;

/**
 * The app's start: sets going the parts that the screens and the ring service rely on.
 */
public class SmartRingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
