/*
 * On each frame of the snap-back, takes the animated DragPoint, moves the bubble's touch end there
 * and keeps the owner's dragged copy centred on the same point while that copy exists.
 */
package com.zalsavik.smring.ui.custom;

import android.animation.ValueAnimator;

/**
 * Moves the bubble, and the dragged copy with it, along the snap-back animation.
 */
final class DragBubbleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DragBubbleView bubble;

	DragBubbleUpdateListener(DragBubbleView bubble) {
		this.bubble = bubble;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		DragPoint point = (DragPoint) animation.getAnimatedValue();
		bubble.updateBubble(point.getX(), point.getY());
		if (bubble.owner.dragView != null) {
			bubble.owner.dragView.setX(point.getX() - bubble.width / 2.0F);
			bubble.owner.dragView.setY(point.getY() - bubble.height / 2.0F);
		}
	}
}
