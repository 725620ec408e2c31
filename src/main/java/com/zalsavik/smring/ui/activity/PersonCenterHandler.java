/*
 * Main-thread Handler for PersonCenterActivity that, on message 6, builds and shows the
 * release-bond confirmation dialog. Confirm is wired to PersonCenterReleaseConfirmListener and
 * cancel to PersonCenterReleaseCancelListener. Each listener is given this handler so it can reach
 * the activity. Other codes get only the base dispatch.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

/**
 * 处理从Service获得的信息
 */

class PersonCenterHandler extends Handler {

    final PersonCenterActivity activity;

    PersonCenterHandler(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 6: {
                // Each code 6 message builds a fresh dialog into activity.dialog. Outside touches
                // are disabled, so one of the two buttons must be pressed.
                activity.dialog = new CustomAlertDialog(activity.context).build();
                activity.dialog.setTitle(activity.context.getString(R.string.release_bond));
                activity.dialog.setMessage(activity.context.getString(R.string.confirm_release_bond));
                activity.dialog.setPositiveButton(activity.context.getString(R.string.confirm),
                        new PersonCenterReleaseConfirmListener(this));
                activity.dialog.setNegativeButton(activity.context.getString(R.string.cancel),
                        new PersonCenterReleaseCancelListener(this));
                activity.dialog.setCanceledOnTouchOutside(false);
                activity.dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
