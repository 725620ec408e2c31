/*
 * Turns connection and remind-config broadcasts into messages on the remind-notice screen's
 * handler, so the follow-up work runs on that handler's thread.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class NoticeConfigReceiver extends BroadcastReceiver {

	final RemindNoticeActivity activity;

	NoticeConfigReceiver(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(RemindNoticeActivity.TAG, "BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			// Disconnect and certified both post what 0. The config update posts 2, the one value
			// NoticeHandler's switch acts on.
			activity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			activity.handler.sendEmptyMessage(0);
		} else if(action.equals("com.zalsavik.smring.ACTION_SMARTREMIND_CONFIG_UPDATED")) {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
