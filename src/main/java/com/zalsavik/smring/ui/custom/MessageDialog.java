package com.zalsavik.smring.ui.custom;

import android.content.Context;

/**
 * The message dialog of the older screens: CustomAlertDialog under its older name, built with
 * builder().
 */
public class MessageDialog extends CustomAlertDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog builder() {
        build();
        return this;
    }
}
