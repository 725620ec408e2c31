package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * "OK" on the version dialog: the dialog closes itself after this runs.
 */
class AboutFunctionOkListener implements View.OnClickListener {
	final AboutFunctionActivity activity;

	AboutFunctionOkListener(AboutFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	}
}
