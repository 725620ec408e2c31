package com.zalsavik.smring.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the email typed in the dialog and shows the stored profile again.
 */
class EmailConfirmListener implements DialogInterface.OnClickListener {

	final PersonDetailActivity activity;
	private final EditText edit;

	EmailConfirmListener(PersonDetailActivity activity, EditText edit) {
		this.activity = activity;
		this.edit = edit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.userInfo.email = edit.getText().toString().trim();
		activity.userDao.updateUserInfo(activity.userInfo);
		activity.loadUserInfo();
	}
}
