package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * The gender sheet's female item: stores gender 1 (the index into sex_items).
 */
class FemaleSelectListener implements View.OnClickListener {

	final PersonDetailActivity activity;

	FemaleSelectListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userInfo.gender = 1;
		activity.userDao.updateUserInfo(activity.userInfo);
		activity.loadUserInfo();
	}
}
