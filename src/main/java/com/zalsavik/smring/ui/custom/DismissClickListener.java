package com.zalsavik.smring.ui.custom;

import android.view.View;

/**
 * Used for the default confirm button: it dismisses without any callback.
 */
class DismissClickListener
  implements View.OnClickListener
{
  final CustomAlertDialog dialog;

  DismissClickListener(CustomAlertDialog paramCustomAlertDialog)
  {
    this.dialog = paramCustomAlertDialog;
  }

  public void onClick(View paramView) {
    this.dialog.dialog.dismiss();
  }
}
