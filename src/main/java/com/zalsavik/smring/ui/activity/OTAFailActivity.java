/*
 * Shows the failure screen after a firmware update attempt and routes the user onward. onCreate
 * reads the NewVersionPath extra: the marker value OTA_CONNECT_FAILED shows the connection-failure
 * panel, and any other value shows the update-failure panel. That value is kept so the retry
 * button can pass it back to OTAUpdateActivity. Each button starts the next screen and finishes
 * this one.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;

public class OTAFailActivity extends BaseActivity implements View.OnClickListener{

	private String newVersionPath = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_ota_fail;
	}

	@Override
	public void initViews() {
		findViewById(R.id.update_ring_btn).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ota_connect_ring_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.update_ring_btn:
			Intent ota = new Intent(this, OTAUpdateActivity.class);
			ota.putExtra("NewVersionPath", newVersionPath);
			startActivity(ota);
			finish();
			break;
		case R.id.cancel:
			// Cancelling first records the check date on the SmartRing instance. CLEAR_TOP with
			// SINGLE_TOP brings an existing AboutFunctionActivity forward and drops the screens
			// above it instead of stacking a new copy.
			SmartRing.getInstance(this).updateFirmwareVersionCheckDate();

			Intent about = new Intent(this, AboutFunctionActivity.class);
			about.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(about);
			finish();
			break;
		case R.id.ota_connect_ring_btn:
			Intent connection = new Intent(this, ConnectionActivity.class);
			connection.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(connection);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		newVersionPath = intent.getStringExtra("NewVersionPath");
		
		if (newVersionPath.equals("OTA_CONNECT_FAILED")) {
			findViewById(R.id.ota_update_fail).setVisibility(View.GONE);
			findViewById(R.id.ota_connect_fail).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ota_update_fail).setVisibility(View.VISIBLE);
			findViewById(R.id.ota_connect_fail).setVisibility(View.GONE);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets false before the superclass sees it, so the default back handling in
		// Activity.onKeyDown does not run for it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
