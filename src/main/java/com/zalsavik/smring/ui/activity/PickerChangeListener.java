package com.zalsavik.smring.ui.activity;

import android.widget.NumberPicker;

/**
 * A picker change in row index refreshes that row's summary and sends the config to the ring.
 */
class PickerChangeListener implements NumberPicker.OnValueChangeListener {
	final RemindSedentarinessActivity activity;
	private final int index;

	PickerChangeListener(RemindSedentarinessActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		activity.updateTimeText(index);
		activity.saveConfig();
	}
}
