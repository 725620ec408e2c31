package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Splash messages: 1000 for a returning user (home), 1001 for a first launch (guide).
 */
class LoadingHandler extends Handler {
	final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			activity.goHome();
			break;
		case 1001:
			activity.goGuide();
			break;
		}
	}
}
