/*
 * Sorts ApplicationConfig entries with com.android.phone first, com.android.mms second, and every
 * other package after them by its resource label, ignoring case. Labels come from
 * SupportedApplications and are resolved through the activity's resources.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SupportedApplications;

import java.util.Comparator;

class AppComparator implements Comparator<ApplicationConfig> {
	final AddAppActivity addAppActivity;

	AppComparator(final AddAppActivity addAppActivity) {
		this.addAppActivity = addAppActivity;
	}

	public int compareConfigs(final ApplicationConfig lc, final ApplicationConfig rc) {
		if (lc.getPkg().equals("com.android.phone")) {
			return -1;
		} else if (lc.getPkg().equals("com.android.mms")) {
			// mms sorts after phone but before any other package.
			if (rc.getPkg().equals("com.android.phone")) {
				return 1;
			} else {
				return -1;
			}
		} else {
			if (rc.getPkg().equals("com.android.phone")) {
				return 1;
			} else if (rc.getPkg().equals("com.android.mms")) {
				return 1;
			} else {
				// Labels compare with case ignored, so "Mail" sorts before "maps": at the fourth
				// character 'l' is less than 'p', giving a negative result.
				final String l = this.addAppActivity.getResources().getString(
						SupportedApplications.getApplicationLabelRes(lc.getPkg()));
				final String r = this.addAppActivity.getResources().getString(
						SupportedApplications.getApplicationLabelRes(rc.getPkg()));
				return l.compareToIgnoreCase(r);
			}
		}
	}

	@Override
	public int compare(final ApplicationConfig left, final ApplicationConfig right) {
		return compareConfigs(left, right);
	}
}
