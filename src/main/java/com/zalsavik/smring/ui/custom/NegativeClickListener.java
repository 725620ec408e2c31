package com.zalsavik.smring.ui.custom;

import android.view.View;

/**
 * Runs the caller's non-null listener, then dismisses, so the callback sees the dialog still open.
 */
class NegativeClickListener
  implements View.OnClickListener
{
  final CustomAlertDialog dialog;
  private final View.OnClickListener listener;

  NegativeClickListener(CustomAlertDialog paramCustomAlertDialog, View.OnClickListener paramOnClickListener)
  {
    this.dialog = paramCustomAlertDialog;
    this.listener = paramOnClickListener;
  }

  public void onClick(View paramView) {
    this.listener.onClick(paramView);
    this.dialog.dialog.dismiss();
  }
}
