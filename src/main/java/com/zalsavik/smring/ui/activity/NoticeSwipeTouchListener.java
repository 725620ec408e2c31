package com.zalsavik.smring.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class NoticeSwipeTouchListener implements View.OnTouchListener {
	final RemindNoticeActivity activity;

	NoticeSwipeTouchListener(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// selectedIndex and counter hold the touch-down x and y here, not an index or a count.
			this.activity.selectedIndex = (int) event.getX();
			this.activity.counter = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			this.activity.selectedIndex = 0;
			this.activity.counter = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			int curX = (int) event.getX();
			int curY = (int) event.getY();
			// Within 3 px horizontally the scroll view may intercept and the event is consumed;
			// beyond that, interception is blocked.
			if (activity.selectedIndex - curX <= 3
					&& activity.selectedIndex - curX >= -3) {
				activity.notificationScrollView.requestDisallowInterceptTouchEvent(false);
				return true;
			} else {
				activity.notificationScrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;

		default:
			break;
		}
		return false;
	}
}
