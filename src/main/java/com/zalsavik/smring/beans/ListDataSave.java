/*
 * Saves a list as one JSON array string under a tag in a private SharedPreferences file, using
 * Gson. It reads the list back by rebuilding each element into the given class. One editor is
 * created in the constructor and reused by every write.
 */
package com.zalsavik.smring.beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于集合的存储和读取
 */
public class ListDataSave {
	private SharedPreferences preferences;  
    private SharedPreferences.Editor editor;  

    /**
     * 
     * @param mContext
     * @param preferenceName 保存的文件名
     */
    public ListDataSave(Context mContext, String preferenceName){  
        preferences = mContext.getSharedPreferences(preferenceName,  
                Context.MODE_PRIVATE);  
        editor = preferences.edit();  
    }  
      
    /** 
     * @param tag 标记一个值 
     * @param datalist 要存储的集合
     */  
    public <T>void setDataList(String tag, List<T> datalist, Class<T> clazz) {
        // A null list writes nothing, so the stored data stays as it was.
        if (null == datalist)  
            return;  
          
      	Gson gson = new Gson();  
      	String strJson = gson.toJson(datalist);
          
        // Clears every key in the file before writing, so the file ends up holding only this tag.
        // Each manager here passes its own file name, so their lists stay apart.
        editor.clear();  
        editor.putString(tag, strJson);  
        editor.commit();    
              
    }  
      
    /** 
     * @param tag 
     * @return 获取到的集合
     */  
    public <T>List<T> getDataList(String tag, Class<T> clazz) {  
    	List<T> datalist = new ArrayList<T>();  
        // A missing tag gives an empty, modifiable list. Stored text that is not a JSON array
        // makes getAsJsonArray throw.
        String strJson = preferences.getString(tag, null);  
        if (null == strJson) {  
            return datalist;  
        }  
    Gson gson = new Gson();  
     
    
    JsonParser parser = new JsonParser();  
    JsonArray array = parser.parse(strJson).getAsJsonArray(); 
        for (JsonElement element : array) {  
    	datalist.add(gson.fromJson(element, clazz));  
        }  
          
        return datalist;  
    }
}
