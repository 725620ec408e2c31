package com.zalsavik.smring.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zalsavik.smring.beans.EmergencyInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * The one-key SOS number and message, kept in the EmergencyInfo table (one row).
 */
public class EmergencyDao {

	private static final String TAG = EmergencyDao.class.getSimpleName();

	private Dao<EmergencyInfo, Integer> dao;

	public EmergencyDao(DatabaseHelper helper) {
		try {
			dao = helper.getDao(EmergencyInfo.class);
		} catch (SQLException e) {
			Log.e(TAG, "EmergencyInfo dao", e);
		}
	}

	/** The stored row, or null when there is none yet. */
	public EmergencyInfo getEmergencyInfo() {
		try {
			List<EmergencyInfo> list = dao.queryForAll();
			return list.isEmpty() ? null : list.get(0);
		} catch (SQLException e) {
			Log.e(TAG, "getEmergencyInfo", e);
			return null;
		}
	}

	public void saveEmergencyInfo(EmergencyInfo info) {
		try {
			dao.createOrUpdate(info);
		} catch (SQLException e) {
			Log.e(TAG, "saveEmergencyInfo", e);
		}
	}
}
