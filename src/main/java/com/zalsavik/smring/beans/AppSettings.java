/*
 * Static key-value settings backed by one Android SharedPreferences file. The int, String and
 * boolean overloads of load and save are chosen by the type of the default or value argument. The
 * public string constants are key names for callers to pass as key.
 */
package com.zalsavik.smring.beans;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All keys live in one private preferences file. Loads return defValue when
 * the key is missing. Reading a key as a different type than it was saved with throws
 * ClassCastException.
 */
public class AppSettings {
	/**
	 * Name of the preferences file that every method opens. Values already saved stay under this
	 * name, so renaming it leaves them unread.
	 */
	private static final String file = "AppSettings";
	/**
	 * App 第一次启动
	 */
	public static final String AppFirstLaunch = "AppFirstLaunch";
	public static final String TipFirstLaunchForSOS = "TipFirstLaunchForSOS";
	public static final String TipFirstLaunchForRemind = "TipFirstLaunchForRemind";
	public static final String TipFirstLaunchForCamera = "TipFirstLaunchForCamera";
	public static final String TipFirstLaunchForAntilost = "TipFirstLaunchForAntilost";

	public static int load(Context ctx, String key, int defValue) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getInt(key, defValue);
	}

	public static String load(Context ctx, String key, String defValue) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}

	/**
	 * Overload resolution picks the getter from defValue's type, so load(ctx, key, 0) reads an int
	 * and load(ctx, key, false) reads a boolean.
	 */
	public static boolean load(Context ctx, String key, boolean defValue) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defValue);
	}

	/**
	 * commit writes synchronously before returning. Each save opens its own editor, so one call
	 * stores exactly one key.
	 */
	public static void save(Context ctx, String key, int value) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void save(Context ctx, String key, String value) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void save(Context ctx, String key, boolean value) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
