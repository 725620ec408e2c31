/*
 * Hosts FlickerActivity and ShakeActivity as two tabs of a TabHost, switched by two radio buttons
 * rather than by the tab indicators. The tags flicker and shake tie each button to its tab.
 */
package com.zalsavik.smring.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalsavik.smring.R;

/**
 * 玩的Activity切换Tab页
 *
 */
public class PlayTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioButton flickerButton;
	private RadioButton shakeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_tab);

		flickerButton = (RadioButton) findViewById(R.id.flicker);
		shakeButton = (RadioButton) findViewById(R.id.shake);

		tabHost = this.getTabHost();
		tabHost.addTab(tabHost.newTabSpec("flicker")
				.setIndicator("flicker")
				.setContent(new Intent(this, FlickerActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("shake")
				.setIndicator("shake")
				.setContent(new Intent(this, ShakeActivity.class)));

		flickerButton.setOnCheckedChangeListener(this);
		// The listener is attached before checking, so this call runs onCheckedChanged and selects
		// the flicker tab at start.
		flickerButton.setChecked(true);
		shakeButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A change to unchecked is ignored; only the button that turns on picks the tab.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.flicker:
				tabHost.setCurrentTabByTag("flicker");
				break;
			case R.id.shake:
				tabHost.setCurrentTabByTag("shake");
				break;
			default:
				break;
			}
		}
	}
}
