/*
 * Serializable per-package settings for the app whose package name is passed to the constructor.
 * They are an enabled flag, power and vibration flags, a ring colour code and a delay, with
 * defaults set on the fields.
 */
package com.zalsavik.smring.beans;

import java.io.Serializable;

public class ApplicationConfig implements Serializable {
	private static final long serialVersionUID = -675942075975783954L;
	
	private boolean available = true;// 是否激活
	private boolean power = false;
	private boolean vib = true; // 是否以震动方式提醒
	/**
	 * RingColor.RED is an int constant. Narrowing it to byte compiles because the constant fits,
	 * and every RingColor value up to MAX fits likewise.
	 */
	private byte color = RingColor.RED;//灯的颜色
	/**
	 * Stored as a signed byte, so only values from -128 to 127 can be held.
	 */
	private byte delay = 0;
	private String pkg; // 应用包名

	public ApplicationConfig(String pkg) {
		this.pkg = pkg;
	}

	public byte getColor() {
		return color;
	}

	public byte getDelay() {
		return delay;
	}

	public String getPkg() {
		return pkg;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isPower() {
		return power;
	}

	public boolean isVib() {
		return vib;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setColor(byte color) {
		this.color = color;
	}

	public void setDelay(byte delay) {
		this.delay = delay;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setPower(boolean power) {
		this.power = power;
	}

	public void setVib(boolean vib) {
		this.vib = vib;
	}

	@Override
	public String toString() {
		return "ApplicationConfig [pkg=" + pkg + ", available=" + available
				+ ", power=" + power + ", vib=" + vib + ", color=" + color
				+ ", delay=" + delay + "]";
	}
}
