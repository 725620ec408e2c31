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

  /**
   * Linear interpolation of both coordinates, e.g. (0,0) to (10,20) at 0.5 gives (5,10). Fractions
   * above 1 extrapolate past the end.
   */
  public DragPoint evaluatePoint(float paramFloat, DragPoint paramPoint1, DragPoint paramPoint2)
  {
    float f1 = paramPoint1.getX();
    float f2 = paramFloat * (paramPoint2.getX() - paramPoint1.getX());
    float x = f1 + f2;
    float y = paramPoint1.getY() + paramFloat * (paramPoint2.getY() - paramPoint1.getY());

    return new DragPoint(view, x, y);
  }

  /**
   * Both values must be DragPoints, or the casts throw.
   */
  public Object evaluate(float paramFloat, Object paramObject1, Object paramObject2) {
    return evaluatePoint(paramFloat, (DragPoint)paramObject1, (DragPoint)paramObject2);
  }
}
