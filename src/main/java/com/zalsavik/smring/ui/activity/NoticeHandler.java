package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the remind-notice screen's power state when message 2 arrives.
 */
class NoticeHandler extends Handler {
	final RemindNoticeActivity activity;

	NoticeHandler(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// Because dispatchMessage is overridden, this switch also sees posted Runnables, whose
		// what is 0, after normal dispatch; only 2 acts.
		super.dispatchMessage(msg);

		switch (msg.what) {
		// smart remind configuration updated
		case 2:
		activity.refreshPowerState();
		break;

		default:
		break;
		}
	}

}
