package com.zalsavik.smring.service;

import android.content.Context;
import android.content.Intent;

import com.zalsavik.smring.beans.SupportedApplications;

/**
 * Reports a phone call through the same "added" broadcast as other notifications, with the caller
 * number attached, to this app alone.
 */
class PhoneCallBroadcastRunnable implements Runnable{

	PhoneCallBroadcastRunnable(NotificationMonitor.NotificationReceiver receiver, String number, Context context) {
		this.receiver = receiver;
		this.number = number;
		this.context = context;
	}

	@Override
	public void run() {
		Intent intent = new Intent("com.zalsavik.smring.ACTION_NOTIFICATION_ADDED");
		intent.putExtra("EXTRA_PACKAGENAME", SupportedApplications.SYS_APP_PHONE);
		intent.putExtra("EXTRA_NUMBER", number);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private final String number;
	private final Context context;

	final NotificationMonitor.NotificationReceiver receiver;
}
