/*
 * Removes the list row whose swipe menu item was tapped, whatever the item index, and returns true
 * to mark the click as handled.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.ui.custom.swipemenulist.OnMenuItemClickListener;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;

class NoticeMenuItemClickListener implements OnMenuItemClickListener {

	final RemindNoticeActivity activity;

	NoticeMenuItemClickListener(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		activity.removeAppConfig(position);
		return true;
	}
}
