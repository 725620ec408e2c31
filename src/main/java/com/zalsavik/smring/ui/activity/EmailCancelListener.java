package com.zalsavik.smring.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel in the email dialog: the dialog closes and nothing is stored.
 */
class EmailCancelListener implements DialogInterface.OnClickListener {

	final PersonDetailActivity activity;

	EmailCancelListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
