/*
 * Background thread for an app update. It downloads the APK while reporting to the activity's
 * progress dialog, waits three seconds, installs the file and dismisses the dialog. Any exception
 * posts code 2 to the activity's handler.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Message;

import com.zalsavik.smring.update.AppUpdateManager;

import java.io.File;

/**
 * 下载线程.
 */
class DownloadThread extends Thread {
	private final String url;
	final AboutActivity aboutActivity;

	DownloadThread(final AboutActivity aboutActivity, final String url) {
		this.aboutActivity = aboutActivity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			final File file = AppUpdateManager.downloadApk(this.url, this.aboutActivity.progressDialog);
			// A 3000 ms pause runs between the download finishing and the install starting.
			sleep(3000);
			this.aboutActivity.installApk(file);
			this.aboutActivity.progressDialog.dismiss();
		} catch (Exception e) {
			final Message message = new Message();
			message.what = 2;
			this.aboutActivity.handler.sendMessage(message);
			e.printStackTrace();
		}
	}
}
