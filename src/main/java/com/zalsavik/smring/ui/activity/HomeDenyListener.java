/*
 * Negative button of the notification-access dialog; it holds a HomeHandler reference and its
 * onClick does nothing.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * 拒绝Notification Access请求的Listener
 */

class HomeDenyListener implements View.OnClickListener {

    final HomeHandler handler;

    HomeDenyListener(final HomeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
    }
}
