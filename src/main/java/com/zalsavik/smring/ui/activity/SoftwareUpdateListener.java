/*
 * Handles the update-now button. It starts the APK download for the activity's newVersionPath and
 * records the software check date, without closing the prompt itself.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.beans.SmartRing;

/**
 * 立刻更新Listener
 */

class SoftwareUpdateListener implements View.OnClickListener {

    final NewVersionSoftwareActivity activity;

    SoftwareUpdateListener(final NewVersionSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.downloadApk(activity.newVersionPath);
        SmartRing.getInstance(activity.context).updateSoftwareVersionCheckDate();
    }
}
