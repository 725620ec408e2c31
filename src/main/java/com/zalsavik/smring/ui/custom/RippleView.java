/*
 * Draws index concentric stroked rings and, while rippling, advances index on a self-posted timer.
 * startRipple schedules the first tick only when not already running; each run bumps index and
 * posts again. stopRipple clears the flag and the pending tick, and since the view is its own
 * Runnable, removeCallbacks(this) cancels exactly that tick.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalsavik.smring.Attrs;

/**
 * Concentric rings around the centre. The index says how many rings show, from the inside out:
 * ring i has radius rippleRadius + i * rippleOffset and fades outwards. While rippling, the index
 * steps through 1..rippleCount every ripplePeriod milliseconds.
 */
public class RippleView extends View implements Runnable {
	private final float radius;
	private final float offset;
	private final int count;
	private final int period;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int index;
	private boolean rippling;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.RippleView);
		radius = a.getDimension(Attrs.RippleView_rippleRadius, 40);
		offset = a.getDimension(Attrs.RippleView_rippleOffset, 20);
		count = Math.max(1, a.getInt(Attrs.RippleView_rippleCount, 3));
		paint.setColor(a.getColor(Attrs.RippleView_rippleColor, Color.WHITE));
		period = Math.max(1, a.getInt(Attrs.RippleView_ripplePeriod, 500));
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	public void setIndex(int index) {
		this.index = index;
		invalidate();
	}

	public void startRipple() {
		if (!rippling) {
			rippling = true;
			postDelayed(this, period);
		}
	}

	public void stopRipple() {
		rippling = false;
		removeCallbacks(this);
	}

	@Override
	public void run() {
		if (rippling) {
			// Cycles 1, 2, ..., count, 1: with count 3, index 3 gives 3 % 3 + 1 = 1, and an index
			// of 5 set through setIndex gives 3.
			setIndex(index % count + 1);
			postDelayed(this, period);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int alpha = paint.getAlpha();
		for (int i = 0; i < index; i++) {
			// Ring i gets (count - i) / (count + 1) of the base alpha: with count 3 and alpha 255,
			// the rings get 191, 127 and 63; the base alpha is restored after the loop.
			paint.setAlpha(alpha * (count - i) / (count + 1));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius + i * offset, paint);
		}
		paint.setAlpha(alpha);
	}
}
