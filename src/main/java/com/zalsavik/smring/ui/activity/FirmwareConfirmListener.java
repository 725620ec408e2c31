/*
 * Click listener tied to the about screen; its onClick takes no action on the clicked view.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

class FirmwareConfirmListener implements View.OnClickListener {

	final AboutActivity activity;

	FirmwareConfirmListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
