/*
 * Asks whether to install new ring firmware: onCreate reads the firmware path extra into a field,
 * then shows a dialog that neither back nor an outside tap can dismiss. The user must pick upgrade
 * or cancel, each handled by a listener given this activity.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

public class NewVersionFirmwareActivity extends BaseActivity {

    Context context;
    String firmwarePath = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_firmware;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // Stays null when the launching intent has no NewVersionPath extra.
        firmwarePath = intent.getStringExtra("NewVersionPath");
        CustomAlertDialog dialog = new CustomAlertDialog(context).build();
        dialog.setTitle(context.getString(R.string.dialog_firmware_version_title));
        dialog.setMessage(context.getString(R.string.find_new_version));
        dialog.setCancelable(false);
        dialog.setPositiveButton(context.getString(R.string.upgrade_now), new FirmwareInstallListener(this));
        dialog.setNegativeButton(context.getString(R.string.cancel), new FirmwareLaterListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
