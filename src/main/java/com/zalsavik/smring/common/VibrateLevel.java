package com.zalsavik.smring.common;

/**
 * Vibration levels sent with TopPlayModule.setDeviceVibrate.
 */
public class VibrateLevel {
	public static final byte NONE = 0;
	public static final byte CONTINUOUS = 1;
}
