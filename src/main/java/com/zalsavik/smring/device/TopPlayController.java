package com.zalsavik.smring.device;

import com.zalsavik.smartdeviceapi.module.TopPlayModule;

/**
 * Drives the ring's light for the flicker screen: sets the picked colour and switches it off
 * again on release.
 */
public class TopPlayController {

	private final TopPlayModule module;
	private byte color = 0;

	public TopPlayController(TopPlayModule module) {
		this.module = module;
	}

	public boolean setLightColor(byte color) {
		this.color = color;
		return module.setDeviceLightColor(color, true);
	}

	public void release() {
		if (color != 0) {
			module.setDeviceLightColor(color, false);
			color = 0;
		}
	}
}
