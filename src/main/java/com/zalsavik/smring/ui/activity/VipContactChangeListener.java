/*
 * Toggle listener for VIPContactActivity. It saves the only-special-contacts flag to SmartRing,
 * makes the contact list visible and redraws it.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.OnToggleListener;

class VipContactChangeListener implements OnToggleListener {
	final VIPContactActivity vipActivity;
	VipContactChangeListener(final VIPContactActivity vipActivity) {
		this.vipActivity = vipActivity;
	}

	@Override
	public void onToggle(final boolean on) {
		// 将操作对应的设置到本地
		this.vipActivity.listView.setVisibility(View.VISIBLE); // 改为可见
		SmartRing.getInstance(this.vipActivity.context).setOnlySpecialContacts(on);
		// contacts redraw the list
		this.vipActivity.listAdapter.notifyDataSetChanged();
	}
}
