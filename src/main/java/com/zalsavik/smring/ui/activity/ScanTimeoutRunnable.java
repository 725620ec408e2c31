/*
 * Checks the scan against its deadline. If the scan is still waiting and in time, it moves on to
 * connecting; once the deadline has passed, it resets the ring and reports failure.
 */
package com.zalsavik.smring.ui.activity;

import android.util.Log;

import com.zalsavik.smring.beans.SmartRing;

/**
* 扫描超时Task.
*/
class ScanTimeoutRunnable implements Runnable {

	final ScanActivity activity;

	ScanTimeoutRunnable(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.state == DeviceState.ST_WAITING_DEVICE
				&& System.currentTimeMillis() < activity.scanDeadline) {
			activity.bondManager.stop();
			activity.state = DeviceState.ST_SCAN_CONPLETED;
			activity.tryConnectDevice();
		} else if (System.currentTimeMillis() >= activity.scanDeadline) {
			Log.d("com.zalsavik.smring.ui.activity.ScanActivity", "Connect timeout.");
			// 连接超时, 重置一下.
			SmartRing.getInstance(activity.context).reset();
			activity.bondManager.stop();
			activity.handler.removeCallbacksAndMessages(null);
			activity.scanHandler.sendEmptyMessage(2);
		}
	}
	
}
