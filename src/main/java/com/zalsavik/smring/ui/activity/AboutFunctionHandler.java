package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the versions the firmware module reports: 1 the software version, 0 the firmware version.
 */
class AboutFunctionHandler extends Handler {
	final AboutFunctionActivity activity;

	AboutFunctionHandler(AboutFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.softwareVersionView.setText(activity.softwareVersion);
			break;
		case 0:
			activity.firmwareVersionView.setText(activity.firmwareVersion);
			break;
		default:
			break;
		}
	}
}
