/*
 * Offers an app update. Each onResume reads the download path from the intent, ensures storage
 * write permission, and shows one dialog: an upgrade prompt when the network is up, or a notice
 * with only a confirm button when it is not. downloadApk shows a blocking horizontal progress
 * dialog and starts SoftwareDownloadTask with the path. installApk hands a downloaded package file
 * to the system installer through a view intent, and the dialog listeners receive this activity.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.DeviceUtils;

import java.io.File;

public class NewVersionSoftwareActivity extends BaseActivity {

    private final String TAG = NewVersionSoftwareActivity.class.getSimpleName();
    Context context;
    String newVersionPath = null;
    ProgressDialog progressDialog;
    /**
     * Built once per instance; the null checks in onResume keep later resumes from stacking a
     * second dialog.
     */
    private CustomAlertDialog dialog = null;

    @SuppressLint("NewApi")
    private boolean checkStoragePermission(){
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                //申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_software;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Storage permission Checking
        if (requestCode == 11) {
            //如果用户授予了相应的权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "PERMISSION GRANTED");
            } else {
                //用户拒绝了相应权限
                Log.d(TAG, "PERMISSION DENIED");
                // Without storage there is no download; staying would ask again at each resume.
                finish();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Re-read on every resume, so the field matches the current intent.
        newVersionPath = intent.getStringExtra("NewVersionPath");
        if(checkStoragePermission()) {
            if (DeviceUtils.isNetworkConnected(this)) {
                //show software version alert dialog
                if (dialog == null) {
                    dialog = new CustomAlertDialog(context).build();
                    dialog.setTitle(context.getString(R.string.dialog_software_version_title));
                    dialog.setMessage(context.getString(R.string.find_new_version));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(context.getString(R.string.upgrade_now), new SoftwareUpdateListener(this));
                    dialog.setNegativeButton(context.getString(R.string.cancel), new SoftwareLaterListener(this));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

            } else {
                //show no network alert dialog
                if (dialog == null) {
                    dialog = new CustomAlertDialog(context).build();
                    dialog.setTitle(getString(R.string.software_version_title));
                    dialog.setMessage(getString(R.string.no_network));
                    dialog.setNegativeButton(getString(R.string.confirm), new SoftwareEmptyClickListener(this));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }

    }

    /**
     * ACTION_VIEW with the package-archive MIME type opens the system installer for the file URI.
     */
    protected void installApk(File file){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        this.startActivity(intent);
    }

    /**
     * The progress dialog cannot be cancelled and is kept in a field; the task receives this
     * activity and the path.
     */
    protected void downloadApk(final String filepath){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final SoftwareDownloadTask task  = new SoftwareDownloadTask(this, filepath);
        task.execute();
    }

}
