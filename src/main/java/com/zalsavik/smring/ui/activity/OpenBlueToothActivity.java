/*
 * Asks the user to turn on Bluetooth. Tapping connect_blue while Bluetooth is off launches the
 * system enable request. When Bluetooth is on, it reads isFirstIn from first_pref (true when never
 * written), copies it into VibrateLevel.isFirstIn and posts message 1000 for a returning user or
 * 1001 for a first launch after one second. goToDeviceScan and goToConnection open their screens
 * and finish this one.
 */
package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalsavik.smring.R;
import com.zalsavik.smring.common.VibrateLevel;
import com.zalsavik.smring.util.DeviceUtils;

public class OpenBlueToothActivity extends BaseActivity implements OnClickListener {

    private Handler handler = new BluetoothHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_openbluetooth;
    }

    @Override
    public void initViews() {
        findViewById(R.id.connect_blue).setOnClickListener(this);
    }

    /**
     * 跳转到DeviceScanActivity
     */
    final void goToDeviceScan() {
        startActivity(new Intent(OpenBlueToothActivity.this, DeviceScanActivity.class));
        this.finish();
    }

    /**
     * 跳转到ConnectionActivity
     */
    final void goToConnection() {
        startActivity(new Intent(OpenBlueToothActivity.this, ConnectionActivity.class));
        this.finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.connect_blue:// 打开蓝牙后自动跳转
            if (!DeviceUtils.isBluetoothEnabled()) {
                // Started with startActivity rather than for a result, so this screen never sees
                // the outcome and the user has to tap again once Bluetooth is on.
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            } else {
                SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
                VibrateLevel.isFirstIn = preferences.getBoolean("isFirstIn", true);
                if (!VibrateLevel.isFirstIn) {
                    handler.sendEmptyMessageDelayed(1000, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1001, 1000);
                }
            }
        }
    }
}
