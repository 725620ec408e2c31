package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener holding WelcomeActivity. Its onClick has no body, so a click runs no code of its
 * own.
 */
class GpsEnableNoListener implements OnClickListener {

	final WelcomeActivity welcomeActivity;

	GpsEnableNoListener(final WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	@Override
	public void onClick(final View view) {
	}
}
