/*
 * ContactCallback implementation bound to an EmergencyContactActivity; it declares no methods of
 * its own and only keeps that activity reference.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smring.ui.activity.adapter.base.ContactCallback;

/**
 * Adapter中的Listener
 */

class EmergencyContactAdapterListener
        implements ContactCallback {

    final EmergencyContactActivity activity;

    EmergencyContactAdapterListener(final EmergencyContactActivity activity) {
        this.activity = activity;
    }
}
