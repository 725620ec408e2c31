/*
 * Callback that is told the new on/off state after a toggle.
 */
package com.zalsavik.smring.ui.custom;

public abstract interface OnToggleListener
{
  public abstract void onToggle(boolean on);
}
