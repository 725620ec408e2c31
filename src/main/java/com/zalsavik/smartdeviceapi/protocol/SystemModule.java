/*
 * Singleton protocol module with id 0xFF that holds a map of ExtendedDeviceCallbacks for
 * SystemModuleReceiver to notify. Unlike CommandModule, its receiver is registered once, when
 * getInstance first builds the instance, and this class never unregisters it. The receiver listens
 * only for connection and service-discovery actions. Outgoing data goes through sendPacket, which
 * sends the buffer as given.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.zalsavik.smartdeviceapi.callback.ExtendedDeviceCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class SystemModule extends Module {
	static final String tag = SystemModule.class.getSimpleName();
	private static SystemModule instance = null;

	private final BroadcastReceiver receiver = new SystemModuleReceiver(this);

	/**
	 * Package-visible so SystemModuleReceiver can iterate it; nothing in this class adds entries.
	 */
	HashMap<Integer, ExtendedDeviceCallback> callbacks = new HashMap<Integer, ExtendedDeviceCallback>();

	@SuppressLint("UseSparseArrays")
	public SystemModule(Context context) {
		super((short) 0xFF, context);
	}
	public static synchronized SystemModule getInstance(Context context) throws SmartDeviceException {
		if (instance == null) {
			instance = new SystemModule(context);
			instance.setTransport(SmartDeviceManager.getInstance());
			// SystemModuleReceiver hands the ring's answers to the callbacks from the module's start on.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// The filter has no data or information actions, so this module never sees device
				// packets through its receiver.
				context.getApplicationContext().registerReceiver(instance.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.getApplicationContext().registerReceiver(instance.receiver, filter);
			}
		}
		return instance;
	}

	/**
	 * Goes through sendRaw, whereas CommandModule's sends go through sendWithId.
	 */
	public boolean sendPacket(ByteBuffer data) {
		// Every SystemModule object sends on the same transport, which all modules share.
		return sendRaw(data);
	}

}
