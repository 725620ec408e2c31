/*
 * Main-thread Handler for HomeActivity with two message codes, handled after the base dispatch.
 * Code 0 checks whether notification listener access is granted and, if it is not, shows a yes/no
 * dialog whose buttons are HomeAllowListener and HomeDenyListener. Code 1 asks SmartRingManager
 * whether the ring is certified and passes the answer to refreshConnectionState.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalsavik.smring.R;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.DeviceUtils;

/**
 * 处理从Service获得的信息
 */

class HomeHandler extends Handler {

    final HomeActivity activity;

    HomeHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 0: {
                boolean notLookForAccess = !DeviceUtils.isNotificationListenerEnabled(HomeActivity.appContext);
                if (notLookForAccess) {
                    // Each code 0 message without access builds a new dialog into activity.dialog.
                    // Outside touches are disabled so the user must pick a button. When access is
                    // already enabled, nothing is shown.
                    activity.dialog = new CustomAlertDialog(HomeActivity.appContext).build();
                    activity.dialog.setTitle(HomeActivity.appContext.getString(R.string.hint));
                    activity.dialog.setMessage(HomeActivity.appContext.getString(R.string.home_notification_access_hint));
                    activity.dialog.setPositiveButton(HomeActivity.appContext.getString(R.string.yes), new HomeAllowListener(this));
                    activity.dialog.setNegativeButton(HomeActivity.appContext.getString(R.string.no), new HomeDenyListener(this));
                    activity.dialog.setCanceledOnTouchOutside(false);
                    activity.dialog.show();
                }
                break;
            }
            case 1: {
                SmartRingManager smartRingManager =
                        SmartRingManager.getInstance(activity.getApplicationContext());
                activity.refreshConnectionState(smartRingManager.isCertified());
                break;
            }
            default:
                break;
        }
    }
}
