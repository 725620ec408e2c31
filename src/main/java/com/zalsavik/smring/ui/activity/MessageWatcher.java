package com.zalsavik.smring.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the one-key SOS message as it is typed and stores it in the EmergencyInfo row.
 */
class MessageWatcher implements TextWatcher {

	final RemindSOSActivity activity;

	MessageWatcher(RemindSOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.contactMessage = s.toString();
		if (activity.emergencyInfo != null) {
			activity.emergencyInfo.setHelpMessage(activity.contactMessage);
			activity.emergencyDao.saveEmergencyInfo(activity.emergencyInfo);
		}
	}
}
