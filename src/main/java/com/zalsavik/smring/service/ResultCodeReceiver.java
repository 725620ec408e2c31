/*
 * Only logs the current result code of each broadcast it receives, as left by earlier receivers of
 * an ordered broadcast; it changes no service state.
 */
package com.zalsavik.smring.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ResultCodeReceiver extends BroadcastReceiver {
	final SmartRingService smartRingService;

	ResultCodeReceiver(SmartRingService smartRingService) {
		this.smartRingService = smartRingService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SmartRingService", "getResultCode: " + getResultCode());
	}
}
