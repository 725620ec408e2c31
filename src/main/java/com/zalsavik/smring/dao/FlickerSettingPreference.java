/*
 * Wraps a private SharedPreferences file named by the caller, holding an on/off status plus a
 * flicker and color pair. Writes use commit, and reads default to false and 0.
 */
package com.zalsavik.smring.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FlickerSettingPreference {

	private SharedPreferences mPref;
	public static final String EXTRA_COLOR = "EXTRA_COLOR", EXTRA_FLICKER = "EXTRA_FLICKER",
			EXTRA_STATUS = "EXTRA_STATUS";

	public FlickerSettingPreference(String name, Context ctx) {
		mPref = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setStatus(boolean flag) {
		Editor edit = mPref.edit();
		edit.putBoolean(EXTRA_STATUS, flag);
		edit.commit();
	}

	public boolean getStatus() {
		return mPref.getBoolean(EXTRA_STATUS, false);
	}

	/**
	 * Both values go into one commit so they are stored together.
	 */
	public void keep(int flicker, int color) {
		Editor edit = mPref.edit();
		edit.putInt(EXTRA_FLICKER, flicker);
		edit.putInt(EXTRA_COLOR, color);
		edit.commit();
	}

	public int getFlicker() {
		return mPref.getInt(EXTRA_FLICKER, 0);
	}

	public int getColor() {
		return mPref.getInt(EXTRA_COLOR, 0);
	}

}
