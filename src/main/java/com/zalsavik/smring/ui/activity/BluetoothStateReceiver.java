package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsavik.smring.util.DeviceUtils;

/**
 * 监听蓝牙状态变化广播: when Bluetooth goes off during a firmware update, asks the user to turn it
 * on again.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	final OTAUpdateActivity otaActivity;

	BluetoothStateReceiver(final OTAUpdateActivity otaActivity) {
		this.otaActivity = otaActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
				&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
			DeviceUtils.showBluetoothDialog(otaActivity.context, otaActivity.connectDialog);
		}
	}
}
