/*
 * Click listener that BaseActivity attaches to the layout's back view. A click finishes that
 * activity.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BaseBackClickListener implements OnClickListener {
	final BaseActivity baseActivity;
	BaseBackClickListener(final BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void onClick(final View view) {
		this.baseActivity.finish();
	}
}
