package com.zalsavik.smring.ui.custom;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Passes the spring's current value to the button on every spring update.
 */
class ToggleSpringListener extends SimpleSpringListener
{
  final CustomToggleButton button;

  ToggleSpringListener(CustomToggleButton paramCustomToggleButton)
  {
    this.button = paramCustomToggleButton;
  }

  public void onSpringUpdate(Spring spring) {
    double d = spring.getCurrentValue();
    button.applySpringValue(d);
  }
}
