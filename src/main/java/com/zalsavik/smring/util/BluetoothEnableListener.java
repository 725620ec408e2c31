package com.zalsavik.smring.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Yes on the Bluetooth dialog: asks the system to turn Bluetooth on.
 */
class BluetoothEnableListener implements View.OnClickListener {
	private final Context context;

	BluetoothEnableListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
