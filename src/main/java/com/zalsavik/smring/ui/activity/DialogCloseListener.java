/*
 * Click listener that closes the DialogActivity it was built with by calling finish on each click.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * "退出" Listener
 */

class DialogCloseListener implements View.OnClickListener {

    final DialogActivity activity;

    DialogCloseListener(final DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
