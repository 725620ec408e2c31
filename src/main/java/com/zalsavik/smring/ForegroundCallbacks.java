package com.zalsavik.smring;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the ring service when the app comes to the foreground (its first screen starts, or one
 * starts again after all were stopped): the service then reconnects an uncertified ring and runs the
 * daily version check.
 */
class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
	private final Application application;
	private int started;

	ForegroundCallbacks(Application application) {
		this.application = application;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (started++ == 0) {
			application.sendBroadcast(new Intent("ACTION_APPLICATION_INTO_THE_FOREGROUND_NOW"));
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		started--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
