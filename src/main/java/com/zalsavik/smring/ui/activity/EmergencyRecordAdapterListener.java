/*
 * EmergencyRecordCallback implementation bound to an EmergencyRecordActivity; it declares no
 * methods of its own and only keeps that activity reference.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.ui.activity.adapter.base.EmergencyRecordCallback;

/**
 * Adapter中用到的Listener
 */

class EmergencyRecordAdapterListener
        implements EmergencyRecordCallback {

    final EmergencyRecordActivity activity;

    EmergencyRecordAdapterListener(final EmergencyRecordActivity activity) {
        this.activity = activity;
    }
}
