/*
 * Reads the hardware revision, software revision and battery level from the ring in that order,
 * then enables status notifications and sends command 0 to the remind module, all on a background
 * thread. The result string is logged on the main thread.
 */
package com.zalsavik.smring.service;

import android.os.AsyncTask;
import android.util.Log;

class LoadDeviceInfoTask extends AsyncTask {

	LoadDeviceInfoTask(SmartRingService service) {
		super();
		this.service = service;
	}

	protected String loadDeviceInfo(Integer... params) {

		try {
			if (service.firmwareInfoModule != null) {
				// Each request waits 500 ms first, so the ring gets its requests spaced apart; a
				// null module skips its whole block.
				Thread.sleep(500L);
				service.firmwareInfoModule.readHardwareRevision();
				Thread.sleep(500L);
				service.firmwareInfoModule.readSoftwareRevision();
				Thread.sleep(500L);
				service.firmwareInfoModule.readBatteryLevel();
				Thread.sleep(500L);
				service.firmwareInfoModule.enableStatusNotify();
			}
			if (service.smartRemindModule != null) {
				Thread.sleep(500L);
				service.smartRemindModule.sendCommand((byte)0);
			}

			return "LoadDeviceInformation Result: OK.";
		} catch (Exception e) {
			e.printStackTrace();
			return "LoadDeviceInformation Result: " + e.getMessage();
		}
	}
 
	protected void logResult(String result) {
		super.onPostExecute(result);
		Log.i("SmartRingService", result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadDeviceInfo((Integer[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		logResult((String) result);
	}

	final SmartRingService service;
}
