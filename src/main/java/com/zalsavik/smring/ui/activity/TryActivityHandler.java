package com.zalsavik.smring.ui.activity;

import android.os.Handler;

/**
 * Handler tied to TryActivity. It adds no message handling of its own.
 */
class TryActivityHandler extends Handler {
	final TryActivity tryActivity;

	TryActivityHandler(final TryActivity tryActivity) {
		this.tryActivity = tryActivity;
	}
}
