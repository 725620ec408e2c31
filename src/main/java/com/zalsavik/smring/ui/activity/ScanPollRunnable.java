/*
 * Repeats bonding attempts after the device's services are found, rescheduling itself on the scan
 * activity's handler until it gives up.
 */
package com.zalsavik.smring.ui.activity;

import android.util.Log;

import java.security.SecureRandom;

class ScanPollRunnable implements Runnable {

	final ScanReceiver receiver;

	ScanPollRunnable(ScanReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {

		// Post-increment allows five attempts, seeing counts 0 to 4. The fourth run sets the count
		// to 4 and stretches the delay to 10000 ms, and the sixth run takes the else branch.
		if (receiver.activity.connectCount++ < 5) {
			if (receiver.activity.connectCount == 4) {
				receiver.activity.retryCount = 10000;
			}

			byte[] random_bytes = new byte[16];
			// Each attempt sends a fresh 16 bytes from SecureRandom.
			new SecureRandom().nextBytes(random_bytes);
			receiver.activity.bondManager.bondDevice(random_bytes, false);
			receiver.activity.handler.postDelayed(this, receiver.activity.retryCount);
		} else {
			Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
					"Wait user Current mState: " + receiver.activity.state);
			// In these states the poll just stops without rescheduling; in any other state the
			// device is disconnected and message 2 reports failure.
			if (receiver.activity.state == DeviceState.ST_CERTIFIED
					|| receiver.activity.state == DeviceState.ST_UNBONDED
					|| receiver.activity.state == DeviceState.ST_DEINIT) {
			} else {
				// Disconnect from device
				receiver.activity.bondManager.disconnectDevice();
				receiver.activity.handler.removeCallbacksAndMessages(null);
				receiver.activity
						.scanHandler.sendEmptyMessage(2);
			}
		}
	}

}
