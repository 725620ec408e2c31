package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler tied to VIPContactActivity. After the base dispatch, its switch has only the empty
 * default branch.
 */
class VipContactHandler extends Handler {
	final VIPContactActivity vipActivity;

	VipContactHandler(final VIPContactActivity vipActivity) {
		this.vipActivity = vipActivity;
	}

	@Override
	public void dispatchMessage(final Message message) {
		super.dispatchMessage(message);
		switch (message.what) {
			default:
				break;
		}
	}
}
