/*
 * Handler on the creating thread's looper that carries LocationInfoManager's timeout.
 */
package com.zalsavik.smring.manager;

import android.os.Handler;

class TimeoutHandler extends Handler {

	final LocationInfoManager owner;

	TimeoutHandler(LocationInfoManager manager) {
		super();
		owner = manager;
	}
}
