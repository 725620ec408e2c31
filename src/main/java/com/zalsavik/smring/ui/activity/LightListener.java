/*
 * Forwards each color picked on the play screen to the ring device, together with the fixed byte
 * 100 and true.
 */
package com.zalsavik.smring.ui.activity;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smring.ui.custom.ColorChangeEvent;
import com.zalsavik.smring.ui.custom.ColorChangeListener;

class LightListener implements ColorChangeListener {

	final PlayActivity activity;
	LightListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorChanged(ColorChangeEvent event) {
		try {
			// With no device the pick is dropped; an OtaException is printed and the color is not
			// resent.
			if (activity.ringDevice != null) {
				activity.ringDevice.sendPair(event.getColor(), (byte) 100, true);
			}
		} catch (OtaException e) {
			e.printStackTrace();
		}
	}
}
