/*
 * Wraps the caller's positive-button listener: it runs that listener first, then dismisses the
 * dialog.
 */
package com.zalsavik.smring.ui.custom;

import android.view.View;

class PositiveClickListener
  implements View.OnClickListener
{
  final CustomAlertDialog dialog;
  private final View.OnClickListener listener;

  PositiveClickListener(CustomAlertDialog dialog, View.OnClickListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }

  public void onClick(View view) {
    // The listener must be non-null, because it is called directly.
    listener.onClick(view);
    dialog.dialog.dismiss();
  }
}
