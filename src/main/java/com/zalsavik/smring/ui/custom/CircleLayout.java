/*
 * Places every child's centre on one circle, spaced by equal angles clockwise from the top, and
 * forwards clicks on its children to one item listener.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a circle, the first at the top, and reports a tap on any of
 * them.
 */
public class CircleLayout extends ViewGroup {

	/**
	 * Told which child was tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view);
	}

	private OnItemClickListener itemClickListener;

	public CircleLayout(Context context) {
		super(context);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		// Click listeners go only on the children present now; a child added after this call gets
		// none.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v);
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int centerX = (r - l) / 2;
		int centerY = (b - t) / 2;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Each child gets its own radius so that, at its measured size, it stays inside the
			// view's box: in a 200x200 view a 40x40 child sits at radius 80.
			int radius = Math.min(centerX - w / 2, centerY - h / 2);
			// -90 degrees puts child 0 at the top; with four children they land at -90, 0, 90 and
			// 180 degrees, that is top, right, bottom and left, since screen y grows downward.
			double angle = Math.toRadians(-90 + 360.0 * i / count);
			int x = centerX + (int) (radius * Math.cos(angle));
			int y = centerY + (int) (radius * Math.sin(angle));
			child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		}
	}
}
