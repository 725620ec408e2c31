/*
 * Keeps a clear icon in the right compound drawable slot only while the field holds text,
 * refreshing the slot on each text change. A touch released over the right padding area empties
 * the field.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalsavik.smring.Attrs;

/**
 * An EditText with a clear icon at its right end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.XEditText);
		clearDrawable = a.getDrawable(Attrs.XEditText_x_clearDrawable);
		// An explicit x_clearDrawable wins; without one the platform's close icon is used unless
		// x_disableClear is set, in which case no icon ever appears.
		if (clearDrawable == null && !a.getBoolean(Attrs.XEditText_x_disableClear, false)) {
			clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		a.recycle();
		if (clearDrawable != null) {
			// Drawables given to setCompoundDrawables need bounds, so the intrinsic size is set
			// here.
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		boolean show = clearDrawable != null && length() > 0;
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right padding includes the icon, so a release at or beyond its start clears the text
		// and consumes the event.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			Editable text = getText();
			if (text != null) {
				text.clear();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
