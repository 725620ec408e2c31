package com.zalsavik.smring.ui.custom;

import android.view.View;

/**
 * Runs the caller's non-null listener, then dismisses, so the callback sees the dialog still open.
 */
class PositiveClickListener
  implements View.OnClickListener
{
  final CustomAlertDialog dialog;
  private final View.OnClickListener listener;

  PositiveClickListener(CustomAlertDialog paramCustomAlertDialog, View.OnClickListener paramOnClickListener)
  {
    dialog = paramCustomAlertDialog;
    listener = paramOnClickListener;
  }

  public void onClick(View paramView) {
    listener.onClick(paramView);
    dialog.dialog.dismiss();
  }
}
