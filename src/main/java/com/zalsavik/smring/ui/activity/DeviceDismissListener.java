/*
 * Click listener that holds a DeviceActivity reference and has an empty onClick, so a click
 * changes nothing.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * 点击后不作响应的Listener
 */

class DeviceDismissListener implements View.OnClickListener {

    final DeviceActivity activity;

    DeviceDismissListener(final DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
