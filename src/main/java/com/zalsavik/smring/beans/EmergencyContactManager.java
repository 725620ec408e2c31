/*
 * Process-wide store of emergency contacts, kept as a JSON list in the "EmergencyContact"
 * preferences file through ListDataSave. Adding and listing reload the stored list first. Deleting
 * works on the list held since the last add or list call, so on a fresh instance one of those
 * calls should come before a delete.
 */
package com.zalsavik.smring.beans;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactManager {
	private static EmergencyContactManager instance;
	private Context mContext;
	private List<EmergencyContact> mEmergencyContactList = new ArrayList<EmergencyContact>();
	private ListDataSave mListDataSave;
	private EmergencyContactManager(Context ctx) {
		this.mContext = ctx;
		mListDataSave = new ListDataSave(mContext,"EmergencyContact");
	}
	 /**
	  * A null context gives null. The first non-null context is kept for the life of the process.
	  */
	 public static EmergencyContactManager getInstance(Context ctx) {
	       if (ctx == null) {
	           return (null);
	       }
	       if (instance == null) {
	           instance = new EmergencyContactManager(ctx);
	       }
	       return (instance);
	   }
	private void load() {
		mEmergencyContactList = mListDataSave.getDataList("EmergencyContact", EmergencyContact.class);
	}
	
	private void save() {
		mListDataSave.setDataList("EmergencyContact", mEmergencyContactList, EmergencyContact.class);
	}
	public void addEmergencyContact(EmergencyContact contact) {
		// Contacts already present, as judged by EmergencyContact.equals, are not added. Each
		// change rewrites the whole list, so the stored one is read first.
		load();
		if (!mEmergencyContactList.contains(contact)) {
			mEmergencyContactList.add(contact);
			save();
		}
	}
	
	public void delEmergencyContact(EmergencyContact contact) {
		if (mEmergencyContactList.contains(contact)) {
			mEmergencyContactList.remove(contact);
			save();
		}
	}
	
	/**
	 * Returns the live internal list, which the next reload replaces.
	 */
	public List<EmergencyContact>  getEmergencyContactList() {
		load();
		return mEmergencyContactList;
	}
}
