/*
 * Dialog click handler for the phone remind screen that unchecks its vipCheckBox on every click.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

class ContactsDialogClickListener implements View.OnClickListener {

	final RemindPhoneActivity activity;

	ContactsDialogClickListener(RemindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.vipCheckBox.setChecked(false);
	}
	
}
