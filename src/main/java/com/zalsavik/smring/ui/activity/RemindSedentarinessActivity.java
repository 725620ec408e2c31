/*
 * Shows and edits the device's sedentary reminder as three collapsible rows: row 0 picks the
 * interval in minutes (0–59), and rows 1 and 2 pick the start and end times as hour (0–23) and
 * minute (0–59). onResume registers this activity as the remind callback and requests the
 * sedentary config. The reply arrives in onConfigsReceivedFromDevice, which keeps the raw long in
 * configCode and fills the toggle and pickers from it. saveConfig reads the pickers back in the
 * same row order, rebuilds a config from configCode, sends it and logs it. onDestroy releases the
 * callback id obtained in onResume.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.ModuleException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.SmartRemindCallBack;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule.SedentaryConfig;
import com.zalsavik.smring.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RemindSedentarinessActivity extends BaseActivity implements SmartRemindCallBack, View.OnClickListener {

	private static final String TAG = RemindSedentarinessActivity.class.getSimpleName();
	/**
	 * Set in onResume; stays null if that call throws, which the try in onDestroy absorbs.
	 */
	private SmartRemindModule remindModule;
	private SmartDeviceManager deviceManager;

	/**
	 * Id returned by registerCallBack in the most recent onResume; onDestroy passes it back to
	 * unregister.
	 */
	private int callBackId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_remind_sedentariness;
	}

	/**
	 * Index i of groups, children, arrowListeners and pickerListeners all refer to the same row: 0
	 * interval, 1 start time, 2 end time.
	 */
	LinearLayout[] groups = new LinearLayout[3];
	LinearLayout[] children = new LinearLayout[3];
	ArrowCheckListener[] arrowListeners = new ArrowCheckListener[] { new ArrowCheckListener(this, 0), new ArrowCheckListener(this, 1),
			new ArrowCheckListener(this, 2) };
	private PickerChangeListener[] pickerListeners = new PickerChangeListener[] { new PickerChangeListener(this, 0), new PickerChangeListener(this, 1),
			new PickerChangeListener(this, 2) };
	/**
	 * Raw value of the last config received, of any type; saveConfig starts from it when building
	 * the value to send.
	 */
	private long configCode;

	// Builds a time string of the form "ST[h:m]"
	String formatTime(String prefix, int[] time) {
		StringBuffer sb = new StringBuffer();
		sb.append(prefix).append("[").append(time[0]).append(":").append(time[1]).append("]");
		return sb.toString();
	}

	// Parses a time string of the form "ST[h:m]" back into { h, m }
	int[] parseTime(String text) {
		text = text.substring(3, text.length() - 1);
		String[] parts = text.split(":");
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
	}

	@Override
	public void initViews() {
		setTitle(R.string.remind_sedentariness);
		setToggleVisibility(View.VISIBLE);
		groups[0] = (LinearLayout) findViewById(R.id.group_1);
		groups[1] = (LinearLayout) findViewById(R.id.group_2);
		groups[2] = (LinearLayout) findViewById(R.id.group_3);
		children[0] = (LinearLayout) findViewById(R.id.child_1);
		children[1] = (LinearLayout) findViewById(R.id.child_2);
		children[2] = (LinearLayout) findViewById(R.id.child_3);
		for (int i = 0; i < groups.length; i++) {
			((CheckBox) groups[i].findViewById(R.id.arrow)).setOnCheckedChangeListener(arrowListeners[i]);
			NumberPicker minPicker = (NumberPicker) children[i].findViewById(R.id.min);
			// Row 0 has only the "min" picker, used as the interval; rows 1 and 2 use "min" as the
			// hour (0–23) and "sec" as the minute (0–59).
			if (i == 0) {
				minPicker.setMinValue(0);
				minPicker.setMaxValue(59);
			} else {
				minPicker.setMinValue(0);
				minPicker.setMaxValue(23);
				NumberPicker secPicker = (NumberPicker) children[i].findViewById(R.id.sec);
				secPicker.setMinValue(0);
				secPicker.setMaxValue(59);
				secPicker.setOnValueChangedListener(pickerListeners[i]);
			}
			minPicker.setOnValueChangedListener(pickerListeners[i]);
		}

		setOnToggleChangedListener(new SedentaryToggleListener(this));
		// The spinner stays up until a config arrives or the device disconnects; both paths call
		// hideProgress.
		showProgress();

	}

	/**
	 * Copies row i's picker values into its summary text as "m" or "h:m". Example: start pickers 8
	 * and 5 give "8:5".
	 */
	void updateTimeText(int i) {
		TextView timeView = (TextView) groups[i].findViewById(R.id.action);
		NumberPicker minPicker = (NumberPicker) children[i].findViewById(R.id.min);
		NumberPicker secPicker = null;
		if (children[i].findViewById(R.id.sec) != null)
			secPicker = (NumberPicker) children[i].findViewById(R.id.sec);
		StringBuffer timeText = new StringBuffer();
		timeText.append(minPicker.getValue());
		if (secPicker != null){

			timeText.append(":").append(secPicker.getValue());
		}
		timeView.setText(timeText.toString());
	}

	@Override
	public void onClick(View v) {
		int id = 0;
		switch (v.getId()) {
		case R.id.group_1:
			id = 0;
			break;
		case R.id.group_2:
			id = 1;
			break;
		case R.id.group_3:
			id = 2;
			break;
		default:
			break;
		}
		((CheckBox) groups[id].findViewById(R.id.arrow)).toggle();
	}

	void saveConfig() {
		List<int[]> times = new ArrayList<int[]>();
		for (int i = 0; i < groups.length; i++) {
			NumberPicker minPicker = (NumberPicker) children[i].findViewById(R.id.min);
			NumberPicker secPicker = null;
			if (children[i].findViewById(R.id.sec) != null)
				secPicker = (NumberPicker) children[i].findViewById(R.id.sec);
			// Row 0 has no second picker, so its entry is {interval, 0}; list order 0, 1, 2
			// matches what onConfigsReceivedFromDevice reads back.
			times.add(new int[] { minPicker.getValue(), secPicker == null ? 0 : secPicker.getValue() });
		}
		SmartRemindModule.SedentaryConfig config = SmartRemindModule.SedentaryConfig.buid(configCode);
		try {
			config.Power = getToggleView().isToggleOn();
			config.StartTime = formatTime("ST", times.get(1));
			config.EndTime = formatTime("ET", times.get(2));
			// The interval picker's range 0–59 fits in a byte without wrapping.
			config.IntervalMinute = (byte) times.get(0)[0];
			remindModule.setConfigs(SmartRemindModule.TYPE_TAG_SEDENTARY, config.convert(), -8646911420920758272L,
					false);
			Log.d(TAG, "setvalue setconfigs===========:" + config.toString());
		} catch (ModuleException e) {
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
		// No config request is made here; the spinner clears on the next
		// onConfigsReceivedFromDevice or on a disconnect.
		showProgress();
	}

	@Override
	public void onDeviceDisconnected() {
		Log.d(TAG, "onDeviceDisconnected");
		findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
		// Clears the spinner so the screen does not wait for a reply that cannot arrive while
		// disconnected.
		hideProgress();
	}

	@Override
	public void onServicesDiscovered(boolean success) {
		Log.d(TAG, "onServicesDiscovered:" + success);
	}

	@Override
	public void onBonded(String address) {

	}

	@Override
	public void onBondingRequired() {

	}

	@Override
	public void onBatteryValueReceived(int value) {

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

	@Override
	protected void onResume() {
		super.onResume();
		try {
			deviceManager = SmartDeviceManager.openSmartDeviceManager();
			int connectState = deviceManager.getConnectState();
			// The "not connected" banner reflects the connection state at each resume; the connect
			// and disconnect callbacks keep it current after that.
			if (BluetoothProfile.STATE_CONNECTED == connectState) {
				findViewById(R.id.isConnect).setVisibility(View.GONE);
			} else {
				findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
			}
			remindModule = SmartRemindModule.getInstance(this);
			callBackId = remindModule.registerCallBack(this);
			// The result is delivered asynchronously to onConfigsReceivedFromDevice.
			remindModule.getConfigs(SmartRemindModule.TYPE_TAG_SEDENTARY);

		} catch (SmartDeviceApiException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigsReceivedFromDevice(byte type, long basicConfig) {
		Log.d(TAG, "onConfigsReceivedFromDevice type: " + type + " config: " + basicConfig);
		// Stored and the spinner hidden for every config type, even though only the sedentary type
		// updates the views.
		configCode = basicConfig;
		hideProgress();
		if (type == SmartRemindModule.TYPE_TAG_SEDENTARY) {
			SedentaryConfig config = SmartRemindModule.SedentaryConfig.buid(basicConfig);
			Log.d(TAG, "------->>>> " + config.toString());
			if(config.Power){
				Log.d(TAG, "sedentaryConfig.Power---getToggleButton().setToggleOn()>>>>" + config.Power);
				getToggleView().setToggleOn();
			}else{
				Log.d(TAG, "sedentaryConfig.Power---getToggleButton().setToggleOff()>>>>" + config.Power);

				getToggleView().setToggleOff();
			}
			Log.d(TAG, "sedentaryConfig.Power ------->>>> " + config.Power);
			List<int[]> times = new ArrayList<int[]>();
			times.add(new int[] { config.IntervalMinute, 0 });
			// Example: StartTime "ST[8:30]" sets the start row's pickers to 8 and 30, and its
			// summary to "8:30".
			times.add(parseTime(config.StartTime));
			times.add(parseTime(config.EndTime));
			for (int i = 0; i < groups.length; i++) {
				NumberPicker minPicker = (NumberPicker) children[i].findViewById(R.id.min);
				NumberPicker secPicker = null;
				if (children[i].findViewById(R.id.sec) != null)
					secPicker = (NumberPicker) children[i].findViewById(R.id.sec);
				int[] time = times.get(i);
				minPicker.setValue(time[0]);
				if (secPicker != null){

					secPicker.setValue(time[1]);
				}
				// setValue on a picker does not update the summary text, so it is refreshed
				// explicitly here.
				updateTimeText(i);
			}
		}
	}
}
