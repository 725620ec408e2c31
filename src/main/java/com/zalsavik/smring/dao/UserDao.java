package com.zalsavik.smring.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zalsavik.smring.beans.UserInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * The phone user's profile, kept in the UserInfo table (one row). The profile screens edit that
 * row, so reading it first stores an empty one when the table has none.
 */
public class UserDao {

	private static final String TAG = UserDao.class.getSimpleName();

	private Dao<UserInfo, Integer> dao;

	public UserDao(DatabaseHelper helper) {
		try {
			dao = helper.getDao(UserInfo.class);
		} catch (SQLException e) {
			Log.e(TAG, "UserInfo dao", e);
		}
	}

	/** The stored user, or null when the table cannot be read. */
	public UserInfo getUserInfo() {
		try {
			List<UserInfo> list = dao.queryForAll();
			if (!list.isEmpty()) {
				return list.get(0);
			}
			UserInfo userInfo = new UserInfo();
			dao.create(userInfo);
			return userInfo;
		} catch (SQLException e) {
			Log.e(TAG, "getUserInfo", e);
			return null;
		}
	}

	public void updateUserInfo(UserInfo userInfo) {
		try {
			dao.createOrUpdate(userInfo);
		} catch (SQLException e) {
			Log.e(TAG, "updateUserInfo", e);
		}
	}
}
