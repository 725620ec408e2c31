package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.beans.SmartRing;

/**
 * Reads the stored ring settings, the special contacts among them, again off the main thread. The
 * contact type is not used: special contacts are kept as one list.
 */
class ContactLoader implements Runnable {
	final SpecContactActivity activity;

	ContactLoader(SpecContactActivity activity, byte type) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SmartRing.getInstance(activity.context).load();
	}
}
