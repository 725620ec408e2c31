/*
 * Immutable x/y pair holding one bubble position, the value type that DragPointEvaluator animates.
 */
package com.zalsavik.smring.ui.custom;

public class DragPoint
{
  private float x;
  private float y;
  final DragIndicatorView view;

  public DragPoint(DragIndicatorView view, float x, float y)
  {
    this.view = view;
    this.x = x;
    this.y = y;
  }

  public float getX()
  {
    return this.x;
  }

  public float getY() {
    return this.y;
  }
}
