/*
 * Input filter for the registration phone field, matching NameFilter: an inserted chunk containing
 * any UTF-16 surrogate is rejected whole.
 */
package com.zalsavik.smring.ui.activity;

import android.text.InputFilter;
import android.text.Spanned;

class TelFilter implements InputFilter {
	
	final RegisterActivity activity;

	TelFilter(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			int type = Character.getType(source.charAt(i));
			// Returning "" discards the chunk, such as a pasted "12" plus an emoji; returning null
			// accepts it unchanged.
			if (type == Character.SURROGATE) {
				return "";

			}
		}

		return null;
	}
}
