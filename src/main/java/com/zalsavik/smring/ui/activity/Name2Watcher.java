package com.zalsavik.smring.ui.activity;

/**
 * The name watcher of PersonCenterActivity2; the same as NameWatcher.
 */
class Name2Watcher extends NameWatcher {

	Name2Watcher(PersonCenterActivity2 activity) {
		super(activity);
	}
}
