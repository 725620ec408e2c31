package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.ui.custom.OnToggleChangedListener;

/**
 * The title-bar toggle is the sedentary reminder's power; each change sends the config.
 */
class SedentaryToggleListener implements OnToggleChangedListener {
	final RemindSedentarinessActivity activity;

	SedentaryToggleListener(RemindSedentarinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean on) {
		activity.saveConfig();
	}
}
