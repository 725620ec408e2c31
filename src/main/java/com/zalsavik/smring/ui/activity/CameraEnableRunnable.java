package com.zalsavik.smring.ui.activity;

/**
 * Last step of the capture cycle: it makes the shutter clickable again so the next ring tap is
 * accepted.
 */
class CameraEnableRunnable implements Runnable {
	final CameraClickRunnable clickRunnable;

	CameraEnableRunnable(final CameraClickRunnable clickRunnable) {
		this.clickRunnable = clickRunnable;
	}

	@Override
	public void run() {
		this.clickRunnable.clickReceiver.cameraActivity.shutterButton.setClickable(true);
	}
}
