package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SmartRemindConfig;

class DoneClickListener implements OnClickListener {
	final AddAppActivity addAppActivity;

	DoneClickListener(final AddAppActivity addAppActivity) {
		this.addAppActivity = addAppActivity;
	}

	@Override
	public void onClick(final View v) {
		// Keys are list positions into appList. Only checked entries are enabled and saved;
		// unchecked ones are left as they were, not turned off.
		for (final Integer i : this.addAppActivity.selectedMap.keySet()) {
			if (this.addAppActivity.selectedMap.get(i)) {
				final ApplicationConfig config = this.addAppActivity.appList.get(i);
				config.setPower(true);
				SmartRemindConfig.getInstance(this.addAppActivity.context).updateApplicationConfig(config,
						true);
			}
		}
		this.addAppActivity.finish();
	}
}
