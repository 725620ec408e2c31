/*
 * Maps both the disconnected broadcast and the certified broadcast to the same message 1, because
 * the device screen's handler reads the certified state itself and so tells the two cases apart.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DeviceStateReceiver extends BroadcastReceiver {
	final DeviceActivity activity;
	DeviceStateReceiver(DeviceActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(DeviceActivity.TAG, "BroadcastReceiver ACTION: "+action);
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			activity.handler.sendEmptyMessage(1);
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
