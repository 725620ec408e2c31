package com.zalsavik.smring.ui.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the snap-back: the bubble is taken away and the indicator shows in its place again.
 */
final class DragBubbleAnimatorListener extends AnimatorListenerAdapter {
	final DragBubbleView bubble;

	DragBubbleAnimatorListener(DragBubbleView bubble) {
		this.bubble = bubble;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		bubble.isAnimating = false;
		bubble.owner.endDrag();
	}
}
