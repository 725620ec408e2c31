/*
 * Forwards a click to the toggle button, passing the button's toggleOnClick field as the argument
 * to toggle().
 */
package com.zalsavik.smring.ui.custom;

import android.view.View;

class ToggleClickListener
  implements View.OnClickListener
{
  final CustomToggleButton toggleButton;

  ToggleClickListener(CustomToggleButton toggleButton)
  {
    this.toggleButton = toggleButton;
  }

  public void onClick(View view) {
    this.toggleButton.toggle(this.toggleButton.toggleOnClick);
  }
}
