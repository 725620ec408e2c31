/*
 * Draws a pill-shaped switch whose look follows one rebound spring value between 0 (off) and 1
 * (on). toggle, setToggleOn and setToggleOff set the state, then either drive the spring toward
 * the target or jump straight to it. The spring listener, attached only while the view is in a
 * window, feeds spring values to applySpringValue. That method computes the spot position, the
 * inner strip width and the border colour, and onDraw only paints them. Of the state setters, only
 * toggle notifies the listener.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.zalsavik.smring.Attrs;

/**
 * A sliding on/off switch. A click toggles it (animated unless the animate attribute is false) and
 * tells the listener; setToggleOn/setToggleOff (alias turnOn/turnOff) only set the state.
 */
public class CustomToggleButton extends View {
	private final Spring spring = SpringSystem.create().createSpring();
	private final ToggleSpringListener springListener = new ToggleSpringListener(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int onColor = Color.parseColor("#4ebb7f");
	private int offBorderColor = Color.parseColor("#dadbda");
	private int offColor = Color.WHITE;
	private int spotColor = Color.WHITE;
	private int borderColor = offBorderColor;
	private int borderWidth = 2;
	private boolean toggleOn;
	private float radius, centerY, spotMinX, spotMaxX, spotX, spotSize, offLineWidth;
	boolean toggleOnClick = true;
	private OnToggleChangedListener listener;

	public CustomToggleButton(Context context) {
		this(context, null);
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
		setOnClickListener(new ToggleClickListener(this));
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.CustomToggleButton);
		borderWidth = a.getDimensionPixelSize(Attrs.CustomToggleButton_borderWidth, borderWidth);
		offBorderColor = a.getColor(Attrs.CustomToggleButton_offBorderColor, offBorderColor);
		offColor = a.getColor(Attrs.CustomToggleButton_offColor, offColor);
		onColor = a.getColor(Attrs.CustomToggleButton_onColor, onColor);
		spotColor = a.getColor(Attrs.CustomToggleButton_spotColor, spotColor);
		toggleOnClick = a.getBoolean(Attrs.CustomToggleButton_animate, toggleOnClick);
		a.recycle();
		// Starts with the off border colour, so the view looks off before a spring value is first
		// applied.
		borderColor = offBorderColor;
	}

	public void setOnToggleChanged(OnToggleChangedListener listener) {
		this.listener = listener;
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public boolean isChecked() {
		return isToggleOn();
	}

	public void toggle(boolean animate) {
		toggleOn = !toggleOn;
		takeEffect(animate);
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void setToggleOn() {
		setToggleOn(true);
	}

	public void setToggleOn(boolean animate) {
		toggleOn = true;
		takeEffect(animate);
	}

	public void setToggleOff() {
		setToggleOff(true);
	}

	public void setToggleOff(boolean animate) {
		toggleOn = false;
		takeEffect(animate);
	}

	public void turnOn() {
		setToggleOn();
	}

	public void turnOff() {
		setToggleOff();
	}

	private void takeEffect(boolean animate) {
		if (animate) {
			// Animated: only the target moves, and the spring listener applies each value in
			// between; while detached no listener is attached, so nothing shows until the next
			// layout re-applies the current value.
			spring.setEndValue(toggleOn ? 1 : 0);
		} else {
			spring.setCurrentValue(toggleOn ? 1 : 0);
			applySpringValue(toggleOn ? 1 : 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pairs with the removal on detach, so spring updates reach the view only while it is in a
		// window.
		spring.addListener(springListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		spring.removeListener(springListener);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Half the shorter side is the pill's end radius, and the spot travels between the two
		// end-cap centres, inset by the border. A 100x50 view with a 2 px border gives radius 25,
		// a spot range of 27 to 73 and a spot size of 42.
		radius = Math.min(getWidth(), getHeight()) * 0.5f;
		centerY = radius;
		spotMinX = radius + borderWidth;
		spotMaxX = getWidth() - radius - borderWidth;
		spotSize = getHeight() - 4 * borderWidth;
		// Re-applies the current spring value so the new sizes take effect without waiting for the
		// spring to move.
		applySpringValue(spring.getCurrentValue());
	}

	/** Places the spot and blends the border colour for a spring value from 0 (off) to 1 (on). */
	void applySpringValue(double value) {
		spotX = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, spotMinX, spotMaxX);
		// The off-colour strip shrinks as the value rises, from the full spot size at 0 to 10 px
		// at 1: with spotSize 42, value 0.5 gives 26.
		offLineWidth = (float) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, 10, spotSize);
		// Each channel goes from the off border colour at 0 to the on colour at 1, and the result
		// is always opaque; postInvalidate lets this run from any thread.
		borderColor = Color.rgb(blend(Color.red(onColor), Color.red(offBorderColor), value),
				blend(Color.green(onColor), Color.green(offBorderColor), value),
				blend(Color.blue(onColor), Color.blue(offBorderColor), value));
		postInvalidate();
	}

	private static int blend(int on, int off, double value) {
		// Clamps to 0..255 because a spring value beyond 0..1 would push the channel out of range.
		return Math.max(0, Math.min(255, (int) (off + (on - off) * value)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(borderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (offLineWidth > 0) {
			float half = offLineWidth * 0.5f;
			rect.set(spotX - half, centerY - half, getWidth() - radius + half, centerY + half);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, half, half, paint);
		}
		float spotR = spotSize * 0.5f;
		rect.set(spotX - spotR, centerY - spotR, spotX + spotR, centerY + spotR);
		paint.setColor(spotColor);
		canvas.drawRoundRect(rect, spotR, spotR, paint);
	}
}
