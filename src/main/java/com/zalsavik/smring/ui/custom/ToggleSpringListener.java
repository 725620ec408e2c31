/*
 * Rebound spring listener that, on each spring update, passes the spring's current value to the
 * toggle button's applySpringValue().
 */
package com.zalsavik.smring.ui.custom;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class ToggleSpringListener extends SimpleSpringListener
{
  final CustomToggleButton button;

  ToggleSpringListener(CustomToggleButton button)
  {
    this.button = button;
  }

  public void onSpringUpdate(Spring spring) {
    button.applySpringValue(spring.getCurrentValue());
  }
}
