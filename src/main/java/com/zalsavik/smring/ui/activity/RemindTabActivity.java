/*
 * Hosts four remind screens as tabs of one TabActivity, each tab backed by its own activity
 * started from an Intent. Two radio buttons switch between the notice and vigilant tabs by tag.
 * The SOS and sedentariness tabs are added here, but no button in this file selects them.
 */
package com.zalsavik.smring.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalsavik.smring.R;

public class RemindTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioButton noticeButton, vigilantButton;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only reacts when a button becomes checked, so the paired uncheck event does not switch
		// tabs a second time; the tags must match those passed to newTabSpec.
		if (isChecked)
			switch (buttonView.getId()) {
			case R.id.remind_notice:
				tabHost.setCurrentTabByTag("remindNotice");
				break;
			case R.id.remind_vigilant:
				tabHost.setCurrentTabByTag("remindVigilant");
				break;
			default:
				break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_tab);
		noticeButton = (RadioButton) findViewById(R.id.remind_notice);
		vigilantButton = (RadioButton) findViewById(R.id.remind_vigilant);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("remindNotice").setIndicator("remindNotice")
				.setContent(new Intent(this, RemindNoticeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("remindVigilant").setIndicator("remindVigilant")
				.setContent(new Intent(this, RemindVigilantActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("remindSos").setIndicator("remindSos").setContent(new Intent(this, RemindSOSActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("remindSedentariness").setIndicator("remindSedentariness")
				.setContent(new Intent(this, RemindSedentarinessActivity.class)));
		noticeButton.setOnCheckedChangeListener(this);
		// Called after the listener is attached, so onCheckedChanged selects the notice tab at
		// startup.
		noticeButton.setChecked(true);
		vigilantButton.setOnCheckedChangeListener(this);
	}

}
