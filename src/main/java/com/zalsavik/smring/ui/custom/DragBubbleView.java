/*
 * Draws the stretched link between a fixed anchor circle and the point being dragged, reading the
 * bubble radius, shrink rate, paint and drag view from its owning DragIndicatorView. setGeometry()
 * fixes the anchor and size. Each setTouchPoint() or updateBubble() call then rebuilds the link
 * path, shrinks the anchor circle with distance and moves the owner's drag view under the touch.
 * animateBack() animates a DragPoint from the touch back to the anchor with an overshoot.
 */
package com.zalsavik.smring.ui.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.animation.OvershootInterpolator;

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
  /**
   * Top-left of the dragged bubble; with width and height, its centre is x + width/2.
   */
  public float x;
  public float y;
  public float width;
  public float height;
  boolean isAnimating = false;
  /**
   * Zero once the anchor circle has vanished; lastDistance keeps the value from when animateBack()
   * starts.
   */
  float currentDistance = 0.0F;
  float lastDistance = 0.0F;

  public DragBubbleView(DragIndicatorView owner, Context context) {
    super(context);
    this.owner = owner;
    this.isAnimating = false;
  }

  final void updateBubble(float touchX, float touchY) {
    this.touchX = touchX;
    this.touchY = touchY;
    float dx;
    float dy;
    // When the touch is above the anchor, the vector is flipped so dy is never negative. acos then
    // yields the line's angle, and because both perpendicular sides are used, the flip leaves the
    // points unchanged.
    if (touchY >= this.anchorY) {
      dx = touchX - this.anchorX;
      dy = touchY - this.anchorY;
    }
    else {
      dx = this.anchorX - touchX;
      dy = this.anchorY - touchY;
    }
    float distance = (float)Math.sqrt(dy * dy + dx * dx);
    // the anchor circle shrinks as the bubble is dragged away and vanishes below a fifth of its size
    this.radius = (this.owner.bubbleRadius - this.owner.shrinkRate * distance);
    // For example, with bubbleRadius 20 and shrinkRate 0.1, distance 100 gives radius 10, which is
    // kept; distance 170 gives 3, under the limit of 4, so it becomes 0.
    if (this.radius < 0.2F * this.owner.bubbleRadius) {
      this.radius = 0.0F;
    }
    if (this.radius > 0.0F) {
      // tangent points on both circles, joined by two curves through the midpoint
      double angle = Math.acos(dx / distance) + Math.PI / 2;
      double oppositeAngle = Math.PI + angle;
      // Adding pi/2 turns the line's angle into its perpendicular, so angle and oppositeAngle
      // point to the two sides of each circle.
      float anchorX1 = (float)(this.anchorX + this.radius * Math.cos(angle));
      float anchorY1 = (float)(this.anchorY + this.radius * Math.sin(angle));
      float anchorX2 = (float)(this.anchorX + this.radius * Math.cos(oppositeAngle));
      float anchorY2 = (float)(this.anchorY + this.radius * Math.sin(oppositeAngle));
      float bubbleX1 = (float)(touchX + this.owner.bubbleRadius * Math.cos(angle));
      float bubbleY1 = (float)(touchY + this.owner.bubbleRadius * Math.sin(angle));
      float bubbleX2 = (float)(touchX + this.owner.bubbleRadius * Math.cos(oppositeAngle));
      float bubbleY2 = (float)(touchY + this.owner.bubbleRadius * Math.sin(oppositeAngle));

      this.path.reset();
      // The outline crosses the anchor, bends through the midpoint to the bubble, crosses it and
      // bends back, narrowing between the circles.
      this.path.moveTo(anchorX1, anchorY1);
      this.path.lineTo(anchorX2, anchorY2);
      this.path.quadTo((this.anchorX + touchX) / 2.0F, (this.anchorY + touchY) / 2.0F, bubbleX2, bubbleY2);
      this.path.lineTo(bubbleX1, bubbleY1);
      this.path.quadTo((this.anchorX + touchX) / 2.0F, (this.anchorY + touchY) / 2.0F, anchorX1, anchorY1);
      this.path.close();

      if (this.owner.dragView != null) {
        // Centres the owner's drag view on the touch point, undoing the half-size offset that
        // setTouchPoint() added.
        this.owner.dragView.setX(this.touchX - this.width / 2.0F);
        this.owner.dragView.setY(this.touchY - this.height / 2.0F);
      }
      this.currentDistance = distance;
    } else {
      this.currentDistance = 0.0F;
    }
    invalidate();
  }

  /**
   * Flipping the vector, as updateBubble() does, leaves the length unchanged.
   */
  public float getDistance() {
    float dx;
    float dy;
    if (this.touchY >= this.anchorY) {
      dx = this.touchX - this.anchorX;
      dy = this.touchY - this.anchorY;
    }
    else {
      dx = this.anchorX - this.touchX;
      dy = this.anchorY - this.touchY;
    }
    return (float)Math.sqrt(dy * dy + dx * dx);
  }

  public void setTouchPoint(float x, float y) {
    this.x = x;
    this.y = y;
    updateBubble(this.x + this.width / 2.0F, this.y + this.height / 2.0F);
  }

  /**
   * Places the bubble on the anchor; the radius given here is replaced on the next updateBubble().
   */
  public void setGeometry(float centerX, float centerY, float radius, float width, float height)
  {
    this.anchorX = centerX;
    this.anchorY = centerY;
    this.x = centerX;
    this.y = centerY;
    this.radius = radius;
    this.width = width;
    this.height = height;
  }

  public void animateBack() {
    this.isAnimating = true;
    this.lastDistance = this.currentDistance;

    // Cancelling the earlier animator first stops two return animations from moving the bubble at
    // once.
    if (this.animator != null) {
      this.animator.cancel();
    }
    this.animator = ValueAnimator.ofObject(new DragPointEvaluator(this.owner), new Object[] { new DragPoint(this.owner, this.touchX, this.touchY), new DragPoint(this.owner, this.anchorX, this.anchorY) });
    this.animator.setDuration(120L);

    this.animator.addUpdateListener(new DragBubbleUpdateListener(this));

    this.animator.addListener(new DragBubbleAnimatorListener(this));

    this.animator.setInterpolator(new OvershootInterpolator(5.0F));
    this.animator.start();
    postInvalidate();
  }

  protected void onDraw(Canvas canvas) {
    if (this.radius > 0.0F) {
      canvas.drawPath(this.path, this.owner.paint);
      canvas.drawCircle(this.anchorX, this.anchorY, this.radius, this.owner.paint);
    }
  }
}
