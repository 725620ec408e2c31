/*
 * Drives device vibration from two checkboxes that uncheck each other: interval mode runs a
 * VibrateTimer with a 2000 ms argument, and continuous mode sends VibrateLevel.CONTINUOUS once.
 * The TopPlayModule callback is registered in initViews and again on every onResume. The timer is
 * built in onResume from the module held at that time. Each check change first stops the timer,
 * then sends the new level and asks the device for its current level, whose reply is only logged.
 * onDestroy unregisters the callback and stops the timer.
 */
package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.TopPlayCallBack;
import com.zalsavik.smartdeviceapi.module.TopPlayModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.util.VibrateTimer;
import com.zalsavik.smring.common.VibrateLevel;

import java.util.List;

public class ShakeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TopPlayCallBack {

	private static final String TAG = ShakeActivity.class.getSimpleName();
	private TopPlayModule topPlayModule;
	private int callBackId;
	private CheckBox intervalCheck;
	private CheckBox continueCheck;
	private SmartDeviceManager deviceManager;
	/**
	 * Created only on the first onResume and kept afterwards; onCheckedChanged uses it without a
	 * null check.
	 */
	private VibrateTimer vibrateTimer;

	@Override
	public int getLayoutId() {
		return R.layout.activity_shake;
	}

	@Override
	public void initViews() {
		setTitle(R.string.shake);
		intervalCheck = (CheckBox) findViewById(R.id.interval_rbt);
		intervalCheck.setOnCheckedChangeListener(this);
		continueCheck = (CheckBox) findViewById(R.id.continue_rbt);
		continueCheck.setOnCheckedChangeListener(this);
		registerTopPlayCallBack();
	}

	private void registerTopPlayCallBack() {
		try {
			topPlayModule = TopPlayModule.getInstance(this);
			// A later call overwrites callBackId, so onDestroy unregisters only the id from the
			// most recent registration.
			callBackId = topPlayModule.registerCallBack(this);
		} catch (SmartDeviceApiException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeviceScanFailed(String reason) {
	}

	@Override
	public void onDeviceScaned(List<DeviceResult> devices) {

	}

	@Override
	public void onDeviceConnected() {
		Log.d(TAG, "onDeviceConnected");
		findViewById(R.id.isConnect).setVisibility(View.GONE);
	}

	@Override
	public void onDeviceDisconnected() {
		Log.d(TAG, "onDeviceDisconnected");
		findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
	}

	@Override
	public void onServicesDiscovered(boolean success) {

	}

	@Override
	public void onBonded(String address) {

	}

	@Override
	public void onBondingRequired() {

	}

	@Override
	public void onBatteryValueReceived(int value) {
		Log.d(TAG, "onBatteryValueReceived");

	}

	@Override
	public void onBatteryChargeStateReceived(byte state) {

	}

	@Override
	public void onLinklossOccur() {

	}

	@Override
	public void onDeviceNotSupported() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// topPlayModule is null if getInstance threw, hence the NullPointerException catch.
			topPlayModule.unregisterCallBack(callBackId);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only if onResume never ran.
		if (vibrateTimer != null) {
			vibrateTimer.stop();
		}
	}

	@Override
	public void onError(final String message, int errorCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers on every resume, replacing callBackId with the new id.
		registerTopPlayCallBack();
		try {
            deviceManager = SmartDeviceManager.openSmartDeviceManager();
            int connectState = deviceManager.getConnectState();
            if (BluetoothProfile.STATE_CONNECTED == connectState) {
                findViewById(R.id.isConnect).setVisibility(View.GONE);
            } else {
                findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Keeps the first timer, which holds the topPlayModule reference from that first resume.
		if (vibrateTimer == null) {
			vibrateTimer = new VibrateTimer(topPlayModule);
		}
	}

	@Override
	public void getDeviceLightColorResponse(byte color) {
		Log.d(TAG, "getDeviceLightColorResponse:" + color);
	}

	@Override
	public void getDeviceVibrateLevelResponse(byte level) {
		Log.d(TAG, "getDeviceVibrateLevelResponse:" + level);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stopping before any branch means a change in either box ends a running interval.
		vibrateTimer.stop();
		switch (buttonView.getId()) {
		case R.id.interval_rbt:
			try {

				if (isChecked) {
					// If the other box was checked, unchecking it runs this listener for it first,
					// which sends NONE before the interval starts.
					continueCheck.setChecked(false);
					vibrateTimer.startInterval(2000L);
				} else {
					// Stops the interval timer before the device is told to stop vibrating.
					vibrateTimer.cancel();
					topPlayModule.setDeviceVibrate(VibrateLevel.NONE, true);
					// The device's answer arrives in getDeviceVibrateLevelResponse, which only
					// logs it.
					topPlayModule.getDeviceVibrate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.continue_rbt:
			try {
				if (isChecked) {
					// Unchecking interval mode here runs its branch first (cancel and NONE), and
					// then CONTINUOUS is sent, so CONTINUOUS is the last level sent.
					intervalCheck.setChecked(false);
					topPlayModule.setDeviceVibrate(VibrateLevel.CONTINUOUS, true);
					topPlayModule.getDeviceVibrate();
				} else {
					topPlayModule.setDeviceVibrate(VibrateLevel.NONE, true);
					topPlayModule.getDeviceVibrate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

}
