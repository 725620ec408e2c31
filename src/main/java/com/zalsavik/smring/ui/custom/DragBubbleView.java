package com.zalsavik.smring.ui.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Draws the stretched link between the fixed anchor circle and the dragged bubble.
 */
final class DragBubbleView extends View
{
  public float anchorX;
  public float anchorY;
  public float radius;
  private Path path = new Path();
  float touchX;
  float touchY;
  ValueAnimator animator;
  final DragIndicatorView owner;
  public float x;
  public float y;
  public float width;
  public float height;
  boolean isAnimating = false;
  float currentDistance = 0.0F;
  float lastDistance = 0.0F;

  public DragBubbleView(DragIndicatorView owner, Context context) {
    super(context);
    this.owner = owner;
    this.isAnimating = false;
  }

  final void updateBubble(float paramFloat1, float paramFloat2) {
    this.touchX = paramFloat1;
    this.touchY = paramFloat2;
    float f1;
    float f2;
    // When the touch is above the anchor, the vector is flipped so f2 is never negative. acos then
    // yields the line's angle, and because both perpendicular sides are used, the flip leaves the
    // points unchanged.
    if (paramFloat2 >= this.anchorY) {
      f1 = paramFloat1 - this.anchorX;
      f2 = paramFloat2 - this.anchorY;
    }
    else {
      f1 = this.anchorX - paramFloat1;
      f2 = this.anchorY - paramFloat2;
    }
    float distance = (float)Math.sqrt(f2 * f2 + f1 * f1);
    // the anchor circle shrinks as the bubble is dragged away and vanishes below a fifth of its size
    this.radius = (this.owner.bubbleRadius - this.owner.shrinkRate * distance);
    // Example: with bubbleRadius 20 and shrinkRate 0.1, distance 100 gives radius 10, and beyond
    // 160 the radius falls under 4 and becomes 0.
    if (this.radius < 0.2F * this.owner.bubbleRadius) {
      this.radius = 0.0F;
    }
    if (this.radius > 0.0F) {
      // tangent points on both circles, joined by two curves through the midpoint
      double d5 = Math.acos(f1 / distance) + 1.5707963267948966D;
      double d6 = 3.141592653589793D + d5;
      float f3 = (float)(this.anchorX + this.radius * Math.cos(d5));
      float f4 = (float)(this.anchorY + this.radius * Math.sin(d5));
      float f5 = (float)(this.anchorX + this.radius * Math.cos(d6));
      float f6 = (float)(this.anchorY + this.radius * Math.sin(d6));
      float f7 = (float)(paramFloat1 + this.owner.bubbleRadius * Math.cos(d5));
      float f8 = (float)(paramFloat2 + this.owner.bubbleRadius * Math.sin(d5));
      float f9 = (float)(paramFloat1 + this.owner.bubbleRadius * Math.cos(d6));
      float f10 = (float)(paramFloat2 + this.owner.bubbleRadius * Math.sin(d6));

      this.path.reset();
      this.path.moveTo(f3, f4);
      this.path.lineTo(f5, f6);
      // Both curves bend through the midpoint, which narrows the link in the middle.
      this.path.quadTo((this.anchorX + paramFloat1) / 2.0F, (this.anchorY + paramFloat2) / 2.0F, f9, f10);
      this.path.lineTo(f7, f8);
      this.path.quadTo((this.anchorX + paramFloat1) / 2.0F, (this.anchorY + paramFloat2) / 2.0F, f3, f4);
      this.path.close();

      // The drag view is centred on the touch point only while the link holds. Once radius is 0 it
      // is not moved here.
      if (this.owner.dragView != null) {
        this.owner.dragView.setX(this.touchX - this.width / 2.0F);
        this.owner.dragView.setY(this.touchY - this.height / 2.0F);
      }
      this.currentDistance = distance;
    } else {
      // A zero currentDistance marks the link as broken.
      this.currentDistance = 0.0F;
    }
    invalidate();
  }

  /**
   * Uses the same flipped-vector distance as updateBubble(), taken from the last touch point.
   */
  public float getDistance() {
    float f1;
    float f2;
    if (this.touchY >= this.anchorY) {
      f1 = this.touchX - this.anchorX;
      f2 = this.touchY - this.anchorY;
    }
    else {
      f1 = this.anchorX - this.touchX;
      f2 = this.anchorY - this.touchY;
    }
    return (float)Math.sqrt(f2 * f2 + f1 * f1);
  }

  /**
   * x and y are the top-left corner. The bubble centre is offset by half the width and height.
   */
  public void setTouchPoint(float paramFloat1, float paramFloat2) {
    this.x = paramFloat1;
    this.y = paramFloat2;
    updateBubble(this.x + this.width / 2.0F, this.y + this.height / 2.0F);
  }

  /**
   * The anchor and the top-left corner both start at the given point.
   */
  public void setGeometry(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5)
  {
    this.anchorX = paramFloat1;
    this.anchorY = paramFloat2;
    this.x = paramFloat1;
    this.y = paramFloat2;
    this.radius = paramFloat3;
    this.width = paramFloat4;
    this.height = paramFloat5;
  }

  public void animateBack() {
    this.isAnimating = true;
    // Keeps the release distance before the animation starts to change the geometry.
    this.lastDistance = this.currentDistance;

    // Cancelling first stops two animators from driving the bubble at once.
    if (this.animator != null) {
      this.animator.cancel();
    }
    this.animator = ValueAnimator.ofObject(new DragPointEvaluator(this.owner), new Object[] { new DragPoint(this.owner, this.touchX, this.touchY), new DragPoint(this.owner, this.anchorX, this.anchorY) });
    this.animator.setDuration(120L);

    this.animator.addUpdateListener(new DragBubbleUpdateListener(this));

    this.animator.addListener(new DragBubbleAnimatorListener(this));

    // Runs for 120 ms from the touch point back to the anchor. Overshoot tension 5 springs past
    // the anchor before settling.
    this.animator.setInterpolator(new OvershootInterpolator(5.0F));
    this.animator.start();
    postInvalidate();
  }

  protected void onDraw(Canvas paramCanvas) {
    // Nothing is drawn once the link is broken.
    if (this.radius > 0.0F) {
      paramCanvas.drawPath(this.path, this.owner.paint);
      paramCanvas.drawCircle(this.anchorX, this.anchorY, this.radius, this.owner.paint);
    }
  }
}
