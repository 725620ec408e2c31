package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * The gender sheet's male item: stores gender 0 (the index into sex_items).
 */
class MaleSelectListener implements View.OnClickListener {

	final PersonDetailActivity activity;

	MaleSelectListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userInfo.gender = 0;
		activity.userDao.updateUserInfo(activity.userInfo);
		activity.loadUserInfo();
	}
}
