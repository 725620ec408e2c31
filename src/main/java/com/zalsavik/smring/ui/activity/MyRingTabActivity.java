/*
 * Tab host with two tabs, personInfo showing PersonInfoActivity and about showing
 * AboutFunctionActivity, switched by two radio buttons. The tag strings used in onCheckedChanged
 * must match the ones given to newTabSpec, or setCurrentTabByTag will not find the tab.
 */
package com.zalsavik.smring.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalsavik.smring.R;

public class MyRingTabActivity extends TabActivity implements OnCheckedChangeListener {
	private TabHost tabHost;
	private RadioButton personInfoButton, aboutButton;

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The listener also fires when a button is unchecked; only the newly checked button
		// switches tabs.
		if (isChecked) {
			switch (compoundButton.getId()) {
			case R.id.personInfo:
				tabHost.setCurrentTabByTag("personInfo"); // 切换到哪个Activity
				break;
			case R.id.about:
				tabHost.setCurrentTabByTag("about");
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myring_tab);

		personInfoButton = (RadioButton) findViewById(R.id.personInfo);
		aboutButton = (RadioButton) findViewById(R.id.about);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("personInfo").setIndicator("personInfo")
				.setContent(new Intent(this, PersonInfoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("about").setIndicator("about")
				.setContent(new Intent(this, AboutFunctionActivity.class)));
		personInfoButton.setOnCheckedChangeListener(this);
		// The listener is attached before setChecked(true), so the personInfo tab is selected
		// through onCheckedChanged at startup.
		personInfoButton.setChecked(true);
		aboutButton.setOnCheckedChangeListener(this);
	}

}
