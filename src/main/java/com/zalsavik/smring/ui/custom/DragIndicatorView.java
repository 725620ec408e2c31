/*
 * Turns touches on a badge into either a click or a drag, working in root-view coordinates. A down
 * and up with no drag is a click. A move past the slop beyond the badge's box, while enabled,
 * starts a drag: the badge is hidden, and a DragBubbleView plus a bitmap copy of the badge are
 * added to the root. On release the bubble either animates back or is removed with onCancel.
 * endDrag is the teardown used both here and by the bubble's animation listener.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A count badge: a tap reports onClick; while enabled it can be dragged out on a stretching link,
 * and released once the link has broken it reports onCancel. Released before that, it springs
 * back.
 */
public class DragIndicatorView extends TextView {

	float bubbleRadius;
	float shrinkRate = 0.2F;
	View dragView;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnDialogActionListener listener;
	private DragBubbleView bubble;
	private boolean dragging = false;
	/**
	 * Eight density-independent pixels in device pixels.
	 */
	private final int touchSlop;

	public DragIndicatorView(Context context) {
		this(context, null);
	}

	public DragIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		touchSlop = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnDragCompleteListenter(OnDialogActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Handled even while disabled: a tap always reaches the listener; dragging needs the view
	 * enabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewGroup root = (ViewGroup) getRootView();
		int[] rootOnScreen = new int[2];
		root.getLocationOnScreen(rootOnScreen);
		// Raw screen coordinates minus the root's screen position give positions inside the root
		// view, where the bubble and the copy live.
		float x = event.getRawX() - rootOnScreen[0];
		float y = event.getRawY() - rootOnScreen[1];
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				// The touch must leave the badge's own box by more than the slop: with width 40
				// and slop 16, x must fall below -16 or above 56.
				if (!dragging && isEnabled()
						&& (Math.abs(event.getX() - getWidth() / 2f) > touchSlop + getWidth() / 2f
						|| Math.abs(event.getY() - getHeight() / 2f) > touchSlop + getHeight() / 2f)) {
					startDrag(root);
				}
				if (dragging) {
					bubble.setTouchPoint(x - bubble.width / 2.0F, y - bubble.height / 2.0F);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					if (listener != null) {
						listener.onClick();
					}
				} else if (bubble.radius > 0.0F) {
					bubble.animateBack();
				} else {
					endDrag();
					if (listener != null) {
						listener.onCancel();
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					endDrag();
				}
				return true;
			default:
				return true;
		}
	}

	private void startDrag(ViewGroup root) {
		dragging = true;
		int[] self = new int[2];
		int[] rootInWindow = new int[2];
		getLocationInWindow(self);
		root.getLocationInWindow(rootInWindow);
		float centerX = self[0] - rootInWindow[0] + getWidth() / 2.0F;
		float centerY = self[1] - rootInWindow[1] + getHeight() / 2.0F;
		bubbleRadius = Math.min(getWidth(), getHeight()) / 2.0F;

		ImageView copy = new ImageView(getContext());
		if (getWidth() > 0 && getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			// Renders the badge into a bitmap for the copy that follows the finger; a zero-sized
			// badge gets an empty copy, since createBitmap needs positive sizes.
			draw(new Canvas(bitmap));
			copy.setImageBitmap(bitmap);
		}
		dragView = copy;
		bubble = new DragBubbleView(this, getContext());
		bubble.setGeometry(centerX, centerY, bubbleRadius, getWidth(), getHeight());
		root.addView(bubble, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(dragView, new ViewGroup.LayoutParams(getWidth(), getHeight()));
		// INVISIBLE keeps the badge's space in its layout while the copy stands in for it.
		setVisibility(INVISIBLE);
	}

	/**
	 * Takes the bubble and the dragged copy away and shows the indicator again.
	 */
	final void endDrag() {
		dragging = false;
		if (bubble != null && bubble.getParent() != null) {
			((ViewGroup) bubble.getParent()).removeView(bubble);
		}
		if (dragView != null && dragView.getParent() != null) {
			((ViewGroup) dragView.getParent()).removeView(dragView);
		}
		dragView = null;
		setVisibility(VISIBLE);
	}
}
