/*
 * Listener for the default confirm button: it dismisses the wrapped dialog without calling any
 * caller callback.
 */
package com.zalsavik.smring.ui.custom;

import android.view.View;

class DismissClickListener
  implements View.OnClickListener
{
  final CustomAlertDialog dialog;

  DismissClickListener(CustomAlertDialog dialog)
  {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    this.dialog.dialog.dismiss();
  }
}
