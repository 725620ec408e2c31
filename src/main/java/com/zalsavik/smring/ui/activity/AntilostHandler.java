/*
 * Handler for AntilostActivity. It runs the normal dispatch first, then turns message code 2 into
 * a call to updateUi. Every other code stops at the empty default branch.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

class AntilostHandler extends Handler {
	final AntilostActivity antilostActivity;

	AntilostHandler(final AntilostActivity antilostActivity) {
		this.antilostActivity = antilostActivity;
	}

	@Override
	public void dispatchMessage(final Message message) {
		super.dispatchMessage(message);
		switch (message.what) {
			case 2:
				this.antilostActivity.updateUi();
				break;
			default:
				break;
		}
	}
}
