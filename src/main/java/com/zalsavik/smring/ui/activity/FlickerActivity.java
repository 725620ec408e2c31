/*
 * Light and vibration screen for the ring: a CircleLayout whose item clicks go to a
 * CircleItemClickListener, and an isConnect hint that follows the Bluetooth link. Each onResume
 * registers this activity with the TopPlayModule singleton, reads the connect state from
 * SmartDeviceManager to show or hide the hint, and creates a TopPlayController over the module the
 * first time. onDestroy unregisters the stored callback id and releases the controller. The
 * connect and disconnect callbacks toggle the same hint, and most other callbacks only log.
 */
package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.view.View;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.TopPlayCallBack;
import com.zalsavik.smartdeviceapi.module.TopPlayModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.device.TopPlayController;
import com.zalsavik.smring.ui.custom.CircleLayout;

import java.util.List;

public class FlickerActivity extends BaseActivity implements TopPlayCallBack {
	private static final String logTag = FlickerActivity.class
			.getSimpleName();

	TopPlayModule topPlayModule;
	private SmartDeviceManager deviceManager;
	/**
	 * Holds the id from the latest registerTopPlayCallback call; onDestroy passes this id to
	 * unregisterCallBack.
	 */
	private int callbackId;
    TopPlayController controller;
	@Override
	protected void onResume() {
		super.onResume();
		// Registration runs before the controller is built, so topPlayModule is already set when
		// it is passed to the controller.
		registerTopPlayCallback();
		try {
			deviceManager = SmartDeviceManager.openSmartDeviceManager();
			int connectState = deviceManager.getConnectState();
			// Any other connect state shows the isConnect hint.
			if (BluetoothProfile.STATE_CONNECTED == connectState)
				findViewById(R.id.isConnect).setVisibility(View.GONE);
			else
				findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
			// The controller is created once; later resumes keep the first instance and the module
			// it was given.
			if (controller == null)
				controller = new TopPlayController(topPlayModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// If topPlayModule is null this throws before release is reached; the exception is
			// printed and the controller is not released.
			topPlayModule.unregisterCallBack(callbackId);
			if(controller!=null)
				controller.release();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void registerTopPlayCallback() {
		try {
			topPlayModule = TopPlayModule.getInstance(this);
			callbackId = topPlayModule.registerCallBack(this);
		} catch (SmartDeviceApiException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_flicker;
	}

	@Override
	public void initViews() {
		setTitle(R.string.flicker);
		CircleLayout circleLayout = (CircleLayout) findViewById(R.id.circle_layout);
		circleLayout.setOnItemClickListener(new CircleItemClickListener(this,circleLayout));
	}

	@Override
	public void getDeviceLightColorResponse(byte revCmd) {
		Log.d(logTag, "getDeviceLightColorResponse:" + revCmd);
	}

	@Override
	public void getDeviceVibrateLevelResponse(byte level) {
		Log.d(logTag, "getDeviceVibrateLevelResponse:" + level);
	}

	@Override
	public void onError(String errmsg, int errcode) {
		Log.d(logTag, "onError message:" + errmsg + ", errorCode:" + errcode);
	}

	@Override
	public void onDeviceNotSupported() {
		Log.d(logTag, "onDeviceNotSupported");
	}

	@Override
	public void onDeviceScaned(List<DeviceResult> deviceResults) {

	}

	@Override
	public void onDeviceScanFailed(String err) {

	}

	@Override
	public void onLinklossOccur() {
		Log.d(logTag, "onLinklossOccur.....");
	}

	@Override
	public void onBatteryValueReceived(int value) {
		Log.d(logTag, "onBatteryValueReceived");
	}

	@Override
	public void onDeviceConnected() {
		Log.d(logTag, "onDeviceConnected");
		findViewById(R.id.isConnect).setVisibility(View.GONE);
	}

	@Override
	public void onDeviceDisconnected() {
		Log.d(logTag, "onDeviceDisconnected");
		findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
	}

	@Override
	public void onServicesDiscovered(boolean success) {
		Log.d(logTag, "onServicesDiscovered:" + success);
	}

	@Override
	public void onBondingRequired() {
		Log.d(logTag, "onBondingRequired");
	}

	@Override
	public void onBonded(String bondedAddress) {
		Log.d(logTag, "onBonded");
	}

	@Override
	public void onBatteryChargeStateReceived(byte chargeState) {

	}
}
