package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalsavik.smring.common.VibrateLevel;

/**
 * Message 1000 ends the device scan splash: the first launch is over and saved, then the scan
 * for the ring starts.
 */
class DeviceScanHandler extends Handler {
	final DeviceScanActivity activity;

	DeviceScanHandler(DeviceScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			VibrateLevel.isFirstIn = false;
			activity.saveFirstLaunch();
			activity.startActivity(new Intent(activity, ScanActivity.class));
			activity.finish();
			break;
		}
	}
}
