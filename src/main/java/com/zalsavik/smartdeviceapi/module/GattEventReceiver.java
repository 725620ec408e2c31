/*
 * Fans the smart-remind module's device broadcasts out to every callback in the module's
 * mCallBacks map. Connect and disconnect intents go through unchanged. Data intents addressed to
 * this module's id are parsed with Data.parse, and their payload is read as a long or an int for
 * onConfigsReceivedFromDevice. Device-data intents are routed by device type to the battery
 * callbacks. The receiver keeps no state of its own, and the module registers it only while at
 * least one callback exists.
 */
package com.zalsavik.smartdeviceapi.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule.Data;

import java.util.Map.Entry;

class GattEventReceiver extends BroadcastReceiver {

	final SmartRemindModule module;

	GattEventReceiver(SmartRemindModule module) {
		this.module = module;
	}

	/**
	 * True only when a payload exists and has at least length unread bytes past its position, so
	 * the following getLong or getInt cannot underflow; Data.parse leaves the position at 0.
	 */
	private static boolean hasPayload(Data data, int length) {
		return data.payload != null && data.payload.remaining() >= length;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (SmartDeviceManager.ACTION_DEVICE_CONNECTED.equals(action)) {
			if (!module.mCallBacks.isEmpty()) {				
				for (Entry<Integer, SmartRemindCallBack> entry : module.mCallBacks.entrySet()) {
					entry.getValue().onDeviceConnected();
				}				
			}
		} else if (SmartDeviceManager.ACTION_DEVICE_DISCONNECTED.equals(action)) {
			if (!module.mCallBacks.isEmpty()) {				
				for (Entry<Integer, SmartRemindCallBack> entry : module.mCallBacks.entrySet()) {
					entry.getValue().onDeviceDisconnected();
				}				
			}
		} else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND.equals(action)) {

		} else if (SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE.equals(action)) {
			// Only handle data addressed to this module.
			int id = intent.getShortExtra(SmartDeviceManager.MOD_ID, (short) -1);
			// A missing MOD_ID extra reads as -1 and is compared like any other id.
			if (module.getId() != id) {
				return;
			}
			Log.d(SmartRemindModule.TAG, "Data available.");
			if (module.mCallBacks.isEmpty()) {
				Log.i(SmartRemindModule.TAG, "mCallBacks is Empty, Discard!");
			} else {
				Data data = Data.parse(intent.getByteArrayExtra(SmartDeviceManager.MOD_DATA));
				// Null from parse (fewer than 3 bytes) and any nonzero error code are dropped
				// without a callback.
				if (data != null && data.errCode == Data.DATA_ERRCODE_OK) {
					if (data.cmdId == Data.COMMAND_ID_CONFIG_GET_ACK) {						
						long config = 0L;
						// Tags 0, 1 and 4 carry an 8-byte config and tags 2 and 3 a 4-byte one,
						// read little-endian; an unknown tag still reaches the callbacks with
						// config 0, while a short payload drops the whole reply.
						switch (data.tag) {
						case SmartRemindModule.TYPE_TAG_SMARTREMIND:
						case SmartRemindModule.TYPE_TAG_SEDENTARY:			
						case SmartRemindModule.TYPE_TAG_NOTIFICATIONS:
							if (!hasPayload(data, Long.SIZE / Byte.SIZE)) {
								Log.i(SmartRemindModule.TAG, "Payload too short, Discard!");
								return;
							}
							config = data.payload.getLong();
							break;
						case SmartRemindModule.TYPE_TAG_EMERGENCY:
						case SmartRemindModule.TYPE_TAG_ANTILOST:
							if (!hasPayload(data, Integer.SIZE / Byte.SIZE)) {
								Log.i(SmartRemindModule.TAG, "Payload too short, Discard!");
								return;
							}
							// The int is sign-extended into the long, so 0x80000000 arrives as
							// -2147483648; casting back to int restores the bits.
							config = data.payload.getInt();
							break;
						default:
							break;
						}
						
						for (Entry<Integer, SmartRemindCallBack> entry : module.mCallBacks.entrySet()) {
							entry.getValue().onConfigsReceivedFromDevice(data.tag, config);
						}						
					} else if (data.cmdId == Data.COMMAND_ID_EVENT_ADDED) {
						// Added events for tags 0, 1, 2 and 4 reuse the config callback with a
						// 4-byte value; other tags give no callback.
						switch (data.tag) {
						case SmartRemindModule.TYPE_TAG_SMARTREMIND:
						case SmartRemindModule.TYPE_TAG_SEDENTARY:
						case SmartRemindModule.TYPE_TAG_EMERGENCY:
						case SmartRemindModule.TYPE_TAG_NOTIFICATIONS:
							if (!hasPayload(data, Integer.SIZE / Byte.SIZE)) {
								Log.i(SmartRemindModule.TAG, "Payload too short, Discard!");
								break;
							}
							long config = data.payload.getInt();
							
							for (Entry<Integer, SmartRemindCallBack> entry : module.mCallBacks.entrySet()) {
								entry.getValue().onConfigsReceivedFromDevice(data.tag, config);
							}								
							break;
						}
					}
				}
			}
		} else if (SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED.equals(action)) {			
			// A missing device type reads as 0, which matches no case and is ignored.
			int deviceType = intent.getIntExtra(SmartDeviceManager.EXTRA_DEVICE_TYPE, 0);
			switch(deviceType) {
			case 1:
				if (!module.mCallBacks.isEmpty()) {					
					for (Entry<Integer, SmartRemindCallBack> entry : module.mCallBacks.entrySet()) {
						entry.getValue().onBatteryValueReceived(intent.getByteExtra(SmartDeviceManager.EXTRA_DEVICE_DATA, (byte) 0));
					}						
				}
				break;
			case 4:
				// A missing data extra gives 0x10 here but 0 for the battery value above.
				if (!module.mCallBacks.isEmpty()) {					
					for (Entry<Integer, SmartRemindCallBack> entry : module.mCallBacks.entrySet()) {
						entry.getValue().onBatteryChargeStateReceived(intent.getByteExtra(SmartDeviceManager.EXTRA_DEVICE_DATA, (byte) 0x10));
					}						
				}
				break;
			}
		}
	}

}
