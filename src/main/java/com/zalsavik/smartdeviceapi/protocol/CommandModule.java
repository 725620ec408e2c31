/*
 * Singleton protocol module with id 0x03 that builds command packets and sends them over the
 * SmartDeviceManager transport. Callers register CommandCallbacks, which are stored under random
 * int ids. The first registration registers a CommandModuleReceiver on the application context,
 * and removing the last one unregisters it. That receiver reads the same map to deliver connection
 * events, parsed packets and standard characteristic values. The read methods only enable notify
 * on a characteristic, and the values come back later through the receiver.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.BluetoothService;
import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.OtaUpdater;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressLint("UseSparseArrays")
public class CommandModule extends Module {
	/**
	 * Log tag shared with CommandModuleReceiver.
	 */
	static final String tag = CommandModule.class.getSimpleName();
	private static CommandModule instance = null;

	/**
	 * One receiver per module. It is registered while at least one callback is present.
	 */
	private final BroadcastReceiver receiver = new CommandModuleReceiver(this);
	
	/**
	 * Package-visible so CommandModuleReceiver can iterate it. The same map is also handed to
	 * OtaUpdater.
	 */
	HashMap<Integer, CommandCallback> callbacks = new HashMap<Integer, CommandCallback>();
	
	private CommandModule(Context context){
		super((short)0x03,context);
		try {
			// An exception here is only printed; getInstance then sets the transport again, and
			// there the exception reaches the caller.
			transport = SmartDeviceManager.getInstance();
		} catch (SmartDeviceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so only one instance is built. Only the context from the first call is kept,
	 * and later contexts are ignored.
	 */
	public static synchronized CommandModule getInstance(Context context) throws SmartDeviceException {
		if (instance == null) {
			instance = new CommandModule(context);
			instance.setTransport(SmartDeviceManager.getInstance());
		}
		return instance;
	}

	public int register(CommandCallback callback) {

		// A callback equal to one already registered gets its existing id back, so it is not
		// called twice for each event.
		if (callbacks.containsValue(callback)) {
			for (Map.Entry<Integer, CommandCallback> entry : callbacks
					.entrySet()) {
				CommandCallback value = entry.getValue();
				if (value.equals(callback)) {
					return entry.getKey();
				}
			}
		}

		// The receiver is registered only when the map goes from empty to one entry, matching the
		// unregister in unregister() when the map becomes empty again.
		if (callbacks.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_INFORMATION_UPDATED");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND");
			filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND");

			// On API 33 and above the receiver is registered as not exported, so broadcasts from
			// other apps do not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.getApplicationContext().registerReceiver(receiver, filter);
			}

		}

		// pick a random id that is not in use yet
		Random random = new Random(System.currentTimeMillis());
		// Ids span the whole int range, including zero and negative values.
		int id;
		while (true) {
			id = random.nextInt();
			if (!callbacks.containsKey(id)) {
				break;
			}
		}
		callbacks.put(id, callback);
		return id;
	}


	/**
	 * An unknown id leaves the map unchanged; the receiver goes when the last callback does.
	 */
	public void unregister(int id) {
		if (callbacks.containsKey(id)) {
			callbacks.remove(id);

			if (callbacks.isEmpty()) {
				context.getApplicationContext().unregisterReceiver(receiver);
			}
		}
	}

	/**
	 * Passed straight to the transport; the module keeps no record of the setting.
	 */
	public void setNotifyEnabled(boolean enabled) throws SmartDeviceException {
		transport.enableNotifications(enabled);
	}

	public boolean sendData(byte[] data) {
		// Uses command 0x00 and errcode 0x00. For example, data {0x41} becomes the bytes {0x00,
		// 0x00, 0x41}.
		Packet packet = Packet.createWithPayload((byte)0x00, (byte)0x00, data);
		return instance.sendWithId(ByteBuffer.wrap(packet.toBytes()));
	}
	
	public void readHardwareRevision() throws SmartDeviceException {
		// Answers arrive as ACTION_DEVICE_INFORMATION_UPDATED broadcasts; the receiver passes the
		// 0x2A27 characteristic to onHardwareVersionReceived.
		transport.enableNotify(
				BluetoothService.SMARTDEVICE,
				BluetoothService.HARDWARE_REVISION);
	}

	/**
	 * Null data sends nothing and returns false. A token {0x01, 0x02} goes out as {0x10, 0x00,
	 * 0x01, 0x02}.
	 */
	public boolean sendToken(byte[] data) {
        boolean result = false;
        if(data!=null){
            Packet packet = Packet.createWithPayload((byte) 0x00 , (byte) 0x10, data);
            Log.i(tag,"--------Send TOKEN");
            result =  instance.sendWithId(ByteBuffer.wrap(packet.toBytes()));
        }
        return result;
    }

	/**
	 * Standard Software Revision String characteristic (0x2A28). The receiver delivers it through
	 * onSoftwareVersionReceived.
	 */
	public void readSoftwareRevision() throws SmartDeviceException {
		transport.enableNotify(
				BluetoothService.SMARTDEVICE,
				BluetoothService.SOFTWARE_REVISION);
	}
	
	public void startFirmwareUpdate(byte[] firmware) {
		
		// OTA notifications are enabled first. The calling thread then blocks for one second
		// before the updater starts, and an interrupt only cuts that wait short.
		transport.enableOtaNotify(true);

		try{
			Thread.sleep(1000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		
		// The updater gets the live callbacks map, not a copy of it.
		OtaUpdater otaUpdater = new OtaUpdater(context, callbacks, transport);
		otaUpdater.start(firmware);
	}
	
	/**
	 * Standard Battery Level characteristic (0x2A19). The receiver passes its first byte to
	 * onBatteryValueReceived.
	 */
	public void readBatteryLevel() throws SmartDeviceException {
		transport.enableNotify(
				BluetoothService.SMARTDEVICE,
				BluetoothService.BATTERY_LEVEL);
	}
	

	/**
	 * Vendor status characteristic. The receiver passes its first byte to
	 * onBatteryChargeStateReceived.
	 */
	public void enableStatusNotify() throws SmartDeviceException {
		transport.enableNotify(
				BluetoothService.SMARTDEVICE,
				BluetoothService.BATTERY_CHARGER_STATUS);
	}

    public boolean requestBondStatus(){
        // No payload, so the packet is only the two header bytes {0x0f, 0x00}.
        Packet packet = Packet.create((byte) 0x00 , (byte) 0x0f);
        return instance.sendWithId(ByteBuffer.wrap(packet.toBytes()));
    }
    public boolean requestAuth(){
        // A null payload also serializes to two bytes: {0x30, 0x00}.
        Packet packet = Packet.createWithPayload((byte) 0x00 , (byte) 0x30, null);
        return instance.sendWithId(ByteBuffer.wrap(packet.toBytes()));
    }
}
