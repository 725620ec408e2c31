/*
 * Thin typed wrapper over the SmartRingLocal preferences file: load returns the stored value or
 * the given default, and each save writes one key with a synchronous commit. Every call reopens
 * the file by name, so all instances read and write the same data.
 */
package com.zalsavik.smring.beans;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本地SmartRingLocal偏好文件中的设置项
 */
public class SmartRingLocal {

	private static final String file = "SmartRingLocal";

    /**
     * 上下文
     */
    private Context mContext = null;


    public SmartRingLocal(Context context) {
        mContext = context;
    }
    
    /**
     * A key must be read with the type it was saved with; SharedPreferences throws
     * ClassCastException when, e.g., an int load meets a stored string.
     */
    public int load(String key, int defaltValue) {
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getInt(key,defaltValue);
	}
    
    public String load(String key, String defaltValue) {
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getString(key,defaltValue);
	}

	public boolean load(String key, boolean defaltValue) {
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getBoolean(key,defaltValue);
	}

    public void save(String key, int value) {
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key,value);
        editor.commit();		
	}
    
    public void save(String key, String value) {
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,value);
        editor.commit();		
	}

    public void save(String key, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key,value);
        editor.commit();		
	}
}
