/*
 * Asks FirmwareUpdateManager, off the main thread, for a firmware update URL for a hardware and
 * software version; checkFirmwareUpdate waits for the answer with get().
 */
package com.zalsavik.smring.service;

import android.os.AsyncTask;

import com.zalsavik.smring.update.FirmwareUpdateManager;
import com.zalsavik.smring.update.UpdateException;

class FirmwareUpdateCheckTask extends AsyncTask {

	FirmwareUpdateCheckTask(SmartRingService service) {
		super();
		this.service = service;
	}

	/**
	 * params[0] is the hardware version and params[1] the software version; an UpdateException
	 * yields null.
	 */
	protected String fetch(String... params) {

		try {  
			return FirmwareUpdateManager.getInstance(service.appContext).getFirmwareUpdateUrl(params[0], params[1]);
		} catch (UpdateException e) {
			e.printStackTrace();
		}  

		return null;
	}

	final SmartRingService service;

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because checkFirmwareUpdate passes a String[], which arrives here as that
		// same array.
		return fetch((String[])params);
	}
}
