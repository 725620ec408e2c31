/*
 * Handler for AntilostRecordActivity. After the base dispatch, its switch has only the empty
 * default branch, so no code triggers further work.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

class AntilostRecordHandler extends Handler {
	final AntilostRecordActivity recordActivity;

	AntilostRecordHandler(final AntilostRecordActivity recordActivity) {
		this.recordActivity = recordActivity;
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
