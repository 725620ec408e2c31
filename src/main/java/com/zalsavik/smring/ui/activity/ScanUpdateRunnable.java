package com.zalsavik.smring.ui.activity;

/**
 * Posted task that calls ScanActivity.tryConnectDevice on the thread of whatever handler runs it.
 */
class ScanUpdateRunnable implements Runnable {
	final ScanActivity scanActivity;

	ScanUpdateRunnable(final ScanActivity scanActivity) {
		this.scanActivity = scanActivity;
	}

	@Override
	public void run() {
		this.scanActivity.tryConnectDevice();
	}
}
