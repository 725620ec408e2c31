/*
 * Keeps the play screen's breathing image in step with the expandable light button: its effect set
 * follows the checked items, and its animation pauses while the button is expanded.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.allangleexpandablebutton.ExpandableButtonCallback;

class ButtonEventListener implements ExpandableButtonCallback {

	final PlayActivity activity;

	ButtonEventListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemChecked(int index, boolean isChecked) {
		if (isChecked) {
			// The item index selects from PlayActivity.lightEffects, so it must stay within that
			// array's length.
			activity.breathImage.addEffect(PlayActivity.lightEffects[index]);
		} else {
			activity.breathImage.removeEffect(PlayActivity.lightEffects[index]);
		}
		// Stopping and then starting the breath restarts it with the effect set just changed.
		activity.breathImage.stopBreath();
		activity.breathImage.startBreath();
	}

	@Override
	public void onExpand() {
		activity.breathImage.setAnimation(false);
	}

	@Override
	public void onCollapse() {
		// Views are swapped back only once the button itself reports collapsed, undoing the swap
		// made by LightClickListener.
		if (activity.expandButton.isCollapsed()) {
			activity.findViewById(R.id.light_rl).setVisibility(View.GONE);
			activity.findViewById(R.id.light).setVisibility(View.VISIBLE);
		}
		activity.breathImage.setAnimation(true);

	}
}
