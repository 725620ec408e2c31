/*
 * AsyncTask that downloads the APK at filePath in the background while updating the activity's
 * progress dialog. It then dismisses the dialog and asks the activity to install the file. Whether
 * the task ends normally or is cancelled, the main-thread callback records the software check
 * date, dismisses the dialog and closes the screen.
 */
package com.zalsavik.smring.ui.activity;

import android.os.AsyncTask;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.update.AppUpdateManager;

import java.io.File;

/**
 * 下载并安装新版本软件
 */

class SoftwareDownloadTask extends AsyncTask<Void, Object, File> {

    final NewVersionSoftwareActivity activity;
    private final String filePath;

    SoftwareDownloadTask(final NewVersionSoftwareActivity activity, final String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    protected File downloadAndInstallApk(Void... args) {
        File file = null;
        try {
            file = AppUpdateManager.downloadApk(filePath, activity.progressDialog);
            activity.progressDialog.dismiss();
            activity.installApk(file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    protected void onDownloadFinished(File file) {
        SmartRing.getInstance(activity.context).updateSoftwareVersionCheckDate();
        activity.progressDialog.dismiss();
        activity.finish();
    }

    protected void onDownloadCancelled(File file) {
        SmartRing.getInstance(activity.context).updateSoftwareVersionCheckDate();
        activity.progressDialog.dismiss();
        activity.finish();
    }

    @Override
    protected File doInBackground(Void... params) {
        return downloadAndInstallApk(params);
    }

    @Override
    protected void onCancelled(File file) {
        onDownloadCancelled(file);
    }

    @Override
    protected void onPostExecute(File file) {
        onDownloadFinished(file);
    }
}
