/*
 * Splash screen. initViews reads the isFirstIn flag from first_pref, which is true when it was
 * never written, and copies it into VibrateLevel.isFirstIn. After three seconds it posts message
 * 1000 to its handler for a returning user or 1001 for a first launch. goHome and goGuide open the
 * home or guide screen and finish this one, so back does not return to the splash.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zalsavik.smring.R;
import com.zalsavik.smring.common.VibrateLevel;

/**
 * 先判断是否第一次进入系统，如果是先显示引导页否则直接进入首页
 */
public class LoadingActivity extends BaseActivity {

    private Handler handler = new LoadingHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    public void initViews() {
        checkFirstLaunch();
    }

    /**
     * 判断是否第一次启动程序
     */
    private void checkFirstLaunch() {
        SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
        VibrateLevel.isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (!VibrateLevel.isFirstIn) {
            handler.sendEmptyMessageDelayed(1000, 3000);
        } else {
            handler.sendEmptyMessageDelayed(1001, 3000);
        }
    }

    final void goHome() {
        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
        finish();
    }

    final void goGuide() {
        startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
        finish();
    }
}
