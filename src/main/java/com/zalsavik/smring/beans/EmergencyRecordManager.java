/*
 * Process-wide store of emergency records, kept as a JSON list in the "EmergencyRecord"
 * preferences file through ListDataSave. Each public call reloads from storage first. Add and
 * delete write the whole list back only when something changed, and the getter sorts the reloaded
 * copy newest first. Duplicates are judged by EmergencyRecord.equals.
 */
package com.zalsavik.smring.beans;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmergencyRecordManager {
	private static EmergencyRecordManager instance;
	private Context mContext;
	private List<EmergencyRecord> mEmergencyRecordList = new ArrayList<EmergencyRecord>();
	private ListDataSave mListDataSave;
	private EmergencyRecordManager(Context ctx) {
		this.mContext = ctx;
		mListDataSave = new ListDataSave(mContext,"EmergencyRecord");
	}
	 public static EmergencyRecordManager getInstance(Context ctx) {
	       if (ctx == null) {
	           return (null);
	       }
	       if (instance == null) {
	           instance = new EmergencyRecordManager(ctx);
	       }
	       return (instance);
	   }
	private void load() {
		mEmergencyRecordList = mListDataSave.getDataList("EmergencyRecord", EmergencyRecord.class);
	}
	
	private void save() {
		mListDataSave.setDataList("EmergencyRecord", mEmergencyRecordList, EmergencyRecord.class);
	}
	public void addEmergencyRecord(EmergencyRecord record) {
		// Loads first, so a new manager instance adds to the stored records instead of replacing them.
		load();
		if (!mEmergencyRecordList.contains(record)) {
			mEmergencyRecordList.add(record);
			save();
		}
	}
	
	/**
	 * Removes the stored record that matches on send time, receiver number and message. The
	 * argument's other fields are ignored.
	 */
	public void delEmergencyRecord(EmergencyRecord record) {
		load();
		if (mEmergencyRecordList.contains(record)) {
			mEmergencyRecordList.remove(record);
			save();
		}
	}
	
	public List<EmergencyRecord>  getEmergencyRecordList() {
		// Reloads and sorts newest first by send time ("yyyy-MM-dd HH:mm:ss", which orders as text).
		load();
		Collections.sort(mEmergencyRecordList, new Comparator<EmergencyRecord>() {
			@Override
			public int compare(EmergencyRecord lhs, EmergencyRecord rhs) {
				// The arguments are reversed to give descending order. String.valueOf turns a null
				// time into "null", which sorts against the other times as text instead of
				// throwing.
				return String.valueOf(rhs.getSendTime()).compareTo(String.valueOf(lhs.getSendTime()));
			}
		});
		return mEmergencyRecordList;
	}
}
