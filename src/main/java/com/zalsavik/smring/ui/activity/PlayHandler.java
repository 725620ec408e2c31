package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalsavik.smring.beans.SmartRing;

/**
 * Applies ring click reports on the play screen's handler thread, adding each reported increment
 * to the stored click count.
 */
class PlayHandler extends Handler {

	final PlayActivity activity;

	PlayHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		// click count reported by the ring
		case 1:
			// Reports are ignored while the drag indicator is disabled.
			if (activity.dragIndicator.isEnabled()) {
				int baseClick = SmartRing.getInstance(activity.context)
						.getClickCount();
				// msg.obj must be an Integer. A stored 3 plus a reported 2 shows and stores 5,
				// while PlayReceiver's fallback of -1 would lower 3 to 2.
				int currentClick = baseClick + (Integer) msg.obj;
				activity.dragIndicator.setText(String.valueOf(currentClick));
				activity.dragIndicator.startAnimation(activity
						.loadShakeAnimation());
				SmartRing.getInstance(activity.context).setClickCount(
						currentClick);
			}
			break;
		default:
			break;
		}

	}
}
