/*
 * Singleton module that forwards the device manager's broadcasts to registered BindCallBack
 * objects and sends framed commands to the device. Registration mirrors BasicModule: callbacks are
 * kept under random int ids in a shared map, the first registration registers the broadcast
 * receiver, and removing the last id unregisters it. Unlike BasicModule, the receiver also reports
 * ACTION_DEVICE_DATA_AVAILABLE to callbacks through onBonded. The nested Data class builds and
 * parses frames. Each frame is a three-byte header of command id, tag and error code, followed by
 * an optional little-endian payload.
 */
package com.zalsavik.smartdeviceapi.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Lint's SparseArray hint for the Integer-keyed callback map is suppressed for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class BindModule extends ModuleClass implements ModuleManager<BindCallBack>{
	// 定义类标识
	static final String TAG=BindModule.class.getSimpleName();
	
	/**
	 * Created once by getInstance; bindDevice sends through it, so getInstance must run before
	 * bindDevice.
	 */
	private static BindModule moduleInstance=null;
	
	// 定义实现回调的集合类
	HashMap<Integer,BindCallBack> mCallBacks;

	/**
	 * Ties the module to MOD_ID_SMARTREMIND. Calling this constructor directly skips the singleton
	 * and attaches no manager.
	 */
	public BindModule(Context context) {
		super(Constants.MOD_ID_SMARTREMIND, context);
		mCallBacks=new HashMap<Integer,BindCallBack>();
	}
	
	/**
	 * Synchronized lazy singleton; only the first context is used, and an exception from
	 * openSmartDeviceManager reaches the caller.
	 */
	public static synchronized BindModule getInstance(Context context) throws SmartDeviceApiException {
		if (moduleInstance==null) {
			moduleInstance = new BindModule(context);
			moduleInstance.setManager(SmartDeviceManager.openSmartDeviceManager());
		}
		return moduleInstance;
	}
	
	/**
	 * Frames COMMAND_ID_CONFIG_GET_REQ with tag 0, error code 0 and no payload, so toBytes yields
	 * the three bytes {3, 0, 0}; returns sendData's result.
	 */
	public boolean bindDevice() {
		Data data=Data.buid(Data.COMMAND_ID_CONFIG_GET_REQ, (byte)0, null);
		return moduleInstance.sendData(ByteBuffer.wrap(data.toBytes()));
	}

	@Override
	public int registerCallBack(BindCallBack callback) {
		// A callback that is already registered gets its existing id back, with no new entry.
		if (mCallBacks.containsValue(callback)) {
			for(Map.Entry<Integer, BindCallBack> entry : mCallBacks.entrySet()){
				if (entry.getValue().equals(callback)) {
					return entry.getKey();
				}
			}
		}
		// The receiver is registered only when the map goes from empty to non-empty.
		if (mCallBacks.isEmpty()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_CONNECTED);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DISCONNECTED);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_FOUND);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED);
			
			// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this
			// receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mGattEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mGattEventReceiver, intentFilter);
			}
		}
		int id;
		// The loop draws time-seeded random ints until one is unused, so ids are unique among
		// current registrations and may be negative.
		Random rand = new Random(System.currentTimeMillis());
		while(true) {
			id = rand.nextInt();
			if (!mCallBacks.containsKey(id)) {
				mCallBacks.put(id, callback);
				break;
			}
		}
		
		return id;
	}

	@Override
	public void unregisterCallBack(int idx) {
		// Unknown ids are ignored; removing the last callback unregisters the receiver.
		if(mCallBacks.containsKey(idx)){
			mCallBacks.remove(idx);
			if (mCallBacks.isEmpty()) {
				mContext.unregisterReceiver(mGattEventReceiver);
			}
		}
	}

	/**
	 * Runs on the main thread per matching broadcast and notifies every registered callback in
	 * unspecified HashMap order.
	 */
	private final BroadcastReceiver mGattEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to one callback method; actions outside the branches below are
            // dropped.
            final String action = intent.getAction();
            if (SmartDeviceManager.ACTION_DEVICE_CONNECTED.equals(action)) {
            	if (mCallBacks.isEmpty())
            		return;
            	for (Map.Entry<Integer, BindCallBack> _callback : mCallBacks.entrySet()) {
            		_callback.getValue().onDeviceConnected();
				}
            } 
            else if (SmartDeviceManager.ACTION_DEVICE_DISCONNECTED.equals(action)) {
            	if (mCallBacks.isEmpty())
            		return;
            	for (Map.Entry<Integer, BindCallBack> _callback : mCallBacks.entrySet()) {
            		_callback.getValue().onDeviceDisconnected();
            	}
            } 
            else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_FOUND.equals(action)) {
            	Log.i(TAG, "ACTION_DEVICE_SERVICES_FOUND");
            	if (!mCallBacks.isEmpty()) {
            		for(Map.Entry<Integer, BindCallBack> _callback : mCallBacks.entrySet()){
            			_callback.getValue().onServicesDiscovered(true);
            		}
            	}
            }
            else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND.equals(action)) {
            	if ( ! mCallBacks.isEmpty() ) {
            		for (Map.Entry<Integer, BindCallBack> _callback : mCallBacks.entrySet()) {
            			_callback.getValue().onDeviceNotSupported();
            		}
            	}
            }
            else if (SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE.equals(action)) {
            	// DATA_AVAILABLE is reported as a bond: each callback gets the
            	// EXTRA_DEVICE_ADDRESS string, which is null if the broadcast carries none.
            	if ( !mCallBacks.isEmpty() ) {
            		for (Map.Entry<Integer, BindCallBack> _callback:mCallBacks.entrySet()) {
            			_callback.getValue().onBonded(intent.getStringExtra(SmartDeviceManager.EXTRA_DEVICE_ADDRESS));
            		}
            	}
            }
            else if (SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED.equals(action)) {
            	// Type 1 carries a battery level and type 4 a charge state; a missing type reads
            	// as 0 and is ignored like other values.
            	switch(intent.getIntExtra(SmartDeviceManager.EXTRA_DEVICE_TYPE,0)) {
            	case 1:
            		// Bat
            		if (!mCallBacks.isEmpty()) {
            			for (Map.Entry<Integer, BindCallBack> _callback : mCallBacks.entrySet()) {
            				// The level byte sign-extends to int, so 0xC8 arrives as -56; a
            				// missing data extra gives 0.
            				_callback.getValue().onBatteryValueReceived(intent.getByteExtra(SmartDeviceManager.EXTRA_DEVICE_DATA, (byte)0));
            			}
            		}
            		break;
            	case 4:
            		// Bat state
            		if (!mCallBacks.isEmpty()) {
            			for (Map.Entry<Integer, BindCallBack> _callback : mCallBacks.entrySet()) {
            				// A missing data extra yields the default 0x10.
            				_callback.getValue().onBatteryChargeStateReceived(intent.getByteExtra(SmartDeviceManager.EXTRA_DEVICE_DATA, (byte)0x10));
            			}
            		}
            		break;
            	default:
            		break;
            	}
            }
        }
	};
	
	/**
	 * Frame of cmdId, tag and errCode bytes plus an optional payload; toBytes writes them in the
	 * order parse reads them.
	 */
	public static class Data {
		
		public static final byte DATA_ERRCODE_OK = 0;
		
		/**
		 * Header length: cmdId, tag and errCode sit at indexes 0, 1 and 2, and any payload starts
		 * at index 3.
		 */
		public static final byte DATA_MIN_LENGTH = 3;
		
		/**
		 * Command ids are grouped by high nibble: 0x0_ for config set and get requests and
		 * replies, 0x1_ for NTF and 0x2_ for EVENT.
		 */
		public static final byte COMMAND_ID_CONFIG_SET_NACK = 0;
		public static final byte COMMAND_ID_CONFIG_SET_REQ = 1;
		public static final byte COMMAND_ID_CONFIG_SET_ACK = 2;
		public static final byte COMMAND_ID_CONFIG_GET_REQ = 3;
		public static final byte COMMAND_ID_CONFIG_GET_ACK = 4;
	
		public static final byte COMMAND_ID_NTF_ADDED = 0x10;
		public static final byte COMMAND_ID_NTF_MODIFIED = 0x11;
		public static final byte COMMAND_ID_NTF_REMOVED = 0x12;
		
		public static final byte COMMAND_ID_EVENT_ADDED = 0x20;
		public static final byte COMMAND_ID_EVENT_MODIFIED = 0x21;
		public static final byte COMMAND_ID_EVENT_REMOVED = 0x22;
		
		/**
		 * Wire order is cmdId, then tag, then errCode, then the payload bytes.
		 */
		public byte cmdId;
		public byte tag;
		public byte errCode;
		public ByteBuffer payload;
		
		/**
		 * Protected, so frames come from buid, parse or a subclass.
		 */
		protected Data() { }
		
		/**
		 * The error code comes first here. payload must be non-null, because its byte order is set
		 * to little-endian on the passed buffer itself.
		 */
		public static Data buid(byte errcode, byte commandId, byte tag, ByteBuffer payload) {
			Data data = new Data();
			data.cmdId = commandId;
			data.tag = tag;
			data.errCode = errcode;
			data.payload = payload;
			
			data.payload.order(ByteOrder.LITTLE_ENDIAN);
			
			return data;
		}
		
		/**
		 * errCode is fixed at DATA_ERRCODE_OK; payload may be null, and its byte order is left as
		 * given.
		 */
		public static Data buid(byte commandId, byte tag, ByteBuffer payload) {
			Data data = new Data();
			data.cmdId = commandId;
			data.tag = tag;
			data.errCode = DATA_ERRCODE_OK;
			data.payload = payload;
				
			return data;
		}
		
		public static Data parse(byte[] payload) {
			Data data = null;
			// Null input or input shorter than 3 bytes yields null rather than a frame.
			if (payload != null && payload.length >= DATA_MIN_LENGTH) {
				data = new Data();
				data.cmdId = payload[0];
				data.tag = payload[1];
				data.errCode = payload[2];
				// Bytes after the header are copied into a new little-endian buffer. For example,
				// {4, 7, 0, 0x01, 0x02} gives cmdId 4, tag 7, errCode 0 and a 2-byte payload whose
				// getShort() is 0x0201 = 513; exactly 3 bytes leave payload null.
				if (payload.length > DATA_MIN_LENGTH){
					byte[] _payload = new byte[payload.length - DATA_MIN_LENGTH];
					System.arraycopy(payload, DATA_MIN_LENGTH, _payload, 0, _payload.length);
					data.payload = ByteBuffer.wrap(_payload);
					data.payload.order(ByteOrder.LITTLE_ENDIAN);
				} else {
					data.payload = null;
				}
			}
			return data;
		}
		
		public byte[] toBytes() {
			// Size is 3 plus payload.capacity(), and payload.array() is written whole, so the
			// payload must be array-backed; its position and limit are not consulted.
			int capacity = payload == null ? DATA_MIN_LENGTH : DATA_MIN_LENGTH + payload.capacity();
			ByteBuffer bf = ByteBuffer.allocate(capacity);
			bf.order(ByteOrder.LITTLE_ENDIAN);
			bf.put(cmdId);
			bf.put(tag);
			bf.put(errCode);
			if (capacity > DATA_MIN_LENGTH)
				bf.put(payload.array());
			bf.flip();
			
			// array() returns the whole backing array, so the result is exactly capacity bytes
			// whatever the buffer's position.
			return bf.array();
		}

		@Override
		public String toString() {
			return "Data [command=" + cmdId + ", tag=" + tag
					+ ", errcode=" + errCode + ", payload="
					+ payload + "]";
		}
}
}
