package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener holding AboutActivity. Its onClick has no body, so a click runs no code of its
 * own.
 */
class SoftwareCancelListener implements OnClickListener {
	final AboutActivity aboutActivity;

	SoftwareCancelListener(final AboutActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}

	@Override
	public void onClick(final View view) {
	}
}
