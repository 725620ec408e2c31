/*
 * Shows the add-friend layout under its title and has no behaviour of its own.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.R;

public class AddFriendActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_addfriend;
	}

	@Override
	public void initViews() {
		setTitle(R.string.addfriend);
	}
}
