/*
 * Image view that darkens while pressed and turns taps and long presses into click and long-click
 * calls. A GestureDetector receives every touch; onDown multiplies the drawable, or the background
 * when there is no drawable, with gray, and onTouchEvent clears that filter on release or cancel.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class FilterImageView extends ImageView implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;
	
	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
	}

	private void applyFilter() {
		Drawable drawable = getDrawable();
		if (drawable == null) drawable = getBackground();
		if (drawable != null)
			drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
	}

	private void clearFilter() {
		Drawable d = getDrawable();
		if (d == null)
			d = getBackground();
		if (d != null)
			d.clearColorFilter();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		applyFilter();
		// Returning true here makes onTouchEvent consume the down event, so the rest of the
		// gesture keeps arriving at this view.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		performLongClick();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		performClick();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared before the detector runs, so a lifted finger restores the image even when the
		// detector returns false for the up event.
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP) {
			clearFilter();
		}
		return gestureDetector.onTouchEvent(event);
	}

}
