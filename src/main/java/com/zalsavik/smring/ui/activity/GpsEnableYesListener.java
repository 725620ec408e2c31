package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * When clicked, opens the system location source settings screen from WelcomeActivity through the
 * standard Settings intent.
 */
class GpsEnableYesListener implements OnClickListener {

	final WelcomeActivity welcomeActivity;

	GpsEnableYesListener(final WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	@Override
	public void onClick(final View view) {
		this.welcomeActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
