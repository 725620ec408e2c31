package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.R;

/**
 * Fires after limitMillis passes with no tap event. It reports failure at the current percent and
 * clears both counters.
 */
class TryResetRunnable implements Runnable {
	final TryActivityReceiver clickReceiver;

	TryResetRunnable(final TryActivityReceiver clickReceiver) {
		this.clickReceiver = clickReceiver;
	}

	@Override
	public void run() {
		this.clickReceiver.tryActivity.progressView.updateProgress(
				this.clickReceiver.tryActivity.tapCount * 100 / this.clickReceiver.tryActivity.sosLevel.count,
				-1,
				this.clickReceiver.tryActivity.getString(R.string.test_failed));
		this.clickReceiver.tryActivity.singleTapCount = 0;
		this.clickReceiver.tryActivity.tapCount = 0;
	}
}
