package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.ui.custom.OnToggleChangedListener;

/**
 * The title-bar toggle of RemindSOSActivity: each change pushes the emergency config to the ring.
 */
class ConfigCallback implements OnToggleChangedListener {

	final RemindSOSActivity activity;

	ConfigCallback(RemindSOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean on) {
		activity.pushEmergencyConfig();
	}
}
