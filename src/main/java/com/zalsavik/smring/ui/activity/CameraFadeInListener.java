package com.zalsavik.smring.ui.activity;

import android.view.animation.Animation;

/**
 * Ends the preview's fade transition; the fade-in itself needs no follow-up.
 */
class CameraFadeInListener implements Animation.AnimationListener {
	final CameraActivity activity;

	CameraFadeInListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
