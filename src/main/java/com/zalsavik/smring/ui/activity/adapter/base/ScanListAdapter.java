/*
 * Lists the device results of a Bluetooth scan in the platform's two-line row layout; the rows
 * come from the items list that BaseListAdapter holds and that callers fill.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;

/**
 * Rows of the rings found by OtherDevicesActivity's scan: name, then address and signal.
 */
public class ScanListAdapter extends BaseListAdapter<DeviceResult> {

	public ScanListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The second line is the address, two spaces, then the RSSI with its unit, so an RSSI of
		// -62 ends in "-62 dBm".
		DeviceResult device = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getDeviceName());
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(device.getAddress() + "  " + device.getRssi() + " dBm");
		return convertView;
	}
}
