package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.ui.custom.CustomSideBar;

/**
 * A letter touched on the side bar scrolls the list to the first friend under it.
 */
class SideBarTouchListener implements CustomSideBar.OnTouchingLetterChangedListener {

	final MyFriendActivity activity;

	SideBarTouchListener(MyFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		int position = activity.adapter.getPositionForSection(letter.charAt(0));
		if (position != -1) {
			activity.listView.setSelection(position);
		}
	}
}
