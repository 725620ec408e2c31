/*
 * Each showAt call moves the view so its centre sits on the point and plays a 300 ms shrink from
 * 1.5x size. It then schedules hideTask for one second later. Any hide still pending is cancelled
 * first, so repeated taps keep the frame up for a full second after the last tap.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The focus frame: shown centred on the tapped point, shrinking onto it, then hidden again by
 * HideFocusRunnable.
 */
public class FocusImageView extends ImageView {

	private static final long SHOW_MILLIS = 1000L;
	private final Runnable hideTask = new HideFocusRunnable(this);

	public FocusImageView(Context context) {
		super(context);
		// Hidden until the first showAt.
		setVisibility(GONE);
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void showAt(Point point) {
		// The view's own size centres it: a width of 80 at x 200 puts the left edge at 160.
		setX(point.x - getWidth() / 2.0f);
		setY(point.y - getHeight() / 2.0f);
		setVisibility(VISIBLE);
		ScaleAnimation shrink = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrink.setDuration(300);
		startAnimation(shrink);
		// Without this, a hide left over from an earlier tap could remove the frame too soon.
		removeCallbacks(hideTask);
		postDelayed(hideTask, SHOW_MILLIS);
	}
}
