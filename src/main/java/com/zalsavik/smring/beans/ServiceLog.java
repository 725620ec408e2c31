/*
 * Logs messages to Android logcat with a millisecond timestamp. For click events it also appends a
 * line to a daily file at the root of external storage. getInstance is synchronized and keeps the
 * first context, and the two date formats are instance fields shared by every caller.
 */
package com.zalsavik.smring.beans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceLog {
	private static final String TAG = "ServiceLog";
	private static ServiceLog instance;
	private Context mContext;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mFormatterDetail  = new SimpleDateFormat("[yyyyMMdd HH:mm:ss SSS]");
	private SimpleDateFormat mFormatter  = new SimpleDateFormat("yyyyMMdd");
	
	private ServiceLog(Context ctx){
		this.mContext = ctx;
	}

	public static synchronized ServiceLog getInstance(Context ctx){
		if(instance == null){
			instance = new ServiceLog(ctx);
		}
		return instance;
	}
	
    private void save(String filePath, String content){
    	try {
			Log.i(TAG, "File: "+filePath+" Content: "+content);
	    	// When external storage is not mounted, the content is only logged, not saved. All
	    	// exceptions are caught and printed, so callers never see a failure.
	    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    		File sdCardDir = Environment.getExternalStorageDirectory(); //获取 SDCard 根目录
	    		// filePath is resolved relative to the storage root, not to an app directory.
	    		File targetFile = new File((new StringBuilder(String.valueOf(sdCardDir.getAbsolutePath()))).append(File.separator).append(filePath).toString());
	    		if(!targetFile.exists()){
	    			targetFile.createNewFile();
	    		}
	    		FileOutputStream outputStream = new FileOutputStream(targetFile, true); //追加新内容
	    		outputStream.write(content.getBytes());
	            outputStream.close();
	    	}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    public void print(String tag,String msg){
        Date curDate =  new Date(System.currentTimeMillis());
        Log.i(TAG,mFormatterDetail.format(curDate)+">>"+tag+" "+msg);
    }
    
    public void printClickEvent(String tag,String msg){
        Date curDate =  new Date(System.currentTimeMillis());
        Log.i(TAG,mFormatterDetail.format(curDate)+"ClickEvent"+tag+" "+msg);
        // One timestamp serves both the file name's day and the line's time, so they come from the
        // same instant. The trailing newline keeps one event per line.
        save("sharemoreSOS_"+mFormatter.format(curDate)+".log", mFormatterDetail.format(curDate)+" "+tag+" "+msg+"\n");        
    }
}
