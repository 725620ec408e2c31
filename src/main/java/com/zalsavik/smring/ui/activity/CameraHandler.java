package com.zalsavik.smring.ui.activity;

import android.os.Handler;

/**
 * Handler tied to CameraActivity. It adds no message handling of its own.
 */
class CameraHandler extends Handler {
	final CameraActivity cameraActivity;

	CameraHandler(final CameraActivity cameraActivity) {
		this.cameraActivity = cameraActivity;
	}
}
