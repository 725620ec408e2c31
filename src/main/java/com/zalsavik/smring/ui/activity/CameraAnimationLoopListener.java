/*
 * Loops an animation without end: each time an animation this listener watches finishes, it starts
 * the stored animation on the stored view again.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class CameraAnimationLoopListener implements Animation.AnimationListener {

    private final Animation animation;
	private final View view;
	final CameraActivity activity;
    CameraAnimationLoopListener(CameraActivity activity, View view,
            Animation animation) {
    	this.activity=activity;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Restarts the animation given to the constructor, not the finished one passed in, so the
        // loop keeps replaying the same object.
        view.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
