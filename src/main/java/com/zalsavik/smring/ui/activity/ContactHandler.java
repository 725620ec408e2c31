package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 (MSG_UPDATE_STATUS) refreshes the connection hint; other messages are ignored.
 */
class ContactHandler extends Handler {
	final SpecContactActivity activity;

	ContactHandler(SpecContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 2:
			activity.updateConnectStatus();
			break;
		default:
			break;
		}
	}
}
