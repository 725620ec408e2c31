/*
 * Wraps a named private SharedPreferences file, fetching it from the stored context on each call.
 * Each write goes through commit, and values can be stored as a single pair, a two-column array or
 * a map.
 */
package com.zalsavik.smring.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Map.Entry;

public class Preferences {

    protected String mName;
    protected Context mContext;

    public Preferences(Context context, String name) {
        this.mContext = context;
        this.mName = name;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }
    
    /**
     * True only when the key is present, regardless of its value.
     */
    public boolean isExists(String key){
    	boolean exists = false;
    	SharedPreferences pref = getSharedPreferences();
    	if(pref != null)
    		exists = pref.contains(key);
        return exists;
    }

    /**
     * Removes every key in this named file.
     */
    public void delete() {
    	Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }
    
    public void keepStore(String key,String value){
    	Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Column 0 of each row is the key and column 1 the value; a row shorter than 2 throws
     * ArrayIndexOutOfBoundsException before anything is committed.
     */
    public void keepStore(String[][] map){
    	Editor edit = getSharedPreferences().edit();
    	for (int i = 0; i < map.length; i++)
    		edit.putString(map[i][0], map[i][1]);
    	edit.commit();
    }
    
    public void keepStore(Map<String,String> map){
    	Editor edit = getSharedPreferences().edit();
    	for (Entry<String, String> it : map.entrySet())
    		edit.putString(it.getKey(), it.getValue());
    	edit.commit();
    }
    
    /**
     * Missing keys read back as an empty string, so absence cannot be told from a stored empty
     * value; isExists makes that distinction.
     */
    protected String getString(String key){
    	SharedPreferences pref = getSharedPreferences();
    	return pref.getString(key, "");
    }

    /**
     * Returns every stored entry, or null if fetching the preferences threw.
     */
    public Map<String, ?> query() {
        Map<String, ?> info = null;
        SharedPreferences pref = null;
        try {
            pref = getSharedPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pref != null)
            info = pref.getAll();
        return info;
    }
}
