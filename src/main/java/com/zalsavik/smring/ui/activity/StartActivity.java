/*
 * Routes app start-up after loading stored ring settings. With no bonded ring, it opens the guide
 * on first launch and the welcome screen afterwards. A bonded, certified ring goes to the home
 * screen and an uncertified one to the connection screen. The activity finishes itself in every
 * case.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;

public class StartActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private String className = StartActivity.class.getSimpleName();

	@Override
	public int getLayoutId() {
		return R.layout.activity_startactivity;
	}

	@Override
	public void initViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SmartRing.getInstance(this).load();
		Intent intent = new Intent();
		if (SmartRingManager.getInstance(this).getBondedDevice() == null) {
			// The first-launch flag is only read here, never saved, so this screen does not clear
			// it.
			if (AppSettings.load(this, AppSettings.AppFirstLaunch, true)) {
				intent.setClass(this, GuideActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				intent.setClass(this, WelcomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		} else if (SmartRingManager.getInstance(this).isCertified()) {
			intent.setClass(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			intent.setClass(this, ConnectionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}
}
