/*
 * Turns messages from NotificationMonitor into app broadcasts: what 0 for a posted notification,
 * what 1 for a removed one, with arg1 as the notification id and obj as its package name. A post
 * is broadcast only if it is still active when the message is handled; other codes send nothing.
 */
package com.zalsavik.smring.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Log;

class NotificationHandler  extends Handler  {

	NotificationHandler(NotificationMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public void handleMessage(Message msg) {
		int id = msg.arg1;
		// obj must be a String, and case 0 calls equals on it, so it must not be null there.
		String packageName = (String) msg.obj;
		Intent intent = new Intent();
		intent.putExtra("EXTRA_PACKAGENAME", packageName);

		switch (msg.what) {
		case 0: {

			StatusBarNotification[] notifications = monitor.getActiveNotifications();
			// A null or empty list means nothing is active, so the post is dropped.
			if (notifications == null || notifications.length <= 0) {
				Log.w("NotificationMonitor", "All notification had been removed!!!");
				return;
			} else {
				// Check whether the notification is still active
				int i = notifications.length;
				// Scans from the last entry down; i stops at the entry with both this package and
				// id, or reaches -1 when none matches.
				for (--i; i >= 0
						&& (!packageName.equals(notifications[i].getPackageName()) || id != notifications[i].getId()); --i)
					;
				if (i < 0) {
					Log.w("NotificationMonitor", "This notification had been removed: " + packageName);
					return;
				}
			}

			intent.setAction("com.zalsavik.smring.ACTION_NOTIFICATION_ADDED");
		}
			break;
		case 1: {
			// Removals are broadcast without checking the active list.
			intent.setAction("com.zalsavik.smring.ACTION_NOTIFICATION_REMOVED");
		}
			break;
		default:
			return;
		}
			monitor.sendBroadcast(intent);
	}

	final NotificationMonitor monitor;
}
