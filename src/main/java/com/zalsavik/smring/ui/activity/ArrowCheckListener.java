package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A row's arrow shows its pickers (children[index]) while checked and hides them otherwise.
 */
class ArrowCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RemindSedentarinessActivity activity;
	private final int index;

	ArrowCheckListener(RemindSedentarinessActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.children[index].setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
