/*
 * ORMLite row for a user account, with the photo stored as Base64 text. getPhoto decodes that text
 * into a Bitmap and falls back to the bundled default portrait when the photo is empty or decoding
 * throws.
 */
package com.zalsavik.smring.beans;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavik.smring.R;
import com.zalsavik.smring.util.FileUtils;

@DatabaseTable
public class UserInfo {
    @DatabaseField(generatedId=true)
    public int id;
    
    @DatabaseField
    public boolean status;
    
    @DatabaseField
    public String account;
    
    @DatabaseField
    public String pwd;
    
    @DatabaseField
    public String nickname;
    
    /** base64格式 */
    @DatabaseField
    public String photo;
    
    @DatabaseField
    public String email;
    
    /**
     * Defaults to 0 when not set.
     */
    @DatabaseField
    public int gender = 0;

    
    public Bitmap getPhoto(Resources res){
    	if(!TextUtils.isEmpty(photo)){
    		try {
    			// Any Throwable from Base64 or decodeBitmap is swallowed, and the default portrait
    			// is returned instead.
    			return FileUtils.decodeBitmap(Base64.decode(photo, Base64.DEFAULT),null);
			} catch (Throwable e) {
			}
    	}
    	return BitmapFactory.decodeResource(res, R.drawable.portrait_default);
    }
}
