/*
 * Gives ValueAnimator a linear blend between two DragPoints; evaluate() casts its untyped
 * arguments and delegates to evaluatePoint().
 */
package com.zalsavik.smring.ui.custom;

import android.animation.TypeEvaluator;

public class DragPointEvaluator
  implements TypeEvaluator
{
  final DragIndicatorView view;

  public DragPointEvaluator(DragIndicatorView view)
  {
    this.view = view;
  }

  public DragPoint evaluatePoint(float fraction, DragPoint start, DragPoint end)
  {
    // For example, fraction 0.5 between (0,0) and (10,20) gives (5,10); fractions above 1 land
    // past the end point.
    float x = start.getX() + fraction * (end.getX() - start.getX());
    float y = start.getY() + fraction * (end.getY() - start.getY());

    return new DragPoint(view, x, y);
  }

  public Object evaluate(float fraction, Object start, Object end) {
    return evaluatePoint(fraction, (DragPoint)start, (DragPoint)end);
  }
}
