/*
 * Device scan screen with the home header background and no back button. About one second after
 * initViews it posts message 1000 to its handler; both first-launch branches post the same
 * message. Tapping the bottom hint opens the home screen. saveFirstLaunch stores the current
 * first-launch flag under isFirstIn in first_pref, the same file and key that LoadingActivity and
 * OpenBlueToothActivity read.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.device.FirstLaunchState;

public class DeviceScanActivity extends BaseActivity implements OnClickListener{

	ImageView scanImage;
	private Handler handler = new DeviceScanHandler(this);
	/**
	 * Has to match the literal first_pref used by the other activities, or they will not see the
	 * stored flag.
	 */
	public final String prefName = "first_pref";
	private FirstLaunchState firstLaunchState;

	@Override
	public int getLayoutId() {
		return R.layout.activity_devicescan;
	}

	@Override
	public void initViews() {
		setTitle(R.string.devicescan);
		findViewById(R.id.header).setBackgroundResource(R.drawable.bg_home_header);
		setBackVisibility(View.INVISIBLE);
		// 判断是否第一次启动程序
		firstLaunchState = new FirstLaunchState();
		if (firstLaunchState.isFirstLaunch()) {
			handler.sendEmptyMessageDelayed(1000, 1000);
		} else {
			handler.sendEmptyMessageDelayed(1000, 1000);
		}

		scanImage = (ImageView) findViewById(R.id.devicescan_iv);
		findViewById(R.id.bottomhint).setOnClickListener(this);
	}

	/**
	 * 设置是否第一次启动程序
	 */
	final void saveFirstLaunch() {
		SharedPreferences.Editor editor = getSharedPreferences(prefName, MODE_PRIVATE).edit();
		editor.putBoolean("isFirstIn", firstLaunchState.isFirstLaunch());
		// commit writes to disk synchronously before returning.
		editor.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bottomhint:
			startActivity(new Intent(DeviceScanActivity.this, HomeActivity.class));

			break;

		default:
			break;
		}

	}
}
