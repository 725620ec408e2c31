/*
 * Shows the download-failure dialog for the about screen. When a message with what 2 arrives while
 * a progress dialog exists, it dismisses that dialog and replaces it with a hint dialog, and the
 * dialog's yes button gets a listener that holds this handler.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

/**
 * Fail Dialog handler for the AboutActivity
 * 
 *
 */
class AboutDownloadFailHandler extends Handler{

    final AboutActivity activity;

    AboutDownloadFailHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so a message callback or handleMessage still sees the
        // message before the what 2 case below runs.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 2:
                if (activity.progressDialog!=null){
                    activity.progressDialog.dismiss();
                    activity.failDialog = new CustomAlertDialog(activity.context).build();
                    activity.failDialog.setTitle(activity.context.getString(R.string.hint));
                    activity.failDialog.setMessage(activity.context.getString(R.string.fail_download_newversion));
                    activity.failDialog.setPositiveButton(activity.context.getString(R.string.yes),new DownloadFailConfirmListener(this));
                    activity.failDialog.setCanceledOnTouchOutside(false);
                    activity.failDialog.show();
                }
                break;
        }
    }
}
