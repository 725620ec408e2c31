/*
 * Shows and toggles the device's anti-lost (vigilant) power setting with one checkbox. onResume
 * registers this activity as the remind callback and requests both the smart-remind and the
 * anti-lost configs. Replies pass through applyConfig, which acts only on the anti-lost type: it
 * sets the checkbox and stores the raw config in the checkbox tag. Each check change then updates
 * the status text and, once a tag exists, sends the stored config back with only its power bit
 * changed.
 */
package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.ModuleException;
import com.zalsavik.smartdeviceapi.module.SmartRemindCallBack;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule.AntilostConfig;
import com.zalsavik.smring.R;

import java.util.List;

public class RemindVigilantActivity extends BaseActivity implements SmartRemindCallBack, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "RemindVigilantActivity";
	private SmartRemindModule remindModule;
	private CheckBox checkBox;
	private int callBackId;
	private SmartDeviceManager deviceManager;
	private TextView statusText;

	@Override
	public int getLayoutId() {
		return R.layout.activity_remind_vigilant;
	}

	@Override
	public void initViews() {
		setTitle(R.string.remind_vigilant);
		checkBox = (CheckBox) findViewById(R.id.vigilant_check);
		checkBox.setOnCheckedChangeListener(this);
		statusText = (TextView) findViewById(R.id.vigilant_text);
		showProgress();
	}

	@Override
	public void onDeviceScanFailed(String reason) {
	}

	@Override
	public void onDeviceScaned(List<DeviceResult> devices) {

	}

	@Override
	public void onDeviceConnected() {
		Log.d(TAG, "onDeviceDisconnected");
		findViewById(R.id.isConnect).setVisibility(View.GONE);
		showProgress();
	}

	@Override
	public void onDeviceDisconnected() {
		// Clears the spinner, since no config reply can come while disconnected.
		Log.d(TAG, "onDeviceDisconnected");
		findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
		hideProgress();
	}

	@Override
	public void onServicesDiscovered(boolean success) {
		Log.d(TAG, "onServicesDiscovered:" + success);

	}

	@Override
	public void onBonded(String address) {
		Log.d(TAG, "onBonded");

	}

	@Override
	public void onBondingRequired() {
		Log.d(TAG, "onBondingRequired");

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
		Log.d(TAG, "onDeviceNotSupported");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Inside the try because remindModule is null if onResume failed before getInstance
			// returned.
			remindModule.unregisterCallBack(callBackId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(final String message, int errorCode) {
		Log.d(TAG, "onError message:" + message + ", errorCode:" + errorCode);
	}

	private void initDeviceState() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			deviceManager = SmartDeviceManager.openSmartDeviceManager();
			int connectState = deviceManager.getConnectState();
			if (BluetoothProfile.STATE_CONNECTED == connectState) {
				findViewById(R.id.isConnect).setVisibility(View.GONE);
			} else {
				findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
			}
			remindModule = SmartRemindModule.getInstance(this);
			callBackId = remindModule.registerCallBack(this);
			remindModule.getConfigs(SmartRemindModule.TYPE_TAG_SMARTREMIND);
			// Both replies come back through onConfigsReceivedFromDevice, but applyConfig ignores
			// the smart-remind one.
			remindModule.getConfigs(SmartRemindModule.TYPE_TAG_ANTILOST);
			initDeviceState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigsReceivedFromDevice(byte type, long config) {
		Log.d(TAG, "onConfigsReceivedFromDevice type: " + type + " config: " + config);
		// Hidden on the first reply of either requested type.
		hideProgress();
		applyConfig(type, config);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			statusText.setText(R.string.open);
		} else {
			statusText.setText(R.string.close);
		}
		// The tag holds the last config received from the device
		Object tag = checkBox.getTag();
		// Before any anti-lost config has arrived the tag is null, so a change only updates the
		// status text.
		if (tag != null) {
			long oldConfig = Long.parseLong(tag.toString());
			// The tag holds a Long; casting to int keeps only its low 32 bits before building the
			// config.
			AntilostConfig config = AntilostConfig.buid((int) oldConfig);
			config.Power = isChecked;
			try {
				// MASK_POWER limits the write to the power field, and the other fields keep the
				// values decoded from the stored config.
				remindModule.setConfigs(SmartRemindModule.TYPE_TAG_ANTILOST, config.convert(), AntilostConfig.MASK_POWER, false);
				Log.d(TAG, "setvalue setconfigs:" + config.toString());
			} catch (ModuleException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void applyConfig(byte type, long config) {
		Log.d(TAG, "RemindVigilantActivity type:::" + type);
		if (type == SmartRemindModule.TYPE_TAG_ANTILOST) {
			AntilostConfig antiLostConfig = SmartRemindModule.AntilostConfig.buid((int) config);
			Log.d(TAG, antiLostConfig.toString());
			// Called before setTag, so on the first reply a state change fires onCheckedChanged
			// while the tag is still null and nothing is sent. On later replies it sends the
			// previous stored config with the new power value.
			checkBox.setChecked(antiLostConfig.Power);
			checkBox.setTag(config);
		}
	}

}
