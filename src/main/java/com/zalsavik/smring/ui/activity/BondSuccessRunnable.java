/*
 * After bonding, pauses, sends one fixed command to the device through the command hub, pauses
 * again, then asks the ring manager to load device information. The sleeps block whichever thread
 * runs it for 700 ms in total.
 */
package com.zalsavik.smring.ui.activity;

import android.util.Log;

import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smring.manager.SmartRingManager;

class BondSuccessRunnable implements Runnable {

	final ScanHandler handler;

	BondSuccessRunnable(ScanHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(200);
			CommandHub.getInstance(handler.activity.context)
					.sendWithPayload((byte) 0x05, (byte) 0x10, (byte) 0x00,
							(byte) 0x80, (byte) 0xFF, (byte) 0x01);
			Thread.sleep(500);

			Log.d("com.zalsavik.smring.ui.activity.ScanActivity",
					"Indication complete, Do Load Device Information...");
			SmartRingManager.getInstance(handler.activity.context)
					.loadDeviceInformation();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
