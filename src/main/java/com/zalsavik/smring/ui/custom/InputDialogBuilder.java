package com.zalsavik.smring.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog around one input view, with a title and two buttons. The setters chain.
 */
public class InputDialogBuilder {
	private final AlertDialog dialog;

	public InputDialogBuilder(Context context) {
		dialog = new AlertDialog.Builder(context).create();
	}

	public InputDialogBuilder setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}

	public InputDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		return this;
	}

	public InputDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
		return this;
	}

	/** The view, with the given padding in pixels around it. */
	public InputDialogBuilder setView(View view, int left, int top, int right, int bottom) {
		dialog.setView(view, left, top, right, bottom);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
