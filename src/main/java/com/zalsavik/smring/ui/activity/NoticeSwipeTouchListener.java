/*
 * On each touch move, decides whether the remind-notice scroll view may intercept the gesture. The
 * decision rests on horizontal travel from the touch-down point stored on the activity.
 */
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
			this.activity.touchDownX = (int) event.getX();
			this.activity.touchDownY = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			this.activity.touchDownX = 0;
			this.activity.touchDownY = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			int curX = (int) event.getX();
			int curY = (int) event.getY();
			// Travel within 3 px either way counts as no swipe. Down at x 100 and a move to 102
			// gives -2, so the scroll view may intercept and the event is consumed. A move to 90
			// gives 10, so interception is blocked.
			if (activity.touchDownX - curX <= 3
					&& activity.touchDownX - curX >= -3) {
				activity.notificationScrollView.requestDisallowInterceptTouchEvent(false);
				return true;
			} else {
				activity.notificationScrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;

		default:
			break;
		}
		// Returning false lets the view's own touch handling continue.
		return false;
	}
}
