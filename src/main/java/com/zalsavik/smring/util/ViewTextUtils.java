package com.zalsavik.smring.util;

import android.view.View;
import android.widget.TextView;

/**
 * Writes text into a view found by id, when it is a TextView.
 */
public class ViewTextUtils {

	public static void setViewText(View view, CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	public static void setViewText(View view, int resId) {
		if (view instanceof TextView) {
			((TextView) view).setText(resId);
		}
	}
}
