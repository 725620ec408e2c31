package com.zalsavik.smring.device;

import com.zalsavik.smring.common.VibrateLevel;

/**
 * Whether the app is still in its first launch: the "isFirstIn" flag that LoadingActivity and
 * OpenBlueToothActivity read from the "first_pref" preferences into VibrateLevel.isFirstIn.
 */
public class FirstLaunchState {

	public boolean isFirstLaunch() {
		return VibrateLevel.isFirstIn;
	}
}
