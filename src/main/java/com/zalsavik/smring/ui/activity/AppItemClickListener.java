package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class AppItemClickListener implements OnItemClickListener {
	final AddAppActivity addAppActivity;

	AppItemClickListener(final AddAppActivity addAppActivity) {
		this.addAppActivity = addAppActivity;
	}

	@Override
	public void onItemClick(
			final AdapterView<?> parent,
			final View view,
			final int position,
			final long id) {
		// Copies the list's checked state after the click, so selectedMap mirrors the view by
		// position.
		this.addAppActivity.selectedMap.put(position, this.addAppActivity.listView.isItemChecked(position));
		this.addAppActivity.updateDoneButton();
	}
}
