package com.zalsavik.smring.ui.activity;

import android.util.Log;

import com.zalsavik.smring.beans.SmartRing;

/**
* 扫描超时Task.
*/
class ScanTimeoutRunnable implements Runnable {
	final ScanActivity scanActivity;

	ScanTimeoutRunnable(final ScanActivity scanActivity) {
		this.scanActivity = scanActivity;
	}

	@Override
	public void run() {
		// Before the deadline, only the waiting state acts. After the deadline, the timeout branch
		// runs whatever the state.
		if (this.scanActivity.state == DeviceState.ST_WAITING_DEVICE
				&& System.currentTimeMillis() < this.scanActivity.scanDeadline) {
			this.scanActivity.bondManager.stop();
			this.scanActivity.state = DeviceState.ST_SCAN_CONPLETED;
			this.scanActivity.tryConnectDevice();
		} else if (System.currentTimeMillis() >= this.scanActivity.scanDeadline) {
			Log.d("com.zalsavik.smring.ui.activity.ScanActivity", "Connect timeout.");
			// 连接超时, 重置一下.
			SmartRing.getInstance(this.scanActivity.context).reset();
			this.scanActivity.bondManager.stop();
			// Pending callbacks are dropped so message 2 is the last thing queued.
			this.scanActivity.handler.removeCallbacksAndMessages(null);
			this.scanActivity.handler.sendEmptyMessage(2);
		}
	}
}
