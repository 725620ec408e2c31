/*
 * Acts as a single shared manager that binds to BluetoothService, listens for the service's GATT
 * broadcasts and republishes them as this API's own broadcasts, while passing app requests
 * (connect, reads, writes, scans) to the bound service. initSmartDeviceManager must run first: it
 * starts and binds the service, but mBluetoothService is set and mGattUpdateReceiver registered
 * only once onServiceConnected fires, so most request methods throw SmartDeviceApiException until
 * then. Inbound data goes from a service broadcast to onReceive, then to a helper that wraps it as
 * ACTION_DEVICE_DATA_AVAILABLE or ACTION_DEVICE_DATA_RECEIVED. Outbound data needs the Rx
 * characteristic captured at service discovery. Scans collect results in a sorted set and hand
 * them to a callback from a timer thread after a delay.
 */
package com.zalsavik.smartdeviceapi.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.BindDeviceCallback;
import com.zalsavik.smartdeviceapi.module.BluetoothCallBack;
import com.zalsavik.smartdeviceapi.module.ConnectDeviceCallback;
import com.zalsavik.smartdeviceapi.protocol.SmartDeviceDataUnit;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * The smart device Manager. Te main class of the communication module.
 */
@SuppressLint("NewApi")
public class SmartDeviceManager {

	static final String TAG = SmartDeviceManager.class.getSimpleName();

	/**
	 * MOD related intent extra key.
	 */
	public static final String MOD_ID = "com.zalsavik.smartdeviceapi.mod.EXTRA_ID";

	/**
	 * Extra carrying the raw body bytes of a parsed data unit; it is paired with MOD_ID in
	 * ACTION_DEVICE_DATA_AVAILABLE broadcasts.
	 */
	public static final String MOD_DATA = "com.zalsavik.smartdeviceapi.mod.EXTRA_DATA";

	/**
	 * A smart discrete received from smart device.
	 * 
	 * The modId and the data this intent carries are both defined by the smart device.
	 * they are just wrap up in the API.
	 */
	public static final String ACTION_DEVICE_DATA_AVAILABLE = "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE";

	/**
	 * The smart device BLE services found broadcast.
	 */
	public static final String ACTION_DEVICE_SERVICES_FOUND = "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND";

	public static final String ACTION_DEVICE_SERVICES_NOTFOUND = "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND";

	/**
	 * The smart device BLE connected state changed broadcast.
	 */
	public static final String ACTION_DEVICE_CONNECTED = "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED";

	/**
	 * The smart device disconnected broadcast
	 */
	public static final String ACTION_DEVICE_DISCONNECTED = "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED";
	
	/**
	 * Action for every non-stream event this class republishes: battery level, revisions, charge
	 * state and OTA progress. EXTRA_DEVICE_TYPE tells them apart.
	 */
	public static final String	ACTION_DEVICE_DATA_RECEIVED	= "com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_RECEIVED";
	
	public static final String EXTRA_DEVICE_ADDRESS = "com.zalsavik.smartdeviceapi.EXTRA_DEVICE_ADDRESS";
	
	public static final String EXTRA_DEVICE_TYPE = "com.zalsavik.smartdeviceapi.ble.EXTRA_DEVICE_TYPE";
	
	/**
	 * The value's type depends on EXTRA_DEVICE_TYPE. It is a byte for battery level and charge
	 * state, and a String for firmware and software revisions and OTA errors, so listeners must
	 * read it with the matching getter.
	 */
	public static final String EXTRA_DEVICE_DATA = "com.zalsavik.smartdeviceapi.EXTRA_BAT_DATA";
	
	public static final String EXTRA_DEVICE_OTA_TYPE = "com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTER_OTA_TYPE";
	
	/**
	 * Matched against the service's EXTRA_TYPE extra in onReceive and reused unchanged as
	 * EXTRA_DEVICE_TYPE in outbound broadcasts, so a listener sees the same code the service sent.
	 */
	private final int TYPE_BATTERY_INFO = 1;
	private final int TYPE_FIRMWARE_INFO = 2;
	private final int TYPE_SOFTWARE_INFO = 3;
	private final int TYPE_BATTERY_CHARGE_STATE = 4;
	private final int TYPE_OTA = 5;
	
