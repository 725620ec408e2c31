/*
 * Cancel button of the release-bond dialog; it holds a PersonCenterHandler reference and its
 * onClick does nothing.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * 取消释放设备Listener
 */

class PersonCenterReleaseCancelListener implements View.OnClickListener {

    final PersonCenterHandler handler;

    PersonCenterReleaseCancelListener(final PersonCenterHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
    }
}
