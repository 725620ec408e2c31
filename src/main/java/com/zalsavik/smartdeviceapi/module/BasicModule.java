/*
 * Singleton module that turns the device manager's broadcasts into calls on registered
 * BasicCallBack objects and sends raw bytes to the device. getInstance must run first: it creates
 * the instance and attaches the manager, and sendDataToDevice goes through that instance.
 * registerCallBack stores each callback under a random int id and registers the broadcast receiver
 * when the first callback arrives. unregisterCallBack unregisters the receiver when the last one
 * leaves. On each matching broadcast the receiver loops over the shared callback map.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BasicModule extends ModuleClass implements ModuleManager<BasicCallBack>{
	static final String TAG=BasicModule.class.getSimpleName();
	
	/**
	 * Set once by getInstance and never reset, so every later getInstance call returns this same
	 * object.
	 */
	private static BasicModule moduleInstance=null;
	
	/**
	 * Registered callbacks keyed by the id that registerCallBack returns; whether the map is empty
	 * decides when the receiver is registered or unregistered.
	 */
	HashMap<Integer,BasicCallBack> mCallBacks;
	/**
	 * The lint hint for Integer keys is suppressed here; the module is tied to MOD_ID_BASIC and
	 * the given context.
	 */
	@SuppressLint("UseSparseArrays")
	public BasicModule(Context context) {
		super(Constants.MOD_ID_BASIC, context);
		mCallBacks=new HashMap<Integer,BasicCallBack>();
	}
	
	/**
	 * Synchronized lazy singleton: only the first call's context is used, and later arguments are
	 * ignored. A SmartDeviceApiException from openSmartDeviceManager passes on to the caller.
	 */
	public static synchronized BasicModule getInstance(Context context) throws SmartDeviceApiException {
		if(null==moduleInstance) {
			moduleInstance=new BasicModule(context);
			moduleInstance.setManager(SmartDeviceManager.openSmartDeviceManager());
		}
		return moduleInstance;
	}

	@Override
	public int registerCallBack(BasicCallBack callback) {
		// Registering the same callback again returns its existing id instead of adding a second
		// entry; equals decides sameness.
		if (mCallBacks.containsValue(callback)) {
			for (Map.Entry<Integer, BasicCallBack> entry:mCallBacks.entrySet()) {
			 	if (entry.getValue().equals(callback)) {
			 		return entry.getKey();
			 	}
			}
		}
		// The receiver is registered only when the map goes from empty to one entry, matching the
		// unregister on the last removal, so it is not registered twice.
		if (mCallBacks.isEmpty()) {
			IntentFilter intentFilter  = new IntentFilter();
			
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_CONNECTED);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DISCONNECTED);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_FOUND);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED);
			
			// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps away from
			// this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mGattEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mGattEventReceiver, intentFilter);
			}
		}
		int id;
		// Random is seeded with the current time, and the loop draws until an id is not in the
		// map, so ids are unique among current registrations and may be zero or negative.
		Random rand=new Random(System.currentTimeMillis());
		while(true) {
			id=rand.nextInt();
			if(!mCallBacks.containsKey(id)) {
				mCallBacks.put(id, callback);
				break;
			}
		}
		return id;
	}

	@Override
	public void unregisterCallBack(int idx) {
		// Unknown ids are ignored. Removing the last callback unregisters the receiver, and the
		// next registerCallBack registers it again.
		if(mCallBacks.containsKey(idx)){
			mCallBacks.remove(idx);
			if (mCallBacks.isEmpty()) {
				mContext.unregisterReceiver(mGattEventReceiver);
			}
		}
	}
	
	/**
	 * Uses the static instance, so getInstance must have been called first; the result is whatever
	 * sendData reports.
	 */
	public boolean sendDataToDevice(ByteBuffer value) {
		return moduleInstance.sendData(value);
	}
	
	/**
	 * Runs on the main thread for each matching broadcast and calls every registered callback in
	 * HashMap order, which is unspecified.
	 */
	private final BroadcastReceiver mGattEventReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // ACTION_DEVICE_DATA_AVAILABLE is in the filter but matches no branch here, so
	            // such broadcasts end without any callback.
	            final String action = intent.getAction();
	            if (SmartDeviceManager.ACTION_DEVICE_CONNECTED.equals(action)) {
	            	Log.d(TAG, "Connected");
	            	if (mCallBacks.isEmpty())
	            		return;
	            	for (Map.Entry<Integer, BasicCallBack> _callback : mCallBacks.entrySet()) {
	            		_callback.getValue().onDeviceConnected();
					}
	            } 
	            else if (SmartDeviceManager.ACTION_DEVICE_DISCONNECTED.equals(action)) {
	            	Log.d(TAG, "Disconnected");
	            	if (mCallBacks.isEmpty())
	            		return;
	            	for (Map.Entry<Integer, BasicCallBack> _callback : mCallBacks.entrySet()) {
	            		_callback.getValue().onDeviceDisconnected();
					}
	            } 
	            else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_FOUND.equals(action)) {
	            	Log.i(TAG, "ACTION_DEVICE_SERVICES_FOUND");
	            	if (!mCallBacks.isEmpty()) {
	            		for(Map.Entry<Integer, BasicCallBack> _callback : mCallBacks.entrySet()){
	            			_callback.getValue().onServicesDiscovered(true);
	            		}
	            	}
	            }
	            else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND.equals(action)) {
	            	if ( ! mCallBacks.isEmpty() ) {
	            		for (Map.Entry<Integer, BasicCallBack> _callback : mCallBacks.entrySet()) {
	            			_callback.getValue().onDeviceNotSupported();
						}
	            	}
	            }
	            else if (SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED.equals(action)) {
	            	// EXTRA_DEVICE_TYPE selects the meaning of the data: 1 is a battery level and
	            	// 4 a charge state. A missing extra reads as 0 and, like any other value, is
	            	// ignored.
	            	switch(intent.getIntExtra(SmartDeviceManager.EXTRA_DEVICE_TYPE,0)) {
	            	case 1:
	            		// Bat
	            		if (!mCallBacks.isEmpty()) {
	    	            		for (Map.Entry<Integer, BasicCallBack> _callback : mCallBacks.entrySet()) {
	    	            			// The byte widens to int with sign extension, so 0xC8 arrives
	    	            			// as -56; a missing data extra gives 0.
	    	            			_callback.getValue().onBatteryValueReceived(intent.getByteExtra(SmartDeviceManager.EXTRA_DEVICE_DATA, (byte)0));
	    				}
	            		}
	            		break;
	            	case 4:
	            		// Bat state
	            		if (!mCallBacks.isEmpty()) {
	    	            		for (Map.Entry<Integer, BasicCallBack> _callback : mCallBacks.entrySet()) {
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

}
