package com.zalsavik.smring.common;

/**
 * Vibration levels sent with TopPlayModule.setDeviceVibrate.
 */
public class VibrateLevel {
	public static final byte NONE = 0;
	public static final byte CONTINUOUS = 1;
	/**
	 * The "isFirstIn" flag of the "first_pref" preferences, as LoadingActivity and
	 * OpenBlueToothActivity last read it.
	 */
	public static boolean isFirstIn;
	/**
	 * The reminder colour that lights nothing, so the ring only vibrates (light colours are 1 to 7).
	 */
	public static final int vibrateOnlyColor = 0;
}
