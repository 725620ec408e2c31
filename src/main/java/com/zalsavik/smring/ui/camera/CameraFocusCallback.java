/*
 * Autofocus callback bound to a CameraContainer; onAutoFocus ignores both the success flag and the
 * camera.
 */
package com.zalsavik.smring.ui.camera;

import android.hardware.Camera;

/**
 * 相机拍摄对焦回调
 *
 */
class CameraFocusCallback implements Camera.AutoFocusCallback
{

	final CameraContainer container;

	CameraFocusCallback(CameraContainer container) {
		this.container = container;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}
	
}
