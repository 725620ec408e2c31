package com.zalsavik.smring.ui.activity;

/**
 * The phone watcher of PersonCenterActivity2; the same as TelWatcher.
 */
class PersonCenter2TelWatcher extends TelWatcher {

	PersonCenter2TelWatcher(PersonCenterActivity2 activity) {
		super(activity);
	}
}
