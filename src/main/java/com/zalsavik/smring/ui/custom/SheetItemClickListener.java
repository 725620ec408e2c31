package com.zalsavik.smring.ui.custom;

import android.view.View;

/**
 * A sheet item: closes the sheet, then runs the item's listener.
 */
class SheetItemClickListener implements View.OnClickListener {
	final ListDialogBuilder builder;
	private final View.OnClickListener listener;

	SheetItemClickListener(ListDialogBuilder builder, View.OnClickListener listener) {
		this.builder = builder;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		builder.dialog.dismiss();
		listener.onClick(v);
	}
}
