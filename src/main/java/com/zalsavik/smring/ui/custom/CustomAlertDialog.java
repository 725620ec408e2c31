/*
 * Builds a centred dialog from an inflated layout holding a title, message, two buttons and a
 * divider. The constructor only reads the default display. build() must run before any setter,
 * because it creates the dialog and looks up every view the setters write to. Setters record which
 * parts were given in the has* flags, and show() passes those flags to setLayout(), which reveals
 * the chosen parts and fills in defaults before the dialog appears. Each button wraps the caller's
 * listener so that a click also dismisses the dialog.
 */
package com.zalsavik.smring.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;

public class CustomAlertDialog
{
  /**
   * Set only by the matching setters and never cleared; setLayout() reads them to decide which
   * parts to reveal.
   */
  private boolean hasMessage = false;
  private boolean hasNegative = false;
  private boolean hasPositive = false;
  private boolean hasTitle = false;
  /**
   * Package-visible so the click listeners can dismiss it; null until build() runs.
   */
  Dialog dialog;
  private Display display;
  private Context context;
  private TextView messageView;
  private Button negativeButton;
  private Button positiveButton;
  private TextView titleView;
  private ImageView divider;
  private LinearLayout container;

  public CustomAlertDialog(Context context) {
    this.context = context;
    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    this.display = windowManager.getDefaultDisplay();
  }

  /**
   * Only makes views visible and never hides one, so it relies on build() having hidden them all.
   * With neither title nor message, the title shows the hint string. With no buttons, the positive
   * button shows the confirm string and only dismisses. Two buttons get left and right backgrounds
   * plus the divider between them; a single button gets the single-button background.
   */
  private void setLayout()
  {
    if ((!this.hasTitle) && (!this.hasMessage)) {
      this.titleView.setText(this.context.getString(R.string.hint));
      this.titleView.setVisibility(View.VISIBLE);
    }
    if (this.hasTitle)
    {
      this.titleView.setVisibility(View.VISIBLE);
    }
    if (this.hasMessage)
    {
      this.messageView.setVisibility(View.VISIBLE);
    }
    if ((!this.hasPositive) && (!this.hasNegative)) {
      this.positiveButton.setText(this.context.getString(R.string.confirm));
      this.positiveButton.setVisibility(View.VISIBLE);
      this.positiveButton.setBackgroundResource(R.drawable.customalertdialog_single_selector);
      this.positiveButton.setOnClickListener(new DismissClickListener(this));
    }
    if ((this.hasPositive) && (this.hasNegative))
    {
      this.positiveButton.setVisibility(View.VISIBLE);
      this.positiveButton.setBackgroundResource(R.drawable.customalertdialog_right_selector);
      this.negativeButton.setVisibility(View.VISIBLE);
      this.negativeButton.setBackgroundResource(R.drawable.customalertdialog_left_selector);
      this.divider.setVisibility(View.VISIBLE);
    }
    if ((this.hasPositive) && (!this.hasNegative))
    {
      this.positiveButton.setVisibility(View.VISIBLE);
      this.positiveButton.setBackgroundResource(R.drawable.customalertdialog_single_selector);
    }
    if ((!this.hasPositive) && (this.hasNegative))
    {
      this.negativeButton.setVisibility(View.VISIBLE);
      this.negativeButton.setBackgroundResource(R.drawable.customalertdialog_single_selector);
    }
  }

  public CustomAlertDialog build()
  {
    View view = LayoutInflater.from(this.context).inflate(R.layout.custom_alertdialog, null);
    // The minimum width is the full display width; the inner container is narrowed to 85% further
    // down.
    view.setMinimumWidth(this.display.getWidth());

    this.container = ((LinearLayout)view.findViewById(R.id.lLayout_bg));

    this.titleView = ((TextView)view.findViewById(R.id.txt_title));
    // Every part starts hidden, and setLayout() makes the needed ones visible.
    this.titleView.setVisibility(View.GONE);

    this.messageView = ((TextView)view.findViewById(R.id.txt_msg));
    this.messageView.setVisibility(View.GONE);

    this.negativeButton = ((Button)view.findViewById(R.id.btn_neg));
    this.negativeButton.setVisibility(View.GONE);

    this.positiveButton = ((Button)view.findViewById(R.id.btn_pos));
    this.positiveButton.setVisibility(View.GONE);

    this.divider = ((ImageView)view.findViewById(R.id.img_line));
    this.divider.setVisibility(View.GONE);

    // Each call creates a fresh Dialog and looks up fresh views, but the has* flags are not reset.
    this.dialog = new Dialog(this.context, R.style.CustomAlertDialogStyle);
    this.dialog.setContentView(view);

    Window window = this.dialog.getWindow();
    // The zero x/y offsets keep the dialog centred.
    window.setGravity(Gravity.CENTER);

    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.x = 0;
    layoutParams.y = 0;

    window.setAttributes(layoutParams);

    // Width is 85% of the display, e.g. 1080 px gives 918 px.
    this.container.setLayoutParams(new FrameLayout.LayoutParams((int)(0.85D * this.display.getWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));
    
    return this;
  }

  public CustomAlertDialog setTitle(String title)
  {
    this.hasTitle = true;
    this.titleView.setText(title);
    return this;
  }

  /**
   * An empty text falls back to the confirm string. The listener is wrapped so that it runs before
   * the dialog is dismissed.
   */
  public CustomAlertDialog setPositiveButton(String text, View.OnClickListener positiveListener)
  {
    this.hasPositive = true;
    if ("".equals(text)) {
      this.positiveButton.setText(this.context.getString(R.string.confirm));
    }
    else this.positiveButton.setText(text);

    this.positiveButton.setOnClickListener(new PositiveClickListener(this, positiveListener));
    return this;
  }

  /**
   * Needs build() first, because dialog is null before it.
   */
  public CustomAlertDialog setCancelable(boolean cancelable)
  {
    this.dialog.setCancelable(cancelable);
    return this;
  }

  public CustomAlertDialog setMessage(String msg) {
    this.hasMessage = true;
    this.messageView.setText(msg);
    return this;
  }

  /**
   * Works like setPositiveButton, with the cancel string as the fallback for empty text.
   */
  public CustomAlertDialog setNegativeButton(String text, View.OnClickListener negativeListener)
  {
    this.hasNegative = true;
    if ("".equals(text)) {
      this.negativeButton.setText(this.context.getString(R.string.cancel));
    }
    else {
      this.negativeButton.setText(text);
    }
    this.negativeButton.setOnClickListener(new NegativeClickListener(this, negativeListener));
    return this;
  }

  public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
    this.dialog.setCanceledOnTouchOutside(cancel);
    return this;
  }

  /**
   * Does nothing if build() was never called; otherwise it lays out the parts from the flags set
   * so far and shows the dialog.
   */
  public void show() {
    if (this.dialog != null) {
      setLayout();
      this.dialog.show();
    }
  }

  public void dismiss() {
    if (this.dialog != null)
      this.dialog.dismiss();
  }
}
