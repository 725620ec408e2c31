/*
 * Reacts to notification posted or removed broadcasts, Bluetooth adapter state changes, the app
 * coming to the foreground and location updates. For a posted notification it checks the
 * smart-remind switches and the per-application config, then picks an application id, colour and
 * index and sends them through the service's smartRemindModule. For calls and texts, a matching
 * special contact can supply the colour and other ids. Adapter changes either restart
 * initialisation or ask the device manager to reconnect, and the remaining actions call back into
 * the service.
 */
package com.zalsavik.smring.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.ServiceLog;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.beans.SupportedApplications;
import com.zalsavik.smring.manager.LocationInfoManager;
import com.zalsavik.smring.manager.SmartRingManager;

import java.util.HashMap;
import java.util.Map;

class BluetoothReceiver extends BroadcastReceiver {
	final SmartRingService smartRingService;

	BluetoothReceiver(SmartRingService smartRingService) {
		this.smartRingService = smartRingService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("SmartRingService", "BluetoothBroadcastReceiver" + " ACTION: " + action);
		String packageName = intent.getStringExtra("EXTRA_PACKAGENAME");
		// Defaults used for any application other than phone and SMS; the phone and SMS paths
		// overwrite both.
		int appid = 0x04;
		int index = 0x01;
		if (action.equals("com.zalsavik.smring.ACTION_NOTIFICATION_ADDED")) {
			try {
				ServiceLog.getInstance(smartRingService.appContext).print("SmartRingService",
						" ACTION_NOTIFICATION_ADDED: [" + packageName + "]");
				if (packageName != null && !packageName.isEmpty()) {
					// Both the global switch and the notification switch must be on, otherwise
					// nothing is sent.
					if (SmartRemindConfig.getInstance(smartRingService.appContext).getDeviceConfig()
							.getSrconf().power
							&& SmartRemindConfig.getInstance(smartRingService.appContext).getDeviceConfig()
									.getSrconf().notificationPower) {
						// With flash and vibration both off, the broadcast ends here without
						// sending.
						if (SmartRemindConfig.getInstance(smartRingService.appContext).getDeviceConfig()
								.getSrconf().flashOff
								&& SmartRemindConfig.getInstance(smartRingService.appContext).getDeviceConfig()
										.getSrconf().vibrateOff) {
							Log.d("SmartRingService", "SmartRemind Flash_OFF and Vibrate_OFF, Do noting!");
							return;
						}
						ApplicationConfig applicationConfig = SmartRemindConfig
								.getInstance(smartRingService.appContext)
								.getApplicationConfig(packageName);
						// A missing config, an unavailable application or one switched off all
						// lead to the warning and no send.
						if (applicationConfig != null && applicationConfig.isAvailable()
								&& applicationConfig.isPower()) {
							byte color = applicationConfig.getColor();
							if (SupportedApplications.SYS_APP_PHONE.equals(packageName)
									|| SupportedApplications.SYS_APP_SMS.equals(packageName)) {
								String telephone = intent.getStringExtra("EXTRA_NUMBER");
								if (telephone != null && !telephone.isEmpty()) {
									// Special-only mode applies only when the special contact list
									// is not empty; with an empty list the other branch runs and
									// every number is forwarded with default ids.
									if (SmartRing.getInstance(smartRingService.appContext)
											.isOnlySpecialContacts()
											&& !SmartRing.getInstance(smartRingService.appContext)
													.getSpecialContacts().isEmpty()) {
										// 仅通知特别设置过的联系人
										boolean isFound = false;
										HashMap<Contact, Integer> contacts = SmartRing
												.getInstance(smartRingService.appContext)
												.getSpecialContacts();
										for (Map.Entry<Contact, Integer> entry : contacts.entrySet()) {
											Log.d("SmartRingService", "contacts===>" + contacts.toString());
											// One contact may hold several numbers joined by the
											// literal text OR, so "123OR456" is checked as 123 and
											// 456; compare matches numbers loosely rather than by
											// exact text.
											String[] tels = entry.getKey().getTelephone().split("OR");
											for (String tel : tels) {
												if (PhoneNumberUtils.compare(telephone, tel)) {
													isFound = true;
													// The map value holds the contact's colour, cut to
													// its low byte.
													color = (entry.getValue()).byteValue();
													break;
												}
											}
											// The inner break only leaves the number loop; this
											// check stops the contact loop too, so the first
											// matching contact in map iteration order wins.
											if (isFound) {
												if (SupportedApplications.SYS_APP_PHONE.equals(packageName)) {
													appid = 0x21; // phone call
													index = 0x14; // 20
												} else {
													appid = 0x24; // sms
													index = 0x01; // 1
												}
												break;
											}
										}
										// In special-only mode a number that matches no special
										// contact is not forwarded at all.
										if (!isFound) {
											Log.w("SmartRingService", "Only Special Contact notification!");
											return;
										}
									} else {
										// 通知含有特殊设置的联系人
										boolean isFound = false;
										HashMap<Contact, Integer> contacts = SmartRing
												.getInstance(smartRingService.appContext)
												.getSpecialContacts();
										for (Map.Entry<Contact, Integer> entry : contacts.entrySet()) {
											String[] tels = entry.getKey().getTelephone().split("OR");
											for (String tel : tels) {
												if (PhoneNumberUtils.compare(telephone, tel)) {
													isFound = true;
													color = (entry.getValue()).byteValue();
													break;
												}
											}
											if (isFound) {
												if (SupportedApplications.SYS_APP_PHONE.equals(packageName)) {
													appid = 0x21; // phone call
													index = 0x14; // 20
												} else {
													appid = 0x24; // sms
													index = 0x01; // 1
												}
												break;
											}
										}
										// A number without a special contact keeps the application
										// colour and gets the plain phone or SMS ids.
										if (!isFound) {
											if (SupportedApplications.SYS_APP_PHONE.equals(packageName)) {
												appid = 0x01; // phone call
												index = 0x14; // 20
											} else {
												appid = 0x04; // sms
												index = 0x01; // 1
											}
										}
									}
								} else {
									Log.e("SmartRingService",
											"Phone call and text message must contain a valid number");
									return;
								}
							}
							// the top bit of the color byte carries the vibrate-off flag
							if (SmartRemindConfig.getInstance(smartRingService.appContext).getDeviceConfig()
									.getSrconf().vibrateOff) {
								// Example: colour 0x05 is sent as 0x85 with vibration off, and
								// 0x85 is sent as 0x05 with it on.
								color = (byte) (color | 0x80);
							} else {
								color = (byte) (color & 0x7F);
							}
							// The last three bytes are the application id, colour and index chosen
							// above.
							smartRingService.smartRemindModule.sendWithPayload((byte) 0x04,
									(byte) 0x10,
									(byte) 0x00, (byte) appid,
									color, (byte) index);
						} else {
							Log.w("SmartRingService", "This application is not supported or power down!!!");
						}
					} else {
						Log.d("SmartRingService", "SmartRemind NotificationPower Down, Do noting!");
					}
				} else {
					Log.e("SmartRingService", "Invalid package!!!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals("com.zalsavik.smring.ACTION_NOTIFICATION_REMOVED")) {
			try {
				ServiceLog.getInstance(smartRingService.appContext).print("SmartRingService",
						" ACTION_NOTIFICATION_REMOVED: [" + packageName + "]");
				// Only a removed phone notification is forwarded, with fixed bytes; removals from
				// other applications are logged and ignored.
				if (SupportedApplications.SYS_APP_PHONE.equals(packageName)) {
					smartRingService.smartRemindModule.sendWithPayload((byte) 0x04,
							(byte) 0x12,
							(byte) 0x00,
							(byte) 0x01,
							(byte) 0xff,
							(byte) 0x14);
				}
			} catch (OtaException e) {
				e.printStackTrace();
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			Log.d("SmartRingService", "BluetoothAdapter State: " + state);
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				break;
			case BluetoothAdapter.STATE_ON:
				ServiceLog.getInstance(smartRingService.appContext).print("SmartRingService",
						" BluetoothAdapter STATE_ON");
				// Initialisation is posted on retryHandler a second after the adapter turns on,
				// not run here.
				smartRingService.retryHandler.postDelayed(smartRingService.initRunnable, 1000L);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				// Reconnect is requested while the adapter is still turning off; nothing happens
				// if the device manager was never created.
				if (smartRingService.smartDeviceManager != null) {
					ServiceLog.getInstance(smartRingService.appContext).print("SmartRingService",
							"BluetoothAdapter STATE_TURNING_OFF");
					try {
						smartRingService.smartDeviceManager.reconnect();
					} catch (SmartDeviceException e) {
						e.printStackTrace();
					}
				}
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			default:
				break;
			}
		} else if (action.equals("ACTION_APPLICATION_INTO_THE_FOREGROUND_NOW")) {
			// 如果没有认证
			if (!SmartRingManager.getInstance(smartRingService.appContext).isCertified()
					&& SmartRingManager.getInstance(smartRingService.appContext).getBondedDevice() != null) {
				// A connection attempt needs all three: not certified, a bonded device and the app
				// in the foreground; it uses the ring's saved address.
				if (smartRingService.isAppInForeground(smartRingService.appContext)) {
					try {
						smartRingService.smartDeviceManager.connect(smartRingService.smartRing.getAddress(), false);
					} catch (SmartDeviceException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Log.d("SmartRingService", "ACTION_APPLICATION_INTO_THE_FOREGROUND_NOW, CHECK FIRMWARE VERSION.");
			// The firmware check runs on every foreground broadcast, whether or not a connection
			// was tried.
			smartRingService.startVersionCheck();
		} else if (action.equals("ACTION_LOCATION_UPDATED")) {
			// The location is not taken from the intent but read from LocationInfoManager's best
			// estimate.
			Location location = LocationInfoManager.getInstance(smartRingService.appContext).getBestLocation();
			smartRingService.handleLocationUpdate(location);
		}
	}
}
