/*
 * Shows one custom alert dialog whose title and message come from the launching intent's "Title"
 * and "Text" extras, with a single acknowledgement button handled by DialogCloseListener.
 */
package com.zalsavik.smring.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

public class DialogActivity extends Activity
{
    
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // getStringExtra returns null for an absent extra, and that null is passed to the dialog
        // as it is.
        String title = getIntent().getStringExtra("Title");
        String text = getIntent().getStringExtra("Text");
        CustomAlertDialog dialog;
        dialog = new CustomAlertDialog(context).build();
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setPositiveButton(getString(R.string.i_know), new DialogCloseListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
