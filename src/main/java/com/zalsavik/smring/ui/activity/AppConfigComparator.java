package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SupportedApplications;

import java.util.Comparator;

class AppConfigComparator implements Comparator<ApplicationConfig> {

	final RemindNoticeActivity activity;

	AppConfigComparator(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(ApplicationConfig arg0, ApplicationConfig arg1) {
		return compareConfigs(arg0, arg1);
	}

	// phone first, then messages, then the rest by label
	public int compareConfigs(ApplicationConfig arg0, ApplicationConfig arg1) {
		// Phone sorts first and messages second; both checks run before the label lookup.
		if (arg0.getPkg().equals("com.android.phone")) {
			return -1;
		} else if (arg0.getPkg().equals("com.android.mms")
				&& !arg1.getPkg().equals("com.android.phone")) {
			return -1;
		} else if (arg0.getPkg().equals("com.android.mms")
				&& arg1.getPkg().equals("com.android.phone")) {
			return 1;
		} else if (arg1.getPkg().equals("com.android.phone")) {
			return 1;
		} else if (arg1.getPkg().equals("com.android.mms")) {
			return 1;
		} else {
			// Every package reaching this point needs a label resource.
			String arg0Name = activity.getResources().getString(
					SupportedApplications.getApplicationLabelRes(arg0.getPkg()));
			String arg1Name = activity.getResources().getString(
					SupportedApplications.getApplicationLabelRes(arg1.getPkg()));
			// The labels compare ignoring case, e.g. "mail" sorts before "Maps".
			return arg0Name.compareToIgnoreCase(arg1Name);
		}
	}

}
