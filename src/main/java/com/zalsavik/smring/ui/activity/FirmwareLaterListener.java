/*
 * Handles the later button for new firmware. It records the firmware version check date in the
 * ring data and closes the prompt without starting an update.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.beans.SmartRing;

/**
 * 稍后更新Listener
 */

class FirmwareLaterListener implements View.OnClickListener {

    final NewVersionFirmwareActivity activity;

    FirmwareLaterListener(final NewVersionFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 更新Firmware版本检查时间
        SmartRing.getInstance(activity.context).updateFirmwareVersionCheckDate();
        activity.finish();
    }
}
