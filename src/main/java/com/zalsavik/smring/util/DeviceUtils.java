package com.zalsavik.smring.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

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

	/**
	 * Turns mobile data on or off where the system lets the app do so; otherwise nothing changes.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			TelephonyManager.class.getMethod("setDataEnabled", boolean.class).invoke(tm, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean hasLocationPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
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

	/** Whether this app is among the notification listeners the user has let in. */
	public static boolean isNotificationListenerEnabled(Context context) {
		String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		return listeners != null && listeners.contains(context.getPackageName() + "/");
	}

	/** Opens the system page where the user lets notification listeners in. */
	public static void openNotificationListenerSettings(Context context) {
		Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
