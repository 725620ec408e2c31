package com.zalsavik.smring.ui.activity;

/**
 * One row of the about menu: its title and the icon at its end.
 */
class AboutFunctionItem {
	final AboutFunctionActivity activity;
	final String title;
	final int iconRes;

	AboutFunctionItem(AboutFunctionActivity activity, String title, int iconRes) {
		this.activity = activity;
		this.title = title;
		this.iconRes = iconRes;
	}
}
