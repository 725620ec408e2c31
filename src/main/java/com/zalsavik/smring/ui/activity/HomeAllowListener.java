/*
 * Positive button of the notification-access dialog. Each click opens the system notification
 * listener settings through DeviceUtils, using HomeActivity's static application context.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.util.DeviceUtils;

/**
 * 接受Notification Access请求的Listener
 */

class HomeAllowListener implements View.OnClickListener {

    final HomeHandler handler;

    HomeAllowListener(final HomeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        DeviceUtils.openNotificationListenerSettings(HomeActivity.appContext);
    }
}
