package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.beans.AntilostRecordManager;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;

import java.lang.reflect.Field;

/** Drops the app's singletons, which outlive a test's application, so state comes again from storage. */
final class RemindTestSupport {

	static void reset() throws Exception {
		reload();
	}

	static void reload() throws Exception {
		for (Class<?> c : new Class<?>[] { SmartRing.class, SmartRemindConfig.class, AntilostRecordManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
