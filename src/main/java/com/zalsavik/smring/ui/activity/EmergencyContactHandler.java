/*
 * Main-thread Handler for EmergencyContactActivity that runs the normal base dispatch first. Its
 * switch has only a default branch, so no message code leads to any further work.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 处理主线程消息的Handler
 */

class EmergencyContactHandler extends Handler {

    final EmergencyContactActivity activity;

    EmergencyContactHandler(final EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            default:
                break;
        }
    }
}
