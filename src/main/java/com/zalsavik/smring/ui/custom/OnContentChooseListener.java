/*
 * Callback that receives the content-choose view and the chosen position.
 */
package com.zalsavik.smring.ui.custom;

public abstract interface OnContentChooseListener
{
  public abstract void onContentChoose(ContentChooseView view, int position);
}
