package com.zalsavik.smring.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.beans.SupportedApplications;

/**
 * The notification listener the user grants access to: each posted or removed status-bar
 * notification becomes ACTION_NOTIFICATION_ADDED/REMOVED with its package (through
 * NotificationHandler), and its NotificationReceiver reports incoming calls and text messages with
 * the caller's number, which the ring service turns into ring alerts.
 */
public class NotificationMonitor extends NotificationListenerService {

	private NotificationHandler handler;
	private NotificationReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new NotificationHandler(this);
		receiver = new NotificationReceiver();
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.d("NotificationMonitor", "onNotificationPosted: " + sbn.getPackageName());
		handler.obtainMessage(0, sbn.getId(), 0, sbn.getPackageName()).sendToTarget();
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.d("NotificationMonitor", "onNotificationRemoved: " + sbn.getPackageName());
		handler.obtainMessage(1, sbn.getId(), 0, sbn.getPackageName()).sendToTarget();
	}

	/**
	 * Incoming call: the call is reported after the call-alert delay set in the app, unless it has
	 * ended by then; when it ends, its report is removed. Incoming text message: reported at once
	 * with the sender's number.
	 */
	public class NotificationReceiver extends BroadcastReceiver {
		private final Handler callHandler = new Handler();

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
				Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
				if (pdus != null && pdus.length > 0) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0], intent.getStringExtra("format"));
					Intent added = new Intent("com.zalsavik.smring.ACTION_NOTIFICATION_ADDED");
					added.putExtra("EXTRA_PACKAGENAME", SupportedApplications.SYS_APP_SMS);
					added.putExtra("EXTRA_NUMBER", sms.getOriginatingAddress());
					added.setPackage(context.getPackageName());
					context.sendBroadcast(added);
				}
				return;
			}
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			Log.d("NotificationMonitor", "Phone state: " + state + " " + number);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				int delay = SmartRing.getInstance(context).getDelayedTime();
				callHandler.postDelayed(new PhoneCallBroadcastRunnable(this, number, context), delay * 1000L);
			} else {
				callHandler.removeCallbacksAndMessages(null);
				Intent removed = new Intent("com.zalsavik.smring.ACTION_NOTIFICATION_REMOVED");
				removed.putExtra("EXTRA_PACKAGENAME", SupportedApplications.SYS_APP_PHONE);
				context.sendBroadcast(removed);
			}
		}
	}
}
