/*
 * Click listener bound to the SOS screen; its onClick leaves the screen unchanged.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

class SosClickListener implements View.OnClickListener {

	final SOSActivity activity;

	SosClickListener(SOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
