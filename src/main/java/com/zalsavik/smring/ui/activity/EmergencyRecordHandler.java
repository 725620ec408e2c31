/*
 * Main-thread Handler for EmergencyRecordActivity that runs the normal base dispatch first. Its
 * switch has only a default branch, so no message code leads to any further work.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理的Handler
 */

class EmergencyRecordHandler extends Handler {

    final EmergencyRecordActivity activity;

    EmergencyRecordHandler(final EmergencyRecordActivity activity) {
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
