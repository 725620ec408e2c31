/*
 * Listens for the certified broadcast and turns it into the success message on the connection
 * screen's handler; every other action is only logged.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ConnectionStateReceiver extends BroadcastReceiver {
	final ConnectionActivity activity;
	ConnectionStateReceiver(ConnectionActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(ConnectionActivity.TAG, "BroadcastReceiver ACTION: "+action);
		
		if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
	    	// Dropping queued work first means an earlier message or posted runnable cannot run
	    	// after this success, or in its place.
	    	activity.handler.removeCallbacksAndMessages(null);
			activity.handler.sendEmptyMessage(0);
		}
	}
}
