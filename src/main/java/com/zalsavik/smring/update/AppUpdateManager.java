package com.zalsavik.smring.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * App updates: asks the update server for its newest app build and downloads it.
 */
public class AppUpdateManager {

    private static AppUpdateManager instance;
    private final Context context;

    private AppUpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppUpdateManager getInstance(Context context) {
        // A new application context (a restarted app) gets a new manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppUpdateManager(context);
        }
        return instance;
    }

    /**
     * Returns the address of an app build newer than the installed one, or null when there is none.
     */
    public String checkForUpdate() throws UpdateException {
        Properties latest = UpdateServer.latest(context, "app");
        if (latest == null) {
            return null;
        }
        try {
            int installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            return Integer.parseInt(latest.getProperty("version").trim()) > installed
                    ? latest.getProperty("url") : null;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            throw new UpdateException("cannot compare app versions", e);
        }
    }

    /**
     * Downloads the APK at url to external storage, showing the bytes received on the dialog.
     */
    public static File downloadApk(String url, final ProgressDialog progressDialog) throws UpdateException {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(Environment.getExternalStorageDirectory(), name == null ? "update.apk" : name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                UpdateServer.fetch(url, out, new UpdateServer.Progress() {
                    @Override
                    public void onProgress(int done, int total) {
                        if (total > 0) {
                            progressDialog.setMax(total);
                        }
                        progressDialog.setProgress(done);
                    }
                }, false);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new UpdateException("cannot write " + file, e);
        } catch (UpdateException e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
