/*
 * Scores the SOS tap test from ring tap broadcasts while testRunning is set. Each event adds its
 * tap count, counts single-tap events and restarts the timeout. The event then ends in failure,
 * completion or a progress update on progressView, whose percent is tapCount times 100 divided by
 * sosLevel.count.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smring.R;

class TryActivityReceiver extends BroadcastReceiver {
	final TryActivity tryActivity;

	TryActivityReceiver(final TryActivity tryActivity) {
		this.tryActivity = tryActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.d(this.tryActivity.logTag, "BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT")) {
			final int userClickCount = intent.getIntExtra(
					"USER_CLICK_COUNT", -1);
			Log.i(this.tryActivity.logTag, "ACTION_DEVICE_USER_CLICK_EVENT: " + userClickCount);
			if (this.tryActivity.testRunning) {
				// singleTapCount counts events that report exactly one tap. Too many such events fail
				// the test.
				this.tryActivity.tapCount += userClickCount;
				if (userClickCount == 1) {
					this.tryActivity.singleTapCount++;
				}

				// Every event restarts the limitMillis timer. If the timer fires,
				// TryResetRunnable reports failure.
				this.tryActivity.handler.removeCallbacksAndMessages(null);
				this.tryActivity.handler.postDelayed(new TryResetRunnable(this),
						this.tryActivity.sosLevel.limitMillis);

				// The single-tap limit depends on the level's count: 10 gives 2, 20 gives 4, 30
				// gives 6, and any other count keeps 2. For example, with count 20 the fifth
				// single-tap event fails the test.
				int limitCount = 2;
				if (this.tryActivity.sosLevel.count == 10) {
					limitCount = 2;
				}
				if (this.tryActivity.sosLevel.count == 20) {
					limitCount = 4;
				}
				if (this.tryActivity.sosLevel.count == 30) {
					limitCount = 6;
				}
				// Failure is checked before completion. An event that both passes the single-tap
				// limit and reaches the count is therefore reported as a failure.
				if (this.tryActivity.singleTapCount > limitCount) {
					// This is a floored percent of count and can pass 100; for example, 11
					// taps of 10 gives 110.
					this.tryActivity.progressView.updateProgress(
							this.tryActivity.tapCount * 100 / this.tryActivity.sosLevel.count,
							-1,
							this.tryActivity.getString(R.string.test_failed));
					this.tryActivity.singleTapCount = 0;
					this.tryActivity.tapCount = 0;
					// Clearing the handler cancels the pending TryResetRunnable. testRunning stays
					// true, so the next tap starts a fresh count.
					this.tryActivity.handler.removeCallbacksAndMessages(null);
				} else if (this.tryActivity.tapCount >= this.tryActivity.sosLevel.count) {
					this.tryActivity.progressView.updateProgress(
							this.tryActivity.tapCount * 100 / this.tryActivity.sosLevel.count,
							1,
							this.tryActivity.getString(R.string.test_completed));
					this.tryActivity.okButton.setVisibility(View.VISIBLE);
					this.tryActivity.tryAgainButton.setVisibility(View.VISIBLE);
					this.tryActivity.singleTapCount = 0;
					this.tryActivity.tapCount = 0;
					// Further tap events are ignored until testRunning is set again.
					this.tryActivity.testRunning = false;
					this.tryActivity.handler.removeCallbacksAndMessages(null);
					try {
						CommandHub.getInstance(this.tryActivity.context).sendWithPayload(
								(byte) 5,
								(byte) 16,
								(byte) 0,
								(byte) 0x85,
								(byte) 0x00,
								(byte) 0x01);
					} catch (final OtaException e) {
						e.printStackTrace();
					} catch (final SmartDeviceException e) {
						e.printStackTrace();
					}
				} else {
					// Integer division truncates the percent: 7 taps of 20 shows 35, and 1 tap of
					// 30 shows 3.
					this.tryActivity.progressView.updateProgress(
							this.tryActivity.tapCount * 100 / this.tryActivity.sosLevel.count,
							0,
							this.tryActivity.getString(R.string.continue_tapping));
				}
			}
		}
	}
}
