package com.zalsavik.smring.ui.custom;

/**
 * Immutable point used as an animated value. The owner view is stored but never read here.
 */
public class DragPoint
{
  private float x;
  private float y;
  final DragIndicatorView view;

  public DragPoint(DragIndicatorView paramDragIndicatorView, float paramFloat1, float paramFloat2)
  {
    this.view = paramDragIndicatorView;
    this.x = paramFloat1;
    this.y = paramFloat2;
  }

  public float getX()
  {
    return this.x;
  }

  public float getY() {
    return this.y;
  }
}
