package com.zalsavik.smring.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smartdeviceapi.protocol.CommandModule;
import com.zalsavik.smartdeviceapi.protocol.RemindConfig;
import com.zalsavik.smring.R;
import com.zalsavik.smring.a.coordinate.Gcj02Point;
import com.zalsavik.smring.beans.AntilostRecord;
import com.zalsavik.smring.beans.AntilostRecordManager;
import com.zalsavik.smring.beans.EmergencyContact;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.EmergencyRecord;
import com.zalsavik.smring.beans.EmergencyRecordManager;
import com.zalsavik.smring.beans.ServiceLog;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.LocationInfoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's background service: keeps the bonded ring connected and certified through the device
 * library, and turns the ring's events into broadcasts, notifications, SOS messages and anti-lost
 * records. Bound through SmartRingManager with the action
 * "com.zalsavik.smring.service.ISmartRingService".
 */
public class SmartRingService extends Service {

	/** Time of the last certification; battery readings settle for 60 s after it. */
	public static long lastUpdateTime;
	/** Battery re-poll counter, reset on certification. */
	public static int batteryPollCount;
	/** True while ScanActivity binds a ring; the service then skips its own device info load. */
	public static boolean running;

	Context appContext;
	SmartRing smartRing;
	SmartRemindConfig remindConfig;
	SmartDeviceManager smartDeviceManager;
	CommandModule firmwareInfoModule;
	CommandHub smartRemindModule;
	ServiceHandler retryHandler;
	Handler handler;
	ISmartRingRemote binder;
	Runnable initRunnable;
	List<AntilostRunnable> antilostRunnables = new ArrayList<AntilostRunnable>();
	SosRunnable sosRunnable;
	boolean connected;
	boolean certified;
	boolean updating;
	boolean wasConnected;
	/** SOS events are ignored until this time. */
	long sosIgnoredUntil;

	private int deviceCallbackId;
	private BluetoothReceiver bluetoothReceiver;
	private DeviceReadyReceiver deviceReadyReceiver;
	private ResultCodeReceiver resultCodeReceiver;

	static final String ACTION_SMS_SENT = "com.zalsavik.smring.ACTION_SMS_SENT";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("SmartRingService", "onCreate.");
		appContext = getApplicationContext();
		smartRing = SmartRing.getInstance(appContext);
		smartRing.load();
		remindConfig = SmartRemindConfig.getInstance(appContext);
		retryHandler = new ServiceHandler(this);
		handler = new MessageHandler();
		binder = new SmartRingServiceImpl(this);
		// When Bluetooth comes back on, the stored ring is connected again.
		initRunnable = new ConnectDeviceTask(this);

		deviceReadyReceiver = new DeviceReadyReceiver(this);
		registerReceiver(deviceReadyReceiver, new IntentFilter("com.zalsavik.smartdeviceapi.ble.ACTION_MANAGER_READY"));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalsavik.smring.ACTION_NOTIFICATION_ADDED");
		filter.addAction("com.zalsavik.smring.ACTION_NOTIFICATION_REMOVED");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("ACTION_APPLICATION_INTO_THE_FOREGROUND_NOW");
		filter.addAction("ACTION_LOCATION_UPDATED");
		bluetoothReceiver = new BluetoothReceiver(this);
		registerReceiver(bluetoothReceiver, filter);

		resultCodeReceiver = new ResultCodeReceiver(this);
		registerReceiver(resultCodeReceiver, new IntentFilter(ACTION_SMS_SENT));

		// SmartRingApplication created the device manager.
		initSmartDevice();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder.asBinder();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(deviceReadyReceiver);
		unregisterReceiver(bluetoothReceiver);
		unregisterReceiver(resultCodeReceiver);
		if (firmwareInfoModule != null) {
			firmwareInfoModule.unregister(deviceCallbackId);
		}
		retryHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Called on the main looper once the device manager is bound to BluetoothService: takes the
	 * manager and the two modules, registers the callbacks and connects the stored ring.
	 */
	void initSmartDevice() {
		try {
			smartDeviceManager = SmartDeviceManager.getInstance();
			// The ready broadcast can come more than once; the callbacks are registered only once.
			if (firmwareInfoModule == null) {
				firmwareInfoModule = CommandModule.getInstance(appContext);
				deviceCallbackId = firmwareInfoModule.register(new DeviceCallback(this));
				smartRemindModule = CommandHub.getInstance(appContext);
				smartRemindModule.register(new SmartRemindCallback(this));
			}
			retryHandler.post(new ConnectDeviceTask(this));
		} catch (SmartDeviceException e) {
			Log.w("SmartRingService", "SmartDeviceManager not ready: " + e.getMessage());
		}
	}

	void showNotification(int id, String title, String text, Class<?> activity, String extra) {
		showConditionalNotification(id, title, text, activity, extra, false);
	}

