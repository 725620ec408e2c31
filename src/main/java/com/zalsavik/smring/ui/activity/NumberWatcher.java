package com.zalsavik.smring.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the one-key SOS number as it is typed and stores it in the EmergencyInfo row.
 */
class NumberWatcher implements TextWatcher {

	final RemindSOSActivity activity;

	NumberWatcher(RemindSOSActivity activity) {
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
		activity.contactNumber = s.toString();
		if (activity.emergencyInfo != null) {
			activity.emergencyInfo.setPhoneNum(activity.contactNumber);
			activity.emergencyDao.saveEmergencyInfo(activity.emergencyInfo);
		}
	}
}
