package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.OnToggleChangedListener;

/**
 * The toggle sets and stores "alert only for special contacts".
 */
class ToggleChangeListener implements OnToggleChangedListener {
	final SpecContactActivity activity;

	ToggleChangeListener(SpecContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean on) {
		SmartRing.getInstance(activity.context).setOnlySpecialContacts(on);
	}
}
