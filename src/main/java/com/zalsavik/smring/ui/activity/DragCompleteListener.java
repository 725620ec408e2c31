/*
 * Handles the play screen's dialog actions. Confirming toggles edit mode, cancelling zeroes the
 * ring's stored click count, and both end by refreshing the click state.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.SosDetector;
import com.zalsavik.smring.ui.custom.OnDialogActionListener;

class DragCompleteListener implements OnDialogActionListener {

	final PlayActivity activity;

	DragCompleteListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.editing = !activity.editing;
		// Mirrors the new flag into the SOS detector's level so both objects agree on edit mode.
		SosDetector.getInstance(activity.context).getLevel().editing = activity.editing;
		activity.updateClickState();
	}

	@Override
	public void onCancel() {
		SmartRing.getInstance(activity.context).setClickCount(0);
		// Reads the count back after setting it, so the indicator shows what the ring object now
		// holds.
		activity.dragIndicator.setText(String.valueOf(SmartRing.getInstance(
				activity.context).getClickCount()));
		activity.updateClickState();
	}
}
