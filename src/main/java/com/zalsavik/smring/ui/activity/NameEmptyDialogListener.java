/*
 * Click listener bound to the registration screen; its onClick leaves the screen and the clicked
 * view unchanged.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

class NameEmptyDialogListener implements View.OnClickListener {

	final RegisterActivity activity;

	NameEmptyDialogListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}
}
