/*
 * Tapping the pick sheet's camera item starts the camera with the activity's own request code.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * The pick sheet's camera item.
 */
class CameraPickListener implements View.OnClickListener {

	final ImagePickActivity activity;

	CameraPickListener(ImagePickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startCamera(activity.requestCode);
	}
}