	/**
	 * Sub-codes for TYPE_OTA events. Their values overlap the device type codes above but travel
	 * in separate extras (the service's EXTRA_OTA_TYPE inbound, EXTRA_DEVICE_OTA_TYPE outbound),
	 * so the two sets never clash.
	 */
	private final int TYPE_OTA_WRITE_COMPLETE = 1;
	private final int TYPE_OTA_BLOCK_SENDED = 2;
	private final int TYPE_OTA_ERROR = 3;
	private final int TYPE_OTA_SUCCESS_UPDATE = 4;
	
	/**
	 * Holds the application context taken in the constructor, so the shared instance does not keep
	 * an Activity alive. It is used for binding, receiver registration and every broadcast.
	 */
	Context mContext;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.i(TAG, "onServiceConnected");

			// The cast works only for a binder from the same process. From here on, the request
			// methods stop throwing for lack of a service.
			mBluetoothService = ((BluetoothService.LocalBinder) service).getService();

			// From Android 13 (API 33) a runtime-registered receiver must declare whether it is
			// exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Registering
			// here ties the receiver's lifetime to the binding.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			}

			Log.i(TAG, "Connect to BluetoothService.");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.i(TAG, "onServiceDisconnected");

			// Clearing the reference makes isServiceConnected false, so a later
			// openSmartDeviceManager binds again. The receiver is removed here because it was
			// registered in onServiceConnected.
			mBluetoothService = null;

			mContext.unregisterReceiver(mGattUpdateReceiver);