	/**
	 * Shows a status-bar notification that opens the given screen; with alert set it also sounds
	 * and vibrates.
	 */
	void showConditionalNotification(int id, String title, String text, Class<?> activity, String extra,
			boolean alert) {
		Intent intent = new Intent(appContext, activity);
		intent.putExtra("EXTRA_FROM", extra);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(appContext)
				.setSmallIcon(android.R.drawable.stat_sys_warning).setContentTitle(title).setContentText(text)
				.setTicker(text).setContentIntent(pendingIntent).setAutoCancel(true);
		if (alert) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}

	void cancelNotification(int id) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	/**
	 * The ring is lost: when anti-lost is on, one alarm runs for the anti-lost delay while a location
	 * is sought, then records the loss.
	 */
	void startAntilost() {
		RemindConfig srconf = remindConfig.getDeviceConfig().getSrconf();
		if (srconf == null || !srconf.antilostPower) {
			Log.d("SmartRingService", "AntiLost power off.");
			return;
		}
		int delay = smartRing.getAntilostDelayedTime();
		long now = System.currentTimeMillis();
		AntilostRunnable runnable = new AntilostRunnable(this);
		runnable.setStartTimeMillis(now);
		runnable.setStopTimeMillis(now + delay * 1000L);
		antilostRunnables.add(runnable);
		LocationInfoManager.getInstance(appContext).requestLocation(delay * 1000L);
		handler.post(runnable);
	}

	/** The ring is back: pending alarms are dropped and the anti-lost notice cleared. */
	void stopAntilost() {
		for (AntilostRunnable runnable : antilostRunnables) {
			handler.removeCallbacks(runnable);
		}
		antilostRunnables.clear();
		cancelNotification(1004);
	}

	/** Starts the daily app and firmware version check. */
	void startVersionCheck() {
		new VersionCheckTask(this).start();
	}

	boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& context.getPackageName().equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A location fix arrived: a pending SOS report is sent now with it, and running anti-lost
	 * alarms keep it for their record.
	 */
	void handleLocationUpdate(Location location) {
		Log.d("SmartRingService", "handleLocationUpdate: " + location);
		if (location == null) {
			return;
		}
		for (AntilostRunnable runnable : antilostRunnables) {
			runnable.setLocation(location);
		}
		if (sosRunnable != null) {
			sosRunnable.setLocation(location);
			handler.removeCallbacks(sosRunnable);
			handler.post(sosRunnable);
		}
	}

	/** The SOS report goes out with the first fix, or at the end of the 40 s given to requestLocation. */
	void postSosReport() {
		long startTime = System.currentTimeMillis();
		sosRunnable = new SosRunnable(this);
		sosRunnable.setStartTimeMillis(startTime);
		sosRunnable.setStopTimeMillis(startTime + 40000);
		handler.postDelayed(sosRunnable, 40000);
	}

	/**
	 * Sends the SOS text message, with the location and address when known, to every emergency
	 * contact, and records each message sent.
	 */
	void handleEmergencyMessage(Gcj02Point point, String address) {
		String name = smartRing.getRegisterName();
		String message = smartRing.getEmergencyMessage();
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.sos_message_default, name == null ? "" : name);
		}
		if (point != null) {
			message = message + " " + getString(R.string.sos_message_location, point.toString());
		}
		if (!TextUtils.isEmpty(address)) {
			message = message + " " + address;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<EmergencyContact> contacts = EmergencyContactManager.getInstance(appContext).getEmergencyContactList();
		SmsManager smsManager = SmsManager.getDefault();
		for (EmergencyContact contact : contacts) {
			Log.i("SmartRingService", "Send SOS to " + contact.getTelephone() + ": " + message);
			PendingIntent sentIntent = PendingIntent.getBroadcast(appContext, 0, new Intent(ACTION_SMS_SENT), 0);
			try {
				smsManager.sendTextMessage(contact.getTelephone(), null, message, sentIntent, null);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			EmergencyRecordManager.getInstance(appContext).addEmergencyRecord(new EmergencyRecord(time,
					contact.getName(), contact.getTelephone(), name, smartRing.getRegisterTel(), message));
		}
	}

	/** After the SOS messages: the time is kept and logged. */
	void onEmergencyAddress(Gcj02Point point, String address) {
		smartRing.setEmergencyTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ServiceLog.getInstance(appContext).print("SmartRingService", "SOS sent: " + point + " " + address);
	}

	/** Records one loss of the ring, with the place when one was found. */
	void addAntilostRecord(long startTime, Gcj02Point point, String address) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
		String msg;
		if (!TextUtils.isEmpty(address)) {
			msg = address;
		} else if (point != null) {
			msg = getString(R.string.sos_message_location, point.toString());
		} else {
			msg = getString(R.string.antilost_no_location);
		}
		AntilostRecordManager.getInstance(appContext).addAntilostRecord(new AntilostRecord(time, msg));
	}
}
