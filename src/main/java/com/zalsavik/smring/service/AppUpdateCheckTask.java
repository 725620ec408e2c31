/*
 * Runs AppUpdateManager's update check on an AsyncTask worker thread for the ring service, using
 * the service's application context; the task's result is the path that the check returns.
 */
package com.zalsavik.smring.service;

import android.os.AsyncTask;

import com.zalsavik.smring.update.AppUpdateManager;
import com.zalsavik.smring.update.UpdateException;

/**
 * Runs the update check off the main thread. The params are ignored.
 */
class AppUpdateCheckTask extends AsyncTask<String, Integer, String> {
	final SmartRingService smartRingService;
	
	AppUpdateCheckTask(SmartRingService smartRingService) {
		this.smartRingService = smartRingService;
	}
	
	protected String checkAppUpdate(String... params) {
		String path = null;
		try {
			path = AppUpdateManager.getInstance(smartRingService.appContext).checkForUpdate();
		} catch (UpdateException e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	protected String doInBackground(String... params) {
		return checkAppUpdate(params);
	}
}
