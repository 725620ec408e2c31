package com.zalsavik.smring.ui.custom;

import android.view.View;

/**
 * A click toggles the button, passing its toggleOnClick flag to toggle().
 */
class ToggleClickListener
  implements View.OnClickListener
{
  final CustomToggleButton toggleButton;

  ToggleClickListener(CustomToggleButton paramCustomToggleButton)
  {
    this.toggleButton = paramCustomToggleButton;
  }

  public void onClick(View paramView) {
    this.toggleButton.toggle(this.toggleButton.toggleOnClick);
  }
}
