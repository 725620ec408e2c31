/*
 * Builds a dialog anchored to the bottom of the screen that holds a vertical list of text items.
 * builder() creates the dialog and the list; the setters, addSheetItem and show all use them, so
 * builder() must run first. Each item's click goes through SheetItemClickListener, which dismisses
 * the dialog and then runs the caller's listener.
 */
package com.zalsavik.smring.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen. Each item runs its listener and closes the sheet.
 * Call builder() first; the setters chain.
 */
public class ListDialogBuilder {
	private final Context context;
	Dialog dialog;
	private LinearLayout items;

	public ListDialogBuilder(Context context) {
		this.context = context;
	}

	public ListDialogBuilder builder() {
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(Color.WHITE);
		// Theme_Panel gives a bare window for the list, and bottom gravity pins it to the screen's
		// lower edge.
		dialog = new Dialog(context, android.R.style.Theme_Panel);
		dialog.setContentView(items);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return this;
	}

	public ListDialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ListDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ListDialogBuilder addSheetItem(String text, ButtonColor color, View.OnClickListener listener) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(color.color);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		// Puts 30 raw pixels above and below each item's text, not scaled with density.
		item.setPadding(0, 30, 0, 30);
		item.setOnClickListener(new SheetItemClickListener(this, listener));
		items.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
