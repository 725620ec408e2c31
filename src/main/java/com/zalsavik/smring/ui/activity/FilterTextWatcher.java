/*
 * Ties the filter field of MyFriendActivity to its filterData method, so the friend list follows
 * the field's text on every change.
 */
package com.zalsavik.smring.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The friends' filter box: each change filters the list again.
 */
class FilterTextWatcher implements TextWatcher {

	final MyFriendActivity activity;

	FilterTextWatcher(MyFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs in onTextChanged with the whole current text, so clearing the field also filters
		// again.
		activity.filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
