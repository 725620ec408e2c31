/*
 * Cycles the view through a list of light effects: startBreath resets the position and runs the
 * first step at once. Each step shows the next effect's drawable, tells the listener, plays a fade
 * if animating is set, and posts itself again BREATH_MILLIS later. stopBreath ends the chain by
 * clearing the flag and the pending step. The breathing flag, the current index and the effects
 * list are shared between the public methods and the posted step.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A breathing light: cycles through the chosen effects, fading each one in and out, and tells the
 * listener each time the colour changes.
 */
public class BreathImageView extends ImageView {

	private static final long BREATH_MILLIS = 2000L;

	private final List<ColorChangeEvent> effects = new ArrayList<ColorChangeEvent>();
	private ColorChangeListener lightListener;
	private boolean breathing = false;
	private boolean animating = true;
	private int current = -1;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (!breathing || effects.isEmpty()) {
				return;
			}
			// Wraps around: with three effects, index 2 becomes 0. The size is read on each step,
			// so after an effect is removed the next index still lands in range, e.g. 4 with three
			// effects gives 2.
			current = (current + 1) % effects.size();
			ColorChangeEvent event = effects.get(current);
			setImageResource(event.getDrawableRes());
			if (lightListener != null) {
				lightListener.onColorChanged(event);
			}
			if (animating) {
				// Fades from 0.2 to full alpha in half the period and back in the other half (one
				// reverse repeat), so one fade fills the 2000 ms between steps.
				Animation breath = new AlphaAnimation(0.2f, 1.0f);
				breath.setDuration(BREATH_MILLIS / 2);
				breath.setRepeatCount(1);
				breath.setRepeatMode(Animation.REVERSE);
				startAnimation(breath);
			}
			postDelayed(this, BREATH_MILLIS);
		}
	};

	public BreathImageView(Context context) {
		super(context);
	}

	public BreathImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLightListener(ColorChangeListener listener) {
		lightListener = listener;
	}

	public void addEffect(ColorChangeEvent event) {
		if (!effects.contains(event)) {
			effects.add(event);
		}
	}

	public void removeEffect(ColorChangeEvent event) {
		effects.remove(event);
	}

	public void startBreath() {
		breathing = true;
		current = -1;
		// Drops any step already queued, so a second start does not leave two chains of steps
		// running.
		removeCallbacks(step);
		step.run();
	}

	public void stopBreath() {
		breathing = false;
		removeCallbacks(step);
		clearAnimation();
	}

	/**
	 * Pauses (false) or resumes (true) the fading; the colour cycle goes on either way.
	 */
	public void setAnimation(boolean animating) {
		this.animating = animating;
		if (!animating) {
			clearAnimation();
		}
	}
}
