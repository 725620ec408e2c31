/*
 * Sends a start-button click to ViewPagerAdapter.openRegisterActivity, which opens registration
 * and finishes the hosting activity.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.view.View;

class GuideStartClickListener implements View.OnClickListener {

    final ViewPagerAdapter adapter;

    GuideStartClickListener(ViewPagerAdapter adapter){
        this.adapter = adapter;
    }

	@Override
	public void onClick(View v) {
		adapter.openRegisterActivity();
	}
	
}
