/*
 * Runnable that, when run, makes the owning content-choose view's radio group check the button
 * with id 0.
 */
package com.zalsavik.smring.ui.custom;

class ContentChooseCheckRunnable
  implements Runnable
{
  final ContentChooseView contentChooseView;

  ContentChooseCheckRunnable(ContentChooseView contentChooseView)
  {
    this.contentChooseView = contentChooseView;
  }

  public void run()
  {
    this.contentChooseView.radioGroup.check(0);
  }
}
