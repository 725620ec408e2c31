/*
 * Turns device broadcasts into messages for the play screen's handler. Connection changes become
 * what 0, and click events become what 1 carrying the reported count.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

class PlayReceiver extends BroadcastReceiver {
	final PlayActivity activity;

	PlayReceiver(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(PlayActivity.tag, "BroadcastReceiver ACTION: " + action);
		if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
			activity.handler.sendEmptyMessage(0);

		} else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
			activity.handler.sendEmptyMessage(0);
		} else if (action.equals("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT")) {
			// A missing USER_CLICK_COUNT extra yields -1, which PlayHandler adds to the stored
			// count like any other value.
			int count = intent.getIntExtra("USER_CLICK_COUNT", -1);
			Log.i(PlayActivity.tag, "USER_CLICK_EVENT: " + count);
			// The count is boxed into msg.obj as an Integer, the type PlayHandler casts it to.
			Message msg = new Message();
			msg.obj = count;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}

}
