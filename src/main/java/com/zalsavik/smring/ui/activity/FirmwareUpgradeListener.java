package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens OTAUpdateActivity for the firmware address given at construction.
 */
class FirmwareUpgradeListener implements OnClickListener {

	final AboutActivity aboutActivity;

	private final String url;

	FirmwareUpgradeListener(
			final AboutActivity aboutActivity,
			final String url) {
		this.aboutActivity = aboutActivity;
		this.url = url;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent();
		intent.setClass(this.aboutActivity.context, OTAUpdateActivity.class);
		// The receiving activity must read the extra under this exact key, NewVersionPath, to get
		// the address.
		intent.putExtra("NewVersionPath", this.url);
		this.aboutActivity.startActivity(intent);
	}

}
