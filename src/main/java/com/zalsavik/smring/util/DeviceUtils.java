package com.zalsavik.smring.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

import java.util.Locale;

/**
 * Phone state checks the screens and the service share.
 */
public class DeviceUtils {

	public static boolean isChineseLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Asks the user to turn Bluetooth on. The dialog passed in is not kept by the callers, so a new
	 * one is built and shown each time.
	 */
	public static CustomAlertDialog showBluetoothDialog(Context context, CustomAlertDialog dialog) {
		dialog = new CustomAlertDialog(context).build();
		dialog.setTitle(context.getString(R.string.hint));
		dialog.setMessage(context.getString(R.string.bluetooth_off_hint));
		dialog.setPositiveButton(context.getString(R.string.yes), new BluetoothEnableListener(context));
		dialog.setNegativeButton(context.getString(R.string.no), null);
		dialog.show();
		return dialog;
	}

	/** "12,30,45" (commas or spaces) as {12, 30, 45}; an empty array for null or empty text. */
	public static int[] parseIntList(String text) {
		if (text == null || text.trim().isEmpty()) {
			return new int[0];
		}
		String[] parts = text.trim().split("[,\\s]+");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
}
