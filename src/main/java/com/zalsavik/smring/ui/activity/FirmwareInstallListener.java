/*
 * Handles the install-now button for new firmware. It opens OTAUpdateActivity with the firmware
 * path under the extra "NewVersionPath", records the firmware check date and closes the prompt.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.view.View;

import com.zalsavik.smring.beans.SmartRing;

/**
 * 立刻更新Listener
 */

class FirmwareInstallListener implements View.OnClickListener {

    final NewVersionFirmwareActivity activity;

    FirmwareInstallListener(final NewVersionFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.context, OTAUpdateActivity.class);
        intent.putExtra("NewVersionPath", activity.firmwarePath);
        activity.startActivity(intent);
        // This button and the later button both store the firmware check date before the prompt
        // closes.
        SmartRing.getInstance(activity.context).updateFirmwareVersionCheckDate();
        activity.finish();
    }
}
