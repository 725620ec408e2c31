package com.zalsavik.smring.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
