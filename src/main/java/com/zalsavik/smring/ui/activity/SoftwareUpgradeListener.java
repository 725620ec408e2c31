package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * When clicked, hands the app update address given at construction to AboutActivity.downloadApk.
 */
class SoftwareUpgradeListener implements OnClickListener {
	private final String url;
	final AboutActivity aboutActivity;

	SoftwareUpgradeListener(final AboutActivity aboutActivity, final String url) {
		this.aboutActivity = aboutActivity;
		this.url = url;
	}

	@Override
	public void onClick(final View view) {
		this.aboutActivity.downloadApk(this.url);
	}
}
