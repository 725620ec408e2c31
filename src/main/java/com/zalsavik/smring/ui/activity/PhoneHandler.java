package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for the phone remind screen that dispatches messages and posted Runnables normally; its
 * switch adds nothing for any message code.
 */
class PhoneHandler extends Handler {
	final RemindPhoneActivity activity;

	PhoneHandler(RemindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);

		switch (msg.what) {
			default:
			break;
		}
	}
}
