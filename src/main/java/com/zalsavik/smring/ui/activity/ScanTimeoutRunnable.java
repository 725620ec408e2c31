package com.zalsavik.smring.ui.activity;

class ScanTimeoutRunnable implements Runnable {

	final ScanActivity activity;

	ScanTimeoutRunnable(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The timeout drops queued work and reports failure with code 2.
		activity.handler.removeCallbacksAndMessages(null);
		activity.handler.sendEmptyMessage(2);
	}
	
}
