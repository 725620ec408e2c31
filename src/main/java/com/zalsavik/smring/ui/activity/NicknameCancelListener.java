package com.zalsavik.smring.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel in the nickname dialog: the dialog closes and nothing is stored.
 */
class NicknameCancelListener implements DialogInterface.OnClickListener {

	final PersonDetailActivity activity;

	NicknameCancelListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
