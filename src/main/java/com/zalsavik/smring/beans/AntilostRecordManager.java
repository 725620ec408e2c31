/*
 * Process-wide store of anti-lost records, kept as a JSON list in the "AntilostRecord" preferences
 * file through ListDataSave. Each public call first reloads the whole list from storage. Add and
 * delete then change it and write it back, and the getter sorts it newest first, so the in-memory
 * list is only a working copy between calls. Duplicates are rejected by AntilostRecord.equals,
 * which means by time.
 */
package com.zalsavik.smring.beans;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AntilostRecordManager {
	private static AntilostRecordManager instance;
	private Context mContext;
	private List<AntilostRecord> mAntilostRecordList = new ArrayList<AntilostRecord>();
	private ListDataSave mListDataSave;
	private AntilostRecordManager(Context ctx) {
		this.mContext = ctx;
		mListDataSave = new ListDataSave(mContext,"AntilostRecord");
	}
	 /**
	  * Returns null for a null context. Otherwise the first context passed creates the single
	  * instance, and contexts passed later are ignored.
	  */
	 public static AntilostRecordManager getInstance(Context ctx) {
	       if (ctx == null) {
	           return (null);
	       }
	       if (instance == null) {
	           instance = new AntilostRecordManager(ctx);
	       }
	       return (instance);
	   }
	private void load() {
		mAntilostRecordList = mListDataSave.getDataList("AntilostRecord", AntilostRecord.class);
	}
	private void loadBySort(){
		mAntilostRecordList = mListDataSave.getDataList("AntilostRecord", AntilostRecord.class);
		Collections.sort(mAntilostRecordList, new Comparator<AntilostRecord>() {
            @Override
            public int compare(AntilostRecord lhs, AntilostRecord rhs) {
                //按时间从大到小排列
                int returnInt = 0;
                // A new formatter is built for every comparison. A time that is null or fails to
                // parse lands in the catch and compares as equal (0), so such records get no
                // defined place. Parsed times sort descending.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	Date date1 = null;
            	Date date2 = null;
            	try {
            		date1 = sdf.parse(lhs.getAntilostTime());
            		date2 = sdf.parse(rhs.getAntilostTime());
            		if (date1.getTime() > date2.getTime()) {
            			returnInt = -1;
            		}else  if (date1.getTime() < date2.getTime()) {
            			returnInt = 1;
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	return returnInt;
            }
        });
	}
	private void save() {
		mListDataSave.setDataList("AntilostRecord", mAntilostRecordList, AntilostRecord.class);
	}
	public void addAntilostRecord(AntilostRecord record) {
		// Reads the stored history first, so a record added in a fresh process keeps the earlier ones.
		// A record whose time already exists in the list is skipped, and nothing is written.
		load();
		if (!mAntilostRecordList.contains(record)) {
			mAntilostRecordList.add(record);
			save();
		}
	}
	
	/**
	 * Matches by time, so a stored record with the same time is removed even if its message
	 * differs.
	 */
	public void delAntilostRecord(AntilostRecord record) {
		load();
		if (mAntilostRecordList.contains(record)) {
			mAntilostRecordList.remove(record);
			save();
		}
	}
	
	/**
	 * Returns the manager's own list field, not a copy. The next call that reloads replaces that
	 * field.
	 */
	public List<AntilostRecord>  getAntilostRecordList() {
		loadBySort();
		return mAntilostRecordList;
	}
}
