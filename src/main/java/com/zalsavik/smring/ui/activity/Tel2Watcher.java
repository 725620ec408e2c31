package com.zalsavik.smring.ui.activity;

/**
 * The phone watcher of PersonCenterActivity2; the same as TelWatcher.
 */
class Tel2Watcher extends TelWatcher {

	Tel2Watcher(PersonCenterActivity2 activity) {
		super(activity);
	}
}
