/*
 * Handles the later button for a new app version: it closes the prompt and records the software
 * check date. finish only schedules the closing, so the date update still runs afterwards.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.beans.SmartRing;

/**
 * 稍后更新Listener
 */

class SoftwareLaterListener implements View.OnClickListener {

    final NewVersionSoftwareActivity activity;

    SoftwareLaterListener(final NewVersionSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        SmartRing.getInstance(activity.context).updateSoftwareVersionCheckDate();
    }
}
