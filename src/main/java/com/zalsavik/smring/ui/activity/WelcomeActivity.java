/*
 * Welcome screen that gates entry to scanning. The bind button requires Bluetooth to be on. On
 * Android 6.0 and up it also requires a location provider and the coarse location permission
 * before ScanActivity starts and this screen finishes. A missing permission is requested with code
 * 0, and the result callback completes the same move. The help button opens the manual screen on
 * its own.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.ui.custom.RippleView;
import com.zalsavik.smring.util.DeviceUtils;

/**
 * 欢迎界面，点击绑定后进入扫描界面
 * 
 * 
 */
@SuppressLint("NewApi")
public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String logTag = WelcomeActivity.class.getSimpleName();
	private RippleView rippleView;
	private RippleView rippleViewSmall; 
	
	private CustomAlertDialog bluetoothDialog = null;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * True when either the GPS provider or the network provider is on; GPS off with network on
	 * gives true, and both off gives false.
	 */
	public static final boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsEnabled || networkEnabled;
	}

	/**
	 * Returns true at once below 6.0 or when the permission is already granted. Otherwise it asks
	 * with request code 0 and returns false, leaving the move to ScanActivity to
	 * onRequestPermissionsResult.
	 */
	private boolean requestLocationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {

			}
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
			return false;
		}else{
			return true;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initViews() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/astera.ttf");
		((TextView)findViewById(R.id.welcome_header)).getPaint().setTypeface(typeface);
		findViewById(R.id.bind).setOnClickListener(this);
		findViewById(R.id.imageHelp).setOnClickListener(this);
		rippleView = (RippleView) findViewById(R.id.welcome_ripple);
		rippleViewSmall = (RippleView) findViewById(R.id.welcome_ripple_small);
		rippleView.setIndex(1);
		rippleViewSmall.setIndex(1);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bind:
			// Returns before any later check while Bluetooth is off, so location is not looked at
			// until Bluetooth is on.
			if (!DeviceUtils.isBluetoothEnabled()){
				DeviceUtils.showBluetoothDialog(this,bluetoothDialog);
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// give the warning to turn on the Location
				if (!WelcomeActivity.isLocationEnabled(this)) {
					// The yes and no listeners get this activity; this branch itself does not
					// start the scan screen.
					CustomAlertDialog locationDialog = new CustomAlertDialog(this).build();
					locationDialog.setTitle(getString(R.string.hint));
					locationDialog.setMessage(getString(R.string.welcome_gps_access_hint));
					locationDialog.setPositiveButton(getString(R.string.yes), new GpsEnableYesListener(this));
					locationDialog.setNegativeButton(getString(R.string.no), new GpsEnableNoListener(this));
					locationDialog.setCanceledOnTouchOutside(false);
					locationDialog.show();
				} else {
					if (requestLocationPermission()) {
						intent = new Intent(WelcomeActivity.this, ScanActivity.class);
						startActivity(intent);
						// Finishing after starting the scan screen means back does not return
						// here.
						finish();
					}
				}
			} else {
				// Before 6.0, neither the location check nor the runtime permission applies, so
				// scanning starts at once.
				intent = new Intent(WelcomeActivity.this, ScanActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.imageHelp:
			Intent manualIntent = new Intent();
			manualIntent.setClass(this, ManualActivity.class);
			// SINGLE_TOP reuses a manual screen already on top instead of stacking another, and
			// this screen stays open beneath it.
			manualIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(manualIntent);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
		// Code 0 matches requestLocationPermission. Only a grant of the first permission moves on,
		// and a denial leaves the user on this screen.
		case 0: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d(logTag, "PERMISSION GRANTED");
				Intent intent = new Intent(WelcomeActivity.this, ScanActivity.class);
				startActivity(intent);
				finish();
			} else {
				Log.d(logTag, "PERMISSION DENIED");
			}
		}
		}
	}

}
