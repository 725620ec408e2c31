/*
 * Shows the About screen: a list of five menu entries plus the phone software and ring firmware
 * versions. onCreate gets the FirmwareInfoModule singleton and registers this activity as its
 * callback, keeping the id so onDestroy can unregister it. Each onResume rebuilds the list adapter
 * and asks the module for the software version and then the firmware version. The two version
 * callbacks store the strings in fields and post messages to the handler. Only list positions 1
 * and 4 react to clicks, and most other callbacks are empty.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.exception.ModuleException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.FirmwareInfoCallback;
import com.zalsavik.smartdeviceapi.module.FirmwareInfoModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.activity.adapter.base.ItemListAdapter;
import com.zalsavik.smring.ui.custom.MessageDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AboutFunctionActivity extends BaseActivity implements OnItemClickListener, FirmwareInfoCallback {

	private ListView listView;
	private ItemListAdapter<AboutFunctionItem> adapter;
	private final String activityName = "com.zalsavik.smring.ui.activity.AboutFunctionActivity";
	/**
	 * Filled once by addMenuItems in initViews and reused by every adapter built in onResume.
	 */
	private List<AboutFunctionItem> items = new ArrayList<AboutFunctionItem>();
	TextView softwareVersionView;
	TextView firmwareVersionView;
	/**
	 * Set by onFirmwareVersionReceived just before message 0 is posted.
	 */
	String firmwareVersion = null;
	/**
	 * Set by onSoftwareVersionReceived just before message 1 is posted.
	 */
	String softwareVersion = null;
	private Handler handler = new AboutFunctionHandler(this);

	private FirmwareInfoModule firmwareModule;
	/**
	 * Id returned by registerCallBack; onDestroy passes it back to unregisterCallBack.
	 */
	private int callbackId;

	/**
	 * The order here fixes the list positions that onItemClick switches on: 1 is the welcome page
	 * and 4 is check new version.
	 */
	private void addMenuItems() {
		items.add(new AboutFunctionItem(this, getString(R.string.to_score), R.drawable.arrow_right));
		items.add(new AboutFunctionItem(this, getString(R.string.welcome_page), R.drawable.arrow_right));
		items.add(new AboutFunctionItem(this, getString(R.string.function_introduction), R.drawable.arrow_right));
		items.add(new AboutFunctionItem(this, getString(R.string.help_feedback), R.drawable.arrow_right));
		items.add(new AboutFunctionItem(this, getString(R.string.check_new_version), R.drawable.arrow_right));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_about_function;
	}

	@Override
	public void initViews() {
		setTitle(R.string.about);
		softwareVersionView = (TextView) findViewById(R.id.softwareversion);
		firmwareVersionView = (TextView) findViewById(R.id.firmwareversion);
		addMenuItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0, 2 and 3 (score, function introduction, help) have no case, so clicking them
		// does nothing.
		switch (position) {
		case 1:// 欢迎页
			startActivity(new Intent(AboutFunctionActivity.this, GuideActivity.class));
			break;
		case 4:// 检查新版本
			MessageDialog messageDialog = new MessageDialog(this).builder();
			messageDialog.setTitle(getString(R.string.hint));
			// The message text is fixed; no version lookup happens before the dialog is shown.
			messageDialog.setMessage("当前为最新版本");

			messageDialog.setPositiveButton("确定", new AboutFunctionOkListener(this));
			messageDialog.setCancelable(false);
			messageDialog.show();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Both exceptions are only printed, so firmwareModule stays null if getInstance fails;
			// onResume and onDestroy check for that.
			firmwareModule = FirmwareInfoModule.getInstance(this);
			callbackId = firmwareModule.registerCallBack(this);

		} catch (SmartDeviceApiException e) {
			e.printStackTrace();
		} catch (ModuleException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (firmwareModule != null) {
				firmwareModule.unregisterCallBack(callbackId);
			}
		} catch (ModuleException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置列表的参数
		listView = (ListView) findViewById(R.id.about_listview);
		// A new adapter is built over the same items list on every resume.
		adapter = new AboutFunctionAdapter(this, this, R.layout.item_about_function, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Without the module (onCreate could not get it) there is no version to ask for.
		if (firmwareModule == null) {
			return;
		}
		try {

			firmwareModule.getSoftwareVersion();
			// Spaces the two requests 100 ms apart; this runs on the main thread, so the screen is
			// blocked for that time.
			Thread.sleep(100);
			firmwareModule.getFirmwareVersion();
		} catch (SmartDeviceApiException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void OtaUpdateError(String errorMsg) {

	}

	@Override
	public void OtaUpdateSuccessed() {

	}

	@Override
	public void onSoftwareVersionReceived(String version) {
		Log.i(activityName, "onSoftwareVersionReceived");
		softwareVersion = version;
		// Message 1 marks a software version and message 0 a firmware version.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onFirmwareVersionReceived(String version) {
		Log.i(activityName, "onFirmwareVersionReceived");
		firmwareVersion = version;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDeviceNotSupported() {

	}

	@Override
	public void onLinklossOccur() {

	}

	@Override
	public void onBatteryValueReceived(int value) {

	}

	@Override
	public void onError(String message, int errorCode) {

	}

	@Override
	public void onDeviceScaned(List<DeviceResult> deviceResults) {

	}

	@Override
	public void onDeviceScanFailed(String err) {

	}

	@Override
	public void onDeviceConnected() {

	}

	@Override
	public void onDeviceDisconnected() {

	}

	@Override
	public void onServicesDiscovered(boolean success) {

	}

	@Override
	public void onBondingRequired() {

	}

	@Override
	public void onBonded(String address) {

	}

	@Override
	public void onBatteryChargeStateReceived(byte b) {

	}
}
