package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 of OtherDevicesActivity: the latest scan results go into the list.
 */
class DeviceHandler extends Handler {
	final OtherDevicesActivity activity;

	DeviceHandler(OtherDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.adapter.setItems(activity.scanResults);
			break;
		}
	}
}
