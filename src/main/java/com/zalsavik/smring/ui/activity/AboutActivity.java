/*
 * Shows the app's own version and the ring's firmware version, and offers an upgrade for each.
 * onResume asks the ring for its software and hardware revisions and registers a receiver for five
 * device broadcasts, which onPause unregisters. It then fills the version labels and, when online,
 * asks SmartRingManager whether a newer app or firmware build exists, showing a "new" marker for
 * each one found. Tapping a row or marker repeats the check and shows the shared alertDialog,
 * which either offers the upgrade through listener classes given the found path or says the
 * version is current. downloadApk and installApk take the app upgrade through a progress dialog, a
 * download thread and the system installer.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.CommandModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.DeviceUtils;

import java.io.File;

@SuppressLint("NewApi")
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = AboutActivity.class.getSimpleName();

    private TextView softwareVersionView;
    private TextView firmwareVersionView;
    private TextView softwareNewView, firmwareNewView;

    ProgressDialog progressDialog;
    Context context;
    private CommandModule commandModule;
    private SmartRing smartRing;
    /**
     * One dialog instance, built on first need and reused by every prompt in onClick and onResume,
     * so each use sets its own title and message before show().
     */
    CustomAlertDialog alertDialog = null;
    CustomAlertDialog failDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new AboutDownloadFailHandler(this);

    // 监听APP安装包更新版本,固件更新的广播
    private BroadcastReceiver receiver = new AboutReceiver(this);

    /*
	 * 通过包名获取应用程序的版本号
	 */
    private String getAppVersion() {
        // Starts as the empty string, so a missing package or a null PackageInfo yields "" rather
        // than null, and the label in onResume then shows an empty version.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi != null ? pi.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

	/*
     * 提示软件更新服务器上最新的版本
	 */

    private void checkSoftwareUpdate() {
        // On Android 6.0 or later without storage write permission, checkStoragePermission starts
        // a request and returns false, so the app check is skipped on this pass and the marker
        // stays hidden until a later onResume runs it again.
        if (checkStoragePermission()) {
            try {
                String path = SmartRingManager.getInstance(context)
                        .checkAppUpdate();
                // checkAppUpdate gives the path of a newer build or null; only a non-null path
                // reveals the marker, and nothing here hides it again once shown, since only
                // initViews sets it to GONE.
                if (path != null) {
                    Log.d(TAG, "NEW APP FOUND AT: " + path);
                    softwareNewView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 提示固件更新服务器上最新的版本
	 */
    private void checkFirmwareUpdate() {
        try {
            // Compares against the hardware and software versions SmartRing holds at this moment;
            // a non-null path means a newer firmware was found.
            String path = SmartRingManager.getInstance(context)
                    .checkFirmwareUpdate(SmartRing.getInstance(context).getHwVersion(),
                            SmartRing.getInstance(context).getSwVersion());
            if (path != null) {
                Log.d(TAG, "NEW FIRMWARE FOUND AT: " + path);
                firmwareNewView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 把安装包下载，然后提示安装的方法
	 */
    protected void downloadApk(String path) {
        // A new horizontal, non-cancelable progress dialog is kept in the field so it stays
        // reachable after this method returns; the user cannot dismiss it, so closing it is left
        // to code outside this method.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getResources().getString(
                R.string.downloading_update));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 在子线程中下载安装包
        new DownloadThread(this, path).start();
    }

    /*
     * 安装apk
	 */
    protected void installApk(File file) {
        // Hands the file to whatever activity handles the APK MIME type, through ACTION_VIEW with
        // a file Uri built by Uri.fromFile.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true below Android 6.0, where the permission is granted at install time, and when it
     * is already granted; otherwise it starts a request with code 11 and returns false without
     * waiting for the answer.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        // Must be set first, because the update checks, onClick and the dialogs all reach managers
        // and resources through context.
        context = this;
        smartRing = SmartRing.getInstance(this);
        ((TextView) findViewById(R.id.header).findViewById(R.id.tv))
                .setText(R.string.about);
        softwareVersionView = (TextView) findViewById(R.id.software_tv);
        firmwareVersionView = (TextView) findViewById(R.id.fireware_tv);
        softwareNewView = (TextView) findViewById(R.id.software_new_tv);
        // Both markers start hidden and become visible only through the update checks.
        softwareNewView.setVisibility(View.GONE);
        softwareNewView.setOnClickListener(this);
        firmwareNewView = (TextView) findViewById(R.id.firmware_new_tv);
        firmwareNewView.setVisibility(View.GONE);
        firmwareNewView.setOnClickListener(this);
        findViewById(R.id.fireware_rlay).setOnClickListener(this);
        findViewById(R.id.software_rlay).setOnClickListener(this);
        findViewById(R.id.user_manual).setOnClickListener(this);

        // Requests the software and then the hardware revision, 100 ms apart; a
        // SmartDeviceException from the first read skips the second, and so does an interrupted
        // sleep.
        try {
            commandModule = CommandModule.getInstance(this);
            commandModule.readSoftwareRevision();
            Thread.sleep(100);
            commandModule.readHardwareRevision();
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty case falls through, so the row and the marker act the same.
            case R.id.software_rlay:

            case R.id.software_new_tv:
                // Checks again on every tap instead of relying on the marker, so tapping the row
                // works while the marker is hidden, and this path skips the storage permission
                // check used by checkSoftwareUpdate.
                String path = SmartRingManager.getInstance(context)
                        .checkAppUpdate();
                if (path != null) {
                    if (alertDialog == null)
                        alertDialog = new CustomAlertDialog(context).build();
                    alertDialog.setTitle(context
                            .getString(R.string.dialog_software_version_title));
                    alertDialog.setMessage(context
                            .getString(R.string.find_new_version));
                    alertDialog.setPositiveButton(
                            context.getString(R.string.upgrade_now),
                            new SoftwareUpgradeListener(this, path));
                    alertDialog.setNegativeButton(context.getString(R.string.cancel),
                            new SoftwareCancelListener(this));
                    alertDialog.show();
                } else {
                    if (alertDialog == null)
                        alertDialog = new CustomAlertDialog(context).build();
                    alertDialog.setTitle(context
                            .getString(R.string.dialog_software_version_title));
                    alertDialog.setMessage(context
                            .getString(R.string.dialog_software_version_desc));
                    alertDialog.setPositiveButton(
                            context.getString(R.string.dialog_firmware_version_ok),
                            new SoftwareConfirmListener(this));
                    // A touch outside this up-to-date notice does not close it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
                break;

            case R.id.fireware_rlay:
            case R.id.firmware_new_tv:
                // Uses the same SmartRing versions as checkFirmwareUpdate; a non-null patch path
                // is handed to FirmwareUpgradeListener.
                String patch = SmartRingManager.getInstance(context)
                        .checkFirmwareUpdate(SmartRing
                                        .getInstance(context).getHwVersion(),
                                SmartRing.getInstance(context).getSwVersion());
                if (patch != null) {
                    Log.d(TAG, "NEW FIRMWARE FOUND AT: " + patch);
                    if (alertDialog == null)
                        alertDialog = new CustomAlertDialog(context).build();
                    alertDialog.setTitle(context
                            .getString(R.string.dialog_firmware_version_title));
                    alertDialog.setMessage(context
                            .getString(R.string.find_new_version));
                    alertDialog.setPositiveButton(
                            context.getString(R.string.upgrade_now),
                            new FirmwareUpgradeListener(this, patch));
                    alertDialog.setNegativeButton(context.getString(R.string.cancel),
                            new FirmwareCancelListener(this));
                    alertDialog.show();

                }
                else {
                    if (alertDialog == null)
                        alertDialog = new CustomAlertDialog(context).build();
                    alertDialog.setTitle(context
                            .getString(R.string.dialog_firmware_version_title));
                    alertDialog.setMessage(context
                            .getString(R.string.dialog_firmware_version_desc));
                    alertDialog.setPositiveButton(
                            context.getString(R.string.dialog_firmware_version_ok),
                            new FirmwareConfirmListener(this));
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
                break;
            case R.id.user_manual:
                Intent intent = new Intent();
                intent.setClass(context, ManualActivity.class);
                // SINGLE_TOP reuses ManualActivity if it is already on top instead of stacking a
                // second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Pairs with registerReceiver in onResume; the two calls must stay balanced because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the revision reads from initViews on every resume, so the versions are requested
        // again after returning to this screen.
        try {
            commandModule = CommandModule.getInstance(this);
            commandModule.readSoftwareRevision();
            Thread.sleep(100);
            commandModule.readHardwareRevision();
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Covers version updates, update completion, disconnection, certification and user click
        // events from the ring; what each one does is in AboutReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_VERSION_UPDATED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_UPDATE_COMPLETED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT");
        registerReceiver(receiver, intentFilter);

        softwareVersionView.setText(String.format(
                getResources().getString(R.string.software_ver),
                getAppVersion()));


        // The firmware label is only filled once SmartRing holds a non-empty software version;
        // otherwise it keeps the text it already had.
        if (!TextUtils.isEmpty(SmartRing.getInstance(context).getSwVersion())) {
            firmwareVersionView.setText(String.format(
                    getResources().getString(R.string.firmware_ver),
                    smartRing.getSwVersion()));
        }

        // Update checks run only with a network connection; offline, the shared dialog shows a
        // no-network hint that a touch outside cannot dismiss.
        if (DeviceUtils.isNetworkConnected(this)) {
            checkSoftwareUpdate();
            checkFirmwareUpdate();
        } else {
            if (alertDialog == null)
                alertDialog = new CustomAlertDialog(context).build();
            alertDialog.setTitle(getString(R.string.hint));
            alertDialog.setMessage(getString(R.string.no_network));
            alertDialog.setNegativeButton(getString(R.string.confirm),
                    new NoNetworkConfirmListener(this));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

}
