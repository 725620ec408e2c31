/*
 * Orders application configs for the remind-notice list, using the activity's resources to turn
 * each remaining package into its display label.
 */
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
	public int compare(ApplicationConfig left, ApplicationConfig right) {
		return compareConfigs(left, right);
	}

	// phone first, then messages, then the rest by label
	public int compareConfigs(ApplicationConfig left, ApplicationConfig right) {
		// When left is the phone package it sorts first whatever right is, so comparing phone with
		// phone also yields -1.
		if (left.getPkg().equals("com.android.phone")) {
			return -1;
		} else if (left.getPkg().equals("com.android.mms")
				&& !right.getPkg().equals("com.android.phone")) {
			return -1;
		} else if (left.getPkg().equals("com.android.mms")
				&& right.getPkg().equals("com.android.phone")) {
			return 1;
		} else if (right.getPkg().equals("com.android.phone")) {
			return 1;
		} else if (right.getPkg().equals("com.android.mms")) {
			return 1;
		} else {
			String leftName = activity.getResources().getString(
					SupportedApplications.getApplicationLabelRes(left.getPkg()));
			String rightName = activity.getResources().getString(
					SupportedApplications.getApplicationLabelRes(right.getPkg()));
			// Labels compare ignoring case, so "alarm" and "Alarm" tie at 0 and "Calendar" sorts
			// before "mail".
			return leftName.compareToIgnoreCase(rightName);
		}
	}

}
