/*
 * Settles the outcome when the connection wait runs out: it asks the ring manager whether the ring
 * is certified and sends success (0) or failure (1) to the activity's handler.
 */
package com.zalsavik.smring.ui.activity;

import android.util.Log;

class ConnectionTimeoutTask implements Runnable {

    final ConnectionActivity activity;
    ConnectionTimeoutTask(ConnectionActivity activity){
    	this.activity=activity;
    }

	@Override
	public void run() {
		boolean status = activity.ringManager.isCertified();
    	Log.d(ConnectionActivity.TAG, "Connect Timeout, Connect State: "+ status);
    	if(status){
    		activity.handler.sendEmptyMessage(0);
    	}else{
    		activity.handler.sendEmptyMessage(1);	
    	}    
		
	}

}
