/*
 * Lists nearby devices found by a scan and opens ScanActivity for the one the user taps. onCreate
 * puts a ScanListAdapter on the list and registers this activity as a BasicModule callback. It
 * then opens the SmartDeviceManager and starts a scan, passing this activity and scanTimeout.
 * Results arrive in onDeviceScaned, which keeps them in scanResults and posts a message to the
 * handler. A tap reads the address at the same position in scanResults. onPause stops the scan and
 * onDestroy unregisters the callback by its stored id.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.BasicCallBack;
import com.zalsavik.smartdeviceapi.module.BasicModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.activity.adapter.base.ScanListAdapter;

import java.util.List;

/**
 * 其他设备
 * 
 */
public class OtherDevicesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener  ,BasicCallBack{

	private final String tag = OtherDevicesActivity.class.getName();
	
	 ListView listView;
	
	 ScanListAdapter adapter;
	
	/**
	 * Scan length passed to startScanDevice in onCreate.
	 */
	private final int scanTimeout = 3000;
	
	private Handler handler = new DeviceHandler(this);
	
	/**
	 * Id returned by registerCallBack in onCreate; onDestroy needs it to unregister this callback.
	 */
	private int callbackId;
	
	private Intent intent;
	
	/**
	 * Latest list from onDeviceScaned; onItemClick indexes it by row position.
	 */
	List<DeviceResult> scanResults;
	
	private SmartDeviceManager deviceManager;
	
	private BasicModule basicModule;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_otherdevices;
	}

	@Override
	public void initViews() {
		
		listView = (ListView) findViewById(R.id.lv);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.other);
		
		adapter = new ScanListAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		try {
			basicModule = BasicModule.getInstance(this);
			callbackId = basicModule.registerCallBack(this);
			deviceManager = SmartDeviceManager.openSmartDeviceManager();
			
			// This activity is passed as the scan callback, so results come back through
			// onDeviceScaned or onDeviceScanFailed.
			deviceManager.startScanDevice(this, scanTimeout);
		} catch (SmartDeviceApiException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The scan is stopped whenever the activity leaves the foreground; any exception is
		// printed and otherwise ignored.
		try {
			//停止扫描
		    deviceManager.stopScanDevice();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			basicModule.unregisterCallBack(callbackId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		intent = new Intent();
		
		intent.setClass(this, ScanActivity.class);
		
		// The row position indexes scanResults directly, e.g. tapping row 2 sends the address of
		// scanResults.get(2).
		intent.putExtra("EXTRA_DEVICE_ADDRESS", scanResults.get(position).getAddress());
		
		startActivity(intent);
		
		// Finishing removes this list from the back stack, so going back from ScanActivity does
		// not return here.
		finish();
	}

	@Override
	public void onServicesDiscovered(boolean supportedNewServices) {
		
		
	}

	@Override
	public void onDeviceConnected() {
		
	}

	@Override
	public void onDeviceDisconnected() {
		
	}

	@Override
	public void onBatteryValueReceived(int batteryValue) {
		
		
	}

	@Override
	public void onBondingRequired() {
		
		
	}

	@Override
	public void onBonded(String deviceName) {
		
		
	}

	@Override
	public void onLinklossOccur() {
		
		
	}

	@Override
	public void onBatteryChargeStateReceived(byte chargeState) {
		
		
	}

	@Override
	public void onDeviceScaned(List<DeviceResult> devices) {
		
		scanResults = devices;
		
		// Only an empty message with what 0 is posted; the list itself travels through the
		// scanResults field.
		handler.sendEmptyMessage(0);
		
	}

	@Override
	public void onDeviceNotSupported() {
		
		
	}

	@Override
	public void onDeviceScanFailed(String errMsg) {
		
		Log.e(tag, errMsg);
		
	}

	@Override
	public void onError(String msg, int errorCode) {
		
		
	}
	
}
