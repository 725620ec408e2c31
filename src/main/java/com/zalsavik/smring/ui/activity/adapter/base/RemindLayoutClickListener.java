/*
 * Forwards a click on a reminder row's layout to the adapter's callback, passing only the position
 * captured at bind time.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.view.View;

class RemindLayoutClickListener implements View.OnClickListener {
	
	final RemindNoticeAdapter adapter;

    private final int position;

    RemindLayoutClickListener(RemindNoticeAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

	@Override
	public void onClick(View v) {
		adapter.listener.onRemindLayoutClick(position);
	}
	
}