			Log.i(TAG, "Disconnect to BluetoothService.");
		}
	};
	
	
	BluetoothService mBluetoothService;

	/**
	 * Characteristic that enableDataReceiveFromSmartDevice turns notifications on for; it is set
	 * during service discovery.
	 */
	BluetoothGattCharacteristic mTxCharacteristic;

	/**
	 * Characteristic written by sendDataToSmartDevice. It stays null until the SMARTDEVICE service
	 * has been discovered, and sendDataToSmartDevice checks for that before writing.
	 */
	BluetoothGattCharacteristic mRxCharacteristic;

	/**
	 * Used to handler all smart device ble related broadcast actions.
	 */
	final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		// Runs on the main thread for each service broadcast that passes
		// makeGattUpdateIntentFilter. Every action string tested here must also be in that filter,
		// or it is never delivered.
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_CONNECTIONSTATECHANGE".equals(action)) {
				// Falls back to -1 when the extra is missing. That value matches none of the
				// BluetoothProfile states, yet getConnectState can still return it.
				mConnectionState = intent.getIntExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_STATE", -1);

				Log.i(TAG, "Device Connection state changed, new state: " + mConnectionState);

				if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
					Log.i(TAG, "Device Connected.");
					// The device broadcasts (connected, disconnected, services found or not) come from manager.GattReceiver.
				} else if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.i(TAG, "Device Disconnected.");
				}
			} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// Only a service whose UUID equals BluetoothService.SMARTDEVICE is used. Its Tx
				// and Rx characteristics are looked up inside it, and either lookup may return
				// null if the device lacks that characteristic.
				for (BluetoothGattService gattService : mBluetoothService.getSupportedGattServices()) {
					if (gattService.getUuid().equals(BluetoothService.SMARTDEVICE)) {
						Log.i(TAG, "SMARTDEVICE Service found.");

						mTxCharacteristic = gattService.getCharacteristic(BluetoothService.SMARTDEVICE_TX);
						mRxCharacteristic = gattService.getCharacteristic(BluetoothService.SMARTDEVICE_RX);

						// Notifications are enabled only after the characteristics are captured,
						// because enableDataReceiveFromSmartDevice reads mTxCharacteristic.
						enableDataReceiveFromSmartDevice(true);
					}
				}

				if (mTxCharacteristic != null && mRxCharacteristic != null) {
					Log.i(TAG, "SMARTDEVICE Characteristic found.");
				} else {
					Log.i(TAG, "SMARTDEVICE Characteristic not found.");
				}
			} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DATA_AVAILABLE".equals(action)) {
				Log.i(TAG, "Data available.");

				// The raw bytes and the sender's address are passed on together so the republished
				// broadcast can name its source device.
				final byte[] data = intent.getByteArrayExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA");
				final String address = intent.getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DEVICE_ADDRESS");
				onReceiveDataFromSmartDevice(data, address);
			} else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DATA_RECEIVED".equals(action)){
				// Falls back to 0 when the extra is absent; 0 matches no case, so the broadcast is
				// dropped.
				int type = intent.getIntExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_TYPE", 0);
				switch (type) {
				case TYPE_BATTERY_INFO:
					Log.i(TAG, "Battery data received");
					final byte data = intent.getByteExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA", (byte) 0);
					onReceivedBatteryData(data);
					break;
				case TYPE_FIRMWARE_INFO:
					Log.i(TAG, "Firmware revision received");
					String firmware = intent.getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA");
					onReceivedFirmwareRevision(firmware);
					break;
				case TYPE_SOFTWARE_INFO:
					Log.i(TAG, "Sotfware revision received");
					String software = intent.getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA");
					onReceivedSoftwareRevision(software);
					break;
				case TYPE_BATTERY_CHARGE_STATE:
					Log.i(TAG, "Battery charge state received");
					final byte sate =  intent.getByteExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA", (byte) 0x10);
					onReceivedBatteryChargeState(sate);
					break;
				case TYPE_OTA:
					// OTA events carry a second code. An unknown or missing code (0) is ignored.
					final int ota_type =  intent.getIntExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_OTA_TYPE", 0);
					switch (ota_type) {
					case TYPE_OTA_WRITE_COMPLETE:
						onOtaWriteComplete();
						break;
					case TYPE_OTA_BLOCK_SENDED:
						onOtaBlockSended();
						break;
					case TYPE_OTA_ERROR:
						OtaError(intent);
						break;
					case TYPE_OTA_SUCCESS_UPDATE:
						OtaSuccessUpdate(intent);
						break;
					default:
						break;
					}
				default:
					break;
				}
				
			}
		}
	};

	/**
	 * Smart device manager connection state
	 * 
	 * @see BluetoothProfile
	 * @see BluetoothGattServer.STATE_DISCONNECTED
	 * @see BluetoothGattServer.STATE_CONNECTING
	 * @see BluetoothGattServer.STATE_CONNECTED
	 * @see BluetoothGattServer.STATE_DISCONNECTING
	 */
	int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

	/**
	 * The single shared instance. Only initSmartDeviceManager creates it and nothing in this class
	 * clears it, so a second init throws even after closeSmartDeviceManager.
	 */
	private static SmartDeviceManager mSmartDeviceManager = null;

	/**
	 * Returns the existing instance and rebinds the service if it is not bound. Binding is
	 * asynchronous, so the returned manager can still throw from its request methods until
	 * onServiceConnected runs.
	 */
	public static SmartDeviceManager openSmartDeviceManager() throws SmartDeviceApiException {
		if (mSmartDeviceManager == null) {
			throw new SmartDeviceApiException("smart device manager not created.");
		}

		// Avoid repeat connect to BluetoothService
		if (!mSmartDeviceManager.isServiceConnected()) {
			mSmartDeviceManager.connectService();
		}

		return mSmartDeviceManager;
	}

	/**
	 * Must be called once before openSmartDeviceManager. A null context or a repeat call throws
	 * SmartDeviceApiException.
	 */
	public static void initSmartDeviceManager(Context context) throws SmartDeviceApiException {
		if (context == null) {
			throw new SmartDeviceApiException("context must not be null.");
		}

		if (mSmartDeviceManager != null) {
			throw new SmartDeviceApiException("smart device manager has already been created.");
		}

		// The lock ensures only one instance is built even if two threads pass the earlier null
		// check at the same time.
		synchronized (SmartDeviceManager.class) {
			if (mSmartDeviceManager == null) {
				mSmartDeviceManager = new SmartDeviceManager(context);
			}
		}

		// bindService returns before the service is bound. mBluetoothService stays null until
		// onServiceConnected, so request methods called straight after this return will throw.
		mSmartDeviceManager.connectService();
	}

	private SmartDeviceManager(Context context) {
		mContext = context.getApplicationContext();

		Log.i(TAG, "Start Service...");
		// startService keeps BluetoothService running apart from any binding, so unbinding in
		// closeSmartDeviceManager does not by itself stop the service.
		mContext.startService(new Intent(context, BluetoothService.class));
	}
	
	/**
	 * Copies the error text from the service's EXTRA_DATA string into EXTRA_DEVICE_DATA. None of
	 * the other OTA events carry a payload.
	 */
	final void OtaError(Intent bluetoothIntent){
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_OTA);
		mintent.putExtra(EXTRA_DEVICE_OTA_TYPE, TYPE_OTA_ERROR);
		mintent.putExtra(EXTRA_DEVICE_DATA, bluetoothIntent.getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA"));
		mContext.sendBroadcast(mintent);
	}
	
	final void OtaSuccessUpdate(Intent bluetoothIntent){
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_OTA);
		mintent.putExtra(EXTRA_DEVICE_OTA_TYPE, TYPE_OTA_SUCCESS_UPDATE);
		mContext.sendBroadcast(mintent);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. The result arrives later through
	 * mServiceConnection, not here.
	 */
	private void connectService() {
		Intent mintent = new Intent(mContext, BluetoothService.class);
		mContext.bindService(mintent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void disConnectService() {
		mContext.unbindService(mServiceConnection);
	}

	/**
	 * True only between onServiceConnected and either onServiceDisconnected or
	 * closeSmartDeviceManager.
	 */
	private boolean isServiceConnected() {
		return mBluetoothService != null;
	}

	/**
	 * Lists exactly the four service actions that onReceive handles.
	 */
	static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_CONNECTIONSTATECHANGE");
		intentFilter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DATA_RECEIVED");
		return intentFilter;
	}

	/**
	 * Needs both mBluetoothService and mTxCharacteristic to be set, so it is called only after
	 * discovery finds the SMARTDEVICE service. It returns the service's result for the
	 * notification request.
	 */
	final boolean enableDataReceiveFromSmartDevice(boolean enabled) {

		return mBluetoothService.setCharacteristicNotification(mTxCharacteristic, enabled);
	}

	/**
	 * Parses the raw bytes into a SmartDeviceDataUnit and broadcasts nothing when parse returns
	 * null. Otherwise it republishes the header's module id and the body bytes together with the
	 * device address.
	 */
	final void onReceiveDataFromSmartDevice(byte[] data, String address) {
		SmartDeviceDataUnit unit = SmartDeviceDataUnit.parse(data);
		if (unit != null) {
			Intent mintent = new Intent(ACTION_DEVICE_DATA_AVAILABLE);

			mintent.putExtra(MOD_ID, unit.head.mod_id);
			// ByteBuffer.array() returns the whole backing array, not only the bytes between
			// position and limit.
			mintent.putExtra(MOD_DATA, unit.body.array());
			mintent.putExtra(EXTRA_DEVICE_ADDRESS, address);

			mContext.sendBroadcast(mintent);
		}
	}
	
	final void onReceivedBatteryData(byte data) {
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_BATTERY_INFO);
		mintent.putExtra(EXTRA_DEVICE_DATA, data);
		mContext.sendBroadcast(mintent);
	}

	final void onReceivedFirmwareRevision(String firmware) {
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_FIRMWARE_INFO);
		mintent.putExtra(EXTRA_DEVICE_DATA, firmware);
		mContext.sendBroadcast(mintent);
	}

	final void onReceivedSoftwareRevision(String software) {
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_SOFTWARE_INFO);
		mintent.putExtra(EXTRA_DEVICE_DATA, software);
		mContext.sendBroadcast(mintent);
	}
	
	final void onReceivedBatteryChargeState(byte sate) {
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_BATTERY_CHARGE_STATE);
		mintent.putExtra(EXTRA_DEVICE_DATA, sate);
		mContext.sendBroadcast(mintent);
	}
	
	final void onOtaWriteComplete(){
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_OTA);
		mintent.putExtra(EXTRA_DEVICE_OTA_TYPE, TYPE_OTA_WRITE_COMPLETE);
		mContext.sendBroadcast(mintent);
	}
	
	final void onOtaBlockSended(){
		Intent mintent = new Intent(ACTION_DEVICE_DATA_RECEIVED);
		mintent.putExtra(EXTRA_DEVICE_TYPE, TYPE_OTA);
		mintent.putExtra(EXTRA_DEVICE_OTA_TYPE, TYPE_OTA_BLOCK_SENDED);
		mContext.sendBroadcast(mintent);
	}
	
	/**
	 * Package-private; apps reach it through FirmwareInformation. The type, value and write type
	 * are passed to the service unchanged.
	 */
	final void writeOtaCharacteristic(int type, byte[] value, int writeType) throws SmartDeviceApiException{

		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");

			throw new SmartDeviceApiException("smart device manager not created.");
		}
		mBluetoothService.writeOtaCharacteristic(type, value, writeType);
	}
	
	final void getFirmwareVersion() throws SmartDeviceApiException{
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
			
			throw new SmartDeviceApiException("smart device manager not created.");
		}
		// Only starts a read of HARDWARE_REVISION in the SMARTDEVICE service. Nothing is returned
		// here; any result can reach this class only as a broadcast to mGattUpdateReceiver.
		mBluetoothService.readCharacteristic(BluetoothService.SMARTDEVICE, BluetoothService.HARDWARE_REVISION);
	}
	
	final void getSoftwareVersion() throws SmartDeviceApiException{
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");

			throw new SmartDeviceApiException("smart device manager not created.");
		}

		mBluetoothService.readCharacteristic(BluetoothService.SMARTDEVICE, BluetoothService.SOFTWARE_REVISION);
	}
	
	/*
	 *	public part 
	 * */
	public void closeSmartDeviceManager() {
		// Does nothing when not bound, so unregisterReceiver is never called for a receiver this
		// binding did not register.
		if (isServiceConnected()) {
			disConnectService();
			// Cleared here because unbindService does not trigger onServiceDisconnected, so that
			// callback would neither reset the field nor unregister the receiver.
			mBluetoothService = null;
			mContext.unregisterReceiver(mGattUpdateReceiver);
		}
	}

	public int getConnectState() {
		return mConnectionState;
	}

	public void bindDevice(String bindKey, BindDeviceCallback callback) {

	}

	/**
	 * Returns the service's result for starting the connection. The actual state arrives later
	 * through ACTION_GATT_CONNECTIONSTATECHANGE and is stored in mConnectionState.
	 */
	public boolean connect(String address, boolean autoConnect, ConnectDeviceCallback callback) throws SmartDeviceApiException {
		Log.i(TAG,  "--------Connect");
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
						throw new SmartDeviceApiException("smart device manager not created.");
		}

		return mBluetoothService.connect(address, autoConnect);
	}

	public void disconnect() throws SmartDeviceApiException {
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
			throw new SmartDeviceApiException("smart device manager not created.");
		}
		mBluetoothService.disconnect();
	}

	/**
	 * Returns false without throwing when the Rx characteristic has not been discovered; otherwise
	 * it returns the service's write result.
	 */
	public boolean sendDataToSmartDevice(short modId, ByteBuffer data) {
		boolean flag;
		if (mRxCharacteristic == null) {
			Log.e(TAG, "RxCharacteristic is null!!!");

			flag = false;
		} else {

			// SmartDeviceDataUnit.build frames the module id and payload, and toBytes serialises
			// the frame for the write.
			SmartDeviceDataUnit unit = SmartDeviceDataUnit.build(modId, data);
			Log.d(TAG, "SEND SmartDeviceDataUnit: " + unit);

			// Locking the characteristic keeps one caller's setValue and write together, so a
			// concurrent send cannot replace the value between the two calls.
			synchronized (mRxCharacteristic) {
				mRxCharacteristic.setValue(unit.toBytes());
				flag = mBluetoothService.writeCharacteristic(mRxCharacteristic);
			}
		}

		return flag;
	}
	
	public void getBatteryData() throws SmartDeviceApiException {
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");

			throw new SmartDeviceApiException("smart device manager not created.");
		}
		
		mBluetoothService.readCharacteristic(BluetoothService.SMARTDEVICE, BluetoothService.BATTERY_LEVEL);
	}
	
	/**
	 * Passes the enable flag to the service. The returned false does not depend on that call; any
	 * battery data reaches this class only through mGattUpdateReceiver.
	 */
	public boolean setReceiveBatteryState(boolean enabled) throws SmartDeviceApiException{
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
			throw new SmartDeviceApiException("smart device manager not created.");
		}
		mBluetoothService.receiveBatteryData(enabled);
		
		return false;
	}
	
	public boolean setReceiveBatteryChargeState(boolean enabled) throws SmartDeviceApiException{
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");

			throw new SmartDeviceApiException("smart device manager not created.");
		}
		
		mBluetoothService.receiveBatteryChargeState(enabled);
		return false;
	}
	public void getBatteryChargeState() throws SmartDeviceApiException{
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
			
			throw new SmartDeviceApiException("smart device manager not created.");
		}	
		
		mBluetoothService.readCharacteristic(BluetoothService.SMARTDEVICE, BluetoothService.BATTERY_CHARGER_STATUS);
	}
	
	/**
	 * One Timer thread is shared by all scans, and each scan schedules a fresh TimerTask on it.
	 */
	private Timer timer = new Timer();
    private TimerTask timerTask;  
    /**
     * Results of the current scan, ordered and de-duplicated by the BluetoothDeviceScan
     * comparator. A new set replaces it at the start of each scan.
     */
    TreeSet<BluetoothDeviceScan.DeviceResult> set;
    BluetoothCallBack mBluetoothcallback;
    /**
     * delay is in milliseconds, and Timer.schedule throws IllegalArgumentException if it is
     * negative. The callback is stored before the binding check; then the scan starts and a
     * one-shot task ends it after the delay.
     */
    public void startScanDevice(BluetoothCallBack callback,int delay) throws SmartDeviceApiException{
    	mBluetoothcallback = callback;
    	
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
			
			throw new SmartDeviceApiException("smart device manager not created.");
		}
    	
        Log.i(TAG, "Start Bluetooth LE scan ");
        set = new TreeSet<BluetoothDeviceScan.DeviceResult>(new BluetoothDeviceScan());
        
        // startLeScan hands each advertisement to mScanCallback, which adds it to set.
        mBluetoothService.getBluetoothAdapter().startLeScan(mScanCallback);
        initTimerTask();
        timer.schedule(timerTask, delay); 
    }

    public void stopScanDevice() throws SmartDeviceApiException{
		if (mBluetoothService == null) {
			Log.i(TAG, "SmartDevice manager isn't Connect to BluetoothService.");
			
			throw new SmartDeviceApiException("smart device manager not created.");
		}
    	
        // 得到蓝牙适配器，并停止扫描
    	Log.i(TAG, "Stops an ongoing Bluetooth LE scan");
        // Cancelling the task stops a pending timed stop. When this is called from that task
        // itself, the run already in progress still finishes.
        mBluetoothService.getBluetoothAdapter().stopLeScan(mScanCallback);
        if(timerTask != null)
            timerTask.cancel();
    }
    
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,final byte[] scanRecord) {
        	// Stores the address, name and RSSI. Whether repeated reports of one device collapse
        	// into one entry depends on the BluetoothDeviceScan comparator.
        	set.add(new BluetoothDeviceScan.DeviceResult(device.getAddress(), device.getName(), rssi));
        }
    };
    
    private void initTimerTask(){
        // Runs on the Timer's background thread, so the callback is invoked there and not on the
        // main thread. The scan is stopped first so no results are added while the set is being
        // ordered.
        timerTask =new TimerTask() {  
            public void run() {
            	try {
    				stopScanDevice();
    			} catch (SmartDeviceApiException e) {
    				e.printStackTrace();
    			}
                Log.i(TAG, "mBluetoothcallback.onDeviceScaned");
                // orderResult receives the set built since the latest startScanDevice.
                mBluetoothcallback.onDeviceScaned(BluetoothDeviceScan.orderResult(set));
            }  
        };  
    }
    
    private FirmwareInformation mFirmwareInformation;
    
    /**
     * Created on the first call and reused afterwards.
     */
    public FirmwareInformation getFirmwareInformation(){
    	if(mFirmwareInformation == null){
    		mFirmwareInformation = new FirmwareInformation();
    	}
    	
    	return mFirmwareInformation;
    }
    
    /**
     * Inner class so it can reach its manager's package-private firmware, battery and OTA methods.
     * Every method delegates to the enclosing instance and so throws the same exceptions.
     */
    public class FirmwareInformation{
    	
    	public FirmwareInformation(){
    	}
    	
    	public void getBatteryChargeState() throws SmartDeviceApiException{
    		SmartDeviceManager.this.getBatteryChargeState();
    	}
    	
    	public void setReceiveBatteryChargeState(boolean enabled) throws SmartDeviceApiException{
    		SmartDeviceManager.this.setReceiveBatteryChargeState(enabled);
    	}
    	
    	public void getFirmwareVersion() throws SmartDeviceApiException{
    		SmartDeviceManager.this.getFirmwareVersion();
    	}
    	
    	public void getSoftwareVersion() throws SmartDeviceApiException{
    		SmartDeviceManager.this.getSoftwareVersion();
    	}
    	
    	public boolean setReceiveBatteryState(boolean enabled) throws SmartDeviceApiException{
    		return SmartDeviceManager.this.setReceiveBatteryState(enabled);
    	}
    	
    	public void getBatteryData() throws SmartDeviceApiException{
    		SmartDeviceManager.this.getBatteryData();
    	}
    	
    	public void writeOtaCharacteristic(int type, byte[] value, int writeType) throws SmartDeviceApiException{
    		SmartDeviceManager.this.writeOtaCharacteristic(type, value, writeType);
    	}
    }
    
}
