/*
 * Delivers device broadcasts to every CommandCallback registered in the module's map. The
 * connection and service actions map one-to-one to onConnected, onDisconnected,
 * onServicesDiscovered(true) and onError. Data broadcasts addressed to the module's id are parsed
 * into a Packet and dispatched on the command byte. Information broadcasts are dispatched on the
 * characteristic UUID string. Command 0x01 also writes back to the device: it requests bond
 * status, notifies the callbacks, then sends the payload back as a token.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.exception.OtaException;

import java.util.Map;

class CommandModuleReceiver extends BroadcastReceiver {

	/**
	 * The map is read at every event without a copy, so each event reaches whatever is registered
	 * at that moment.
	 */
	final CommandModule module;

	CommandModuleReceiver(CommandModule module) {
		this.module = module;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED".equals(action)) {

			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
						.entrySet()) {
					CommandCallback callback = entry.getValue();
					callback.onConnected();
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED".equals(action)) {
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
						.entrySet()) {
					CommandCallback callback = entry.getValue();
					callback.onDisconnected();
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND".equals(action)) {
			Log.i(CommandModule.tag,"ACTION_DEVICE_SERVICES_FOUND");
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
						.entrySet()) {
					CommandCallback callback = entry.getValue();
					callback.onServicesDiscovered(true);
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND".equals(action)) {
			if (!module.callbacks.isEmpty()) {
				for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
						.entrySet()) {
					CommandCallback callback = entry.getValue();
					callback.onError();
				}
			}
		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE".equals(action)) {

			// Only packets tagged with this module's id (0x03) are handled. A missing id extra
			// reads as -1 and never matches.
			if (module.getModuleId() == intent
					.getShortExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_ID", (short) -1)) {

				byte[] value = intent
						.getByteArrayExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_DATA");

				// shorter packets carry no payload and cannot be parsed
				if (value != null && value.length > 2) {
					// The length check above guarantees a non-null Packet. For example, {0x11,
					// 0x00, 0xAA, 0xBB} gives command 0x11, errcode 0 and payload {0xAA, 0xBB}.
					Packet packet = Packet.parse(intent
							.getByteArrayExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_DATA"));

					switch (packet.command) {
					// The cast is needed because byte is signed: 0xe0 is 224 as an int, which is
					// outside the byte range, and (byte)0xe0 is -32.
					case (byte) 0xe0:
						// The catch is outside the loop, so an exception thrown by one callback
						// stops the event from reaching the callbacks after it.
						try {
							if (!module.callbacks.isEmpty()) {
								for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
										.entrySet()) {
									CommandCallback callback = entry.getValue();
									callback.onUserClickEventReceived(packet.payload[0]);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 0x11:
						Log.i(CommandModule.tag,"--------Received Auth TOKEN");
						if (!module.callbacks.isEmpty()) {
							for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
									.entrySet()) {
								// errcode 0 means the token was accepted and goes to
								// onCertified. Any other code goes to onBondingRequired.
								if(packet.errcode == (byte)0x00){
									Log.i(CommandModule.tag,"--------授权成功");
									CommandCallback callback = entry.getValue();
									callback.onCertified(intent.getStringExtra("com.zalsavik.smartdeviceapi.EXTRA_DEVICE_ADDRESS"), packet.payload);
								}else{
									Log.i(CommandModule.tag,"------Need Bond");
									CommandCallback callback = entry.getValue();
									callback.onBondingRequired();
								}
							}
						}                     
						break;
					case 0x21:
						// The payload is decoded even when no callbacks are registered; 33 in the
						// variable name is 0x21 in decimal.
						PackedFields pf33 = PackedFields
								.decode(packet.payload);

						if (!module.callbacks.isEmpty()) {
							for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
									.entrySet()) {
								CommandCallback callback = entry.getValue();
								callback.onRequest(pf33);
							}
						}

						break;
					case 0x23:
						// Handled exactly like 0x21; 35 is 0x23 in decimal.
						PackedFields pf35 = PackedFields
								.decode(packet.payload);

						if (!module.callbacks.isEmpty()) {
							for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
									.entrySet()) {
								CommandCallback callback = entry.getValue();
								callback.onRequest(pf35);
							}
						}
						break;
					case 0x01:
						Log.i(CommandModule.tag,"--------Received Bond TOKEN");
						try {
							// Order: the bond-status request goes out first, then the callbacks
							// hear onBonded, then the same payload is sent back with command 0x10.
							module.requestBondStatus();
							if (!module.callbacks.isEmpty()) {
								for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
										.entrySet()) {
									CommandCallback callback = entry.getValue();
									callback.onBonded(intent.getStringExtra("com.zalsavik.smartdeviceapi.EXTRA_DEVICE_ADDRESS"), packet.payload);
								}
							}
							module.sendToken(packet.payload);
						} catch (OtaException e) {
							e.printStackTrace();
						}

						break;
					// Any other command byte is dropped silently.
					default:
						break;
					}

				}

			}

		} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_INFORMATION_UPDATED".equals(action)) {
			// Information updates are not filtered by module id; every registered callback sees
			// them.
			String cuuid = intent
					.getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_UUID");

			byte[] cvalue = intent
					.getByteArrayExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_VALUE");

			switch (cuuid) {
			case "00002a19-0000-1000-8000-00805f9b34fb":
				if (!module.callbacks.isEmpty()) {
					for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
							.entrySet()) {
						CommandCallback callback = entry.getValue();
						// The cast widens with sign, so a level of 100 arrives as 100, while a
						// byte above 0x7F would arrive negative.
						callback.onBatteryValueReceived((int)cvalue[0]);
					}
				}

				break;
			case "00002a27-0000-1000-8000-00805f9b34fb":

				if (!module.callbacks.isEmpty()) {
					for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
							.entrySet()) {
						CommandCallback callback = entry.getValue();
						// Decoded with the platform default charset, which is UTF-8 on Android.
						callback.onHardwareVersionReceived(new String(cvalue));
					}
				}

				break;
			case "00002a28-0000-1000-8000-00805f9b34fb":
				if (!module.callbacks.isEmpty()) {
					for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
							.entrySet()) {
						CommandCallback callback = entry.getValue();
						callback.onSoftwareVersionReceived(new String(cvalue));
					}
				}

				break;
			case "0783b03e-8535-b5a0-7140-a304d2495cbb":
				if (!module.callbacks.isEmpty()) {
					for (Map.Entry<Integer, CommandCallback> entry : module.callbacks
							.entrySet()) {
						CommandCallback callback = entry.getValue();
						// The first byte is passed raw and signed, with no range check.
						callback.onBatteryChargeStateReceived(cvalue[0]);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
