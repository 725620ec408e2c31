/*
 * Runs a two-pass capture cycle on the camera handler. The first pass sets capturing, sends a
 * fixed payload to the device, takes a picture and reposts itself. The second pass clears
 * capturing and schedules CameraEnableRunnable.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smartdeviceapi.protocol.CommandHub;

class CameraClickRunnable implements Runnable {
	final CameraClickReceiver clickReceiver;

	CameraClickRunnable(final CameraClickReceiver clickReceiver) {
		this.clickReceiver = clickReceiver;
	}

	@Override
	public void run() {
		try {
			if (!this.clickReceiver.cameraActivity.capturing) {
				this.clickReceiver.cameraActivity.capturing = true;
				CommandHub.getInstance(this.clickReceiver.cameraActivity.context).sendWithPayload(
						(byte) 5,
						(byte) 16,
						(byte) 0,
						(byte) 0x81,
						(byte) 0xFF,
						(byte) 0x01);
				// The activity serves as the shutter callback only when voiceOn is set. Otherwise
				// null is passed, so the capture makes no shutter sound.
				if (this.clickReceiver.cameraActivity.voiceOn) {
					this.clickReceiver.cameraActivity.cameraContainer.takePicture(
							this.clickReceiver.cameraActivity,
							this.clickReceiver.cameraActivity);
				} else {
					this.clickReceiver.cameraActivity.cameraContainer.takePicture(
							null,
							this.clickReceiver.cameraActivity);
				}
				// The 900 ms repost and the later 200 ms delay add up: the shutter becomes
				// clickable again about 1.1 s after the tap.
				this.clickReceiver.cameraActivity.handler.postDelayed(this, 900);
			} else {
				this.clickReceiver.cameraActivity.capturing = false;
				this.clickReceiver.cameraActivity.handler.postDelayed(
						new CameraEnableRunnable(this), 200);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
