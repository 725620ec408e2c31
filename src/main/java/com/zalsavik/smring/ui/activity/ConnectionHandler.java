/*
 * Turns connection results into navigation. What 0 opens the home screen and closes the connection
 * screen, what 1 opens the failure screen on top of it, and any other code is ignored.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ConnectionHandler extends Handler{
	final ConnectionActivity activity;
	
	ConnectionHandler(ConnectionActivity activity){
		this.activity=activity;
	}
	@Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0 :  
            	Log.d(ConnectionActivity.TAG, "Connect Succeeded, Go to Home Page.");
            	Intent intent = new Intent(activity, HomeActivity.class);
    	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	        activity.startActivity(intent);
    	        // Clears every pending message and posted runnable on this handler before
    	        // finishing, so nothing queued earlier can still open the failure screen
    	        // afterwards.
    	        this.removeCallbacksAndMessages(null);
                activity.finish(); 
                break;
            case 1 :  
            	Log.d(ConnectionActivity.TAG, "Connect Failed.");
	            intent = new Intent(activity, ConnectFailActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 	    activity.startActivity(intent); 		   
                break;
            default:
                break;
        }
	}
}
