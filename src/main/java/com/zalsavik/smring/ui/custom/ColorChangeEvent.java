package com.zalsavik.smring.ui.custom;

/**
 * One light effect: the colour byte sent to the ring and the drawable shown while it breathes.
 */
public class ColorChangeEvent {

	private final byte color;
	private final int drawableRes;

	public ColorChangeEvent(byte color, int drawableRes) {
		this.color = color;
		this.drawableRes = drawableRes;
	}

	public byte getColor() {
		return color;
	}

	public int getDrawableRes() {
		return drawableRes;
	}
}
