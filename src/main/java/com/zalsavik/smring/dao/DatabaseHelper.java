/*
 * ORMLite SQLite helper whose database is named after the app package and which creates one table
 * per listed bean class. When the database version changes, onUpgrade drops every listed table and
 * calls onCreate again, so stored rows are lost.
 */
package com.zalsavik.smring.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalsavik.smring.beans.EmergencyInfo;
import com.zalsavik.smring.beans.HomeActInfo;
import com.zalsavik.smring.beans.RemindNotice;
import com.zalsavik.smring.beans.UserInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	/**
	 * Raising this makes onUpgrade run on existing installs, which wipes all listed tables.
	 */
	final static int DB_VERSION = 11;
	final static String DB_KEY = "key.sharemore";
	
	/**
	 * Tables are created and dropped in this order.
	 */
	final Class<?>[] clazzs = new Class<?>[] { 
			UserInfo.class,
			RemindNotice.class,
			HomeActInfo.class,
			EmergencyInfo.class
	};

	public DatabaseHelper(Context context) {
		super(context, context.getPackageName(), null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (Class<?> clazz : clazzs)
				TableUtils.createTable(connectionSource, clazz);
			initDefaults();
		} catch (SQLException e) {
			// A failure stops the loop, so the remaining tables are not created.
			e.printStackTrace();
		}
	}

	private void initDefaults() {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> clazz : clazzs)
				TableUtils.dropTable(connectionSource, clazz, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
