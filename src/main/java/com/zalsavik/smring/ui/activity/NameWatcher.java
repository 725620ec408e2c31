package com.zalsavik.smring.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.zalsavik.smring.beans.SmartRing;

/**
 * Saves the owner's name to SmartRing as it is typed in the person centre.
 */
class NameWatcher implements TextWatcher {

	final Context context;

	NameWatcher(Context context) {
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		SmartRing.getInstance(context).setRegisterName(s.toString());
	}
}
