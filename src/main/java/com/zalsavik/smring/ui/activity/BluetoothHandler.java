package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Messages of OpenBlueToothActivity: 1000 for a returning user (connection), 1001 for a first
 * launch (device scan).
 */
class BluetoothHandler extends Handler {
	final OpenBlueToothActivity activity;

	BluetoothHandler(OpenBlueToothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			activity.goToConnection();
			break;
		case 1001:
			activity.goToDeviceScan();
			break;
		}
	}
}
