/*
 * Callback pair for a dialog's confirm click and its cancellation.
 */
package com.zalsavik.smring.ui.custom;

public abstract interface OnDialogActionListener
{
  public abstract void onClick();

  public abstract void onCancel();
}
