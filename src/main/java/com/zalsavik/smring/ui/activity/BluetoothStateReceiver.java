/*
 * Reacts to Bluetooth state broadcasts for either ScanActivity or OTAUpdateActivity. When
 * Bluetooth turns off, it shows the bluetooth dialog on whichever activity it was built for. While
 * Bluetooth is turning off, and only for the scan screen, it releases the device API, stops
 * bonding, clears pending handler work and sends code 1 to the scan handler.
 */
package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smring.util.DeviceUtils;

/**
* 监听蓝牙状态变化广播.
*/
class BluetoothStateReceiver extends BroadcastReceiver {
	/**
	 * The constructors set exactly one of these two fields, and the other stays null.
	 */
	final ScanActivity scanActivity;
	final OTAUpdateActivity otaActivity;

	BluetoothStateReceiver(final ScanActivity scanActivity) {
		this.scanActivity = scanActivity;
		this.otaActivity = null;
	}

	/** During a firmware update only Bluetooth going off is handled: the user is asked to turn it on. */
	BluetoothStateReceiver(final OTAUpdateActivity otaActivity) {
		this.scanActivity = null;
		this.otaActivity = otaActivity;
	}

	/**
	 * 处理蓝牙状态变化.
	 *
	 * @param context 上下文
	 * @param intent 意图
	 * @detail 当手机的蓝牙状态变为关闭时,提示用户打开蓝牙.
	 * @detail 当手机的蓝牙正在关闭时,释放设备并停止扫描.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String actionReceive = intent.getAction();
		if (actionReceive.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// 手机的蓝牙状态变为关闭
			if (intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
				// A non-null otaActivity means this receiver was built for the firmware update
				// screen.
				if (otaActivity != null) {
					DeviceUtils.showBluetoothDialog(otaActivity.context, otaActivity.connectDialog);
				} else {
					DeviceUtils.showBluetoothDialog(this.scanActivity.context,
							this.scanActivity.alertDialog);
				}
			} else if (scanActivity != null && intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1) != BluetoothAdapter.STATE_ON
					&& intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF) {
				// 蓝牙正在关闭.
				try {
					// The order is release, stop bonding, drop queued handler work, then signal
					// code 1. If any step throws, the steps after it are skipped and the exception
					// is only printed.
					this.scanActivity.deviceApi.release();
					Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
							"onReceive ACTION_STATE_CHANGED.");
					this.scanActivity.bondManager.stop();
					this.scanActivity.handler.removeCallbacksAndMessages(null);
					this.scanActivity.scanHandler.sendEmptyMessage(1);
				} catch (final SmartDeviceException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
