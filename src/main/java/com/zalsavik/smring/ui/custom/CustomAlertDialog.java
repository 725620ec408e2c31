package com.zalsavik.smring.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;

/**
 * Builder-style dialog. Call build() before any setter, because the setters write to views that
 * build() creates. Visibility is only decided in show().
 */
public class CustomAlertDialog
{
  private boolean hasMessage = false;
  private boolean hasNegative = false;
  private boolean hasPositive = false;
  private boolean hasTitle = false;
  Dialog dialog;
  private Display display;
  private Context context;
  private TextView messageView;
  private Button negativeButton;
  private Button positiveButton;
  private TextView titleView;
  private ImageView divider;
  private LinearLayout container;

  public CustomAlertDialog(Context paramContext) {
    this.context = paramContext;
    // "window" is the Context.WINDOW_SERVICE name.
    WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
    this.display = localWindowManager.getDefaultDisplay();
  }

  /**
   * Runs at show time from the has* flags. With no title and no message, the title shows a default
   * hint. With no button, a single confirm button appears that only dismisses.
   */
  private void setLayout()
  {
    if ((!this.hasTitle) && (!this.hasMessage)) {
      this.titleView.setText(this.context.getString(R.string.hint));
      this.titleView.setVisibility(0);
    }
    if (this.hasTitle)
    {
      this.titleView.setVisibility(0);
    }
    if (this.hasMessage)
    {
      this.messageView.setVisibility(0);
    }
    if ((!this.hasPositive) && (!this.hasNegative)) {
      this.positiveButton.setText(this.context.getString(R.string.confirm));
      this.positiveButton.setVisibility(0);
      this.positiveButton.setBackgroundResource(R.drawable.customalertdialog_single_selector);
      this.positiveButton.setOnClickListener(new DismissClickListener(this));
    }
    // With two buttons, they get left and right backgrounds and the divider between them is shown.
    if ((this.hasPositive) && (this.hasNegative))
    {
      this.positiveButton.setVisibility(0);
      this.positiveButton.setBackgroundResource(R.drawable.customalertdialog_right_selector);
      this.negativeButton.setVisibility(0);
      this.negativeButton.setBackgroundResource(R.drawable.customalertdialog_left_selector);
      this.divider.setVisibility(0);
    }
    if ((this.hasPositive) && (!this.hasNegative))
    {
      this.positiveButton.setVisibility(0);
      this.positiveButton.setBackgroundResource(R.drawable.customalertdialog_single_selector);
    }
    if ((!this.hasPositive) && (this.hasNegative))
    {
      this.negativeButton.setVisibility(0);
      this.negativeButton.setBackgroundResource(R.drawable.customalertdialog_single_selector);
    }
  }

  public CustomAlertDialog build()
  {
    View localView = LayoutInflater.from(this.context).inflate(R.layout.custom_alertdialog, null);
    localView.setMinimumWidth(this.display.getWidth());

    this.container = ((LinearLayout)localView.findViewById(R.id.lLayout_bg));

    this.titleView = ((TextView)localView.findViewById(R.id.txt_title));
    // 8 is View.GONE. Every part starts hidden, and setLayout() turns the needed ones VISIBLE (0).
    this.titleView.setVisibility(8);

    this.messageView = ((TextView)localView.findViewById(R.id.txt_msg));
    this.messageView.setVisibility(8);

    this.negativeButton = ((Button)localView.findViewById(R.id.btn_neg));
    this.negativeButton.setVisibility(8);

    this.positiveButton = ((Button)localView.findViewById(R.id.btn_pos));
    this.positiveButton.setVisibility(8);

    this.divider = ((ImageView)localView.findViewById(R.id.img_line));
    this.divider.setVisibility(8);

    this.dialog = new Dialog(this.context, R.style.CustomAlertDialogStyle);
    this.dialog.setContentView(localView);

    Window localWindow = this.dialog.getWindow();
    // 17 is Gravity.CENTER. The zero x/y offsets keep the dialog centred.
    localWindow.setGravity(17);

    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localLayoutParams.x = 0;
    localLayoutParams.y = 0;

    localWindow.setAttributes(localLayoutParams);

    // Width is 85% of the display, e.g. 1080 px gives 918 px. -2 is WRAP_CONTENT for the height.
    this.container.setLayoutParams(new FrameLayout.LayoutParams((int)(0.85D * this.display.getWidth()), -2));
    
    return this;
  }

  public CustomAlertDialog setTitle(String paramString)
  {
    this.hasTitle = true;
    this.titleView.setText(paramString);
    return this;
  }

  public CustomAlertDialog setPositiveButton(String paramString, View.OnClickListener paramOnClickListener)
  {
    this.hasPositive = true;
    // Only an empty string falls back to the default text. null is passed to setText unchanged.
    if ("".equals(paramString)) {
      this.positiveButton.setText(this.context.getString(R.string.confirm));
    }
    else this.positiveButton.setText(paramString);

    // The wrapper runs the caller's listener first, then dismisses.
    this.positiveButton.setOnClickListener(new PositiveClickListener(this, paramOnClickListener));
    return this;
  }

  public CustomAlertDialog setCancelable(boolean paramBoolean)
  {
    // Requires build() first, since dialog is created there.
    this.dialog.setCancelable(paramBoolean);
    return this;
  }

  public CustomAlertDialog setMessage(String msg) {
    this.hasMessage = true;
    this.messageView.setText(msg);
    return this;
  }

  public CustomAlertDialog setNegativeButton(String text, View.OnClickListener negativeListener)
  {
    this.hasNegative = true;
    // Same fallback rule as the positive button, using the cancel text.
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
   * Does nothing if build() was never called. Setters called after show() take effect on the next
   * show().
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
