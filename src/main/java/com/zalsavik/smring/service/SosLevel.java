/*
 * Thresholds for SosDetector: the total clicks needed, the lowest share of double clicks, and the
 * shortest and longest gap in milliseconds between neighboring events. The three presets differ
 * only in the click count.
 */
package com.zalsavik.smring.service;

public class SosLevel {

	public SosLevel(int count, double doubleTapPercent, long windowMillis,
			long limitMillis) {
		this.count = count;
		this.doubleTapPercent = doubleTapPercent;
		this.windowMillis = windowMillis;
		this.limitMillis = limitMillis;
	}

	@Override
	public String toString() {
		return "SOSLevel [Count=" + count + ", DPercent=" + this.doubleTapPercent + ", TWindow=" + this.windowMillis + ", TLimit=" + this.limitMillis + "]";
	}

	/**
	 * Public, non-final and mutable, so a change to a preset's fields is seen by every holder of
	 * it.
	 */
	public static SosLevel LEVEL_LOW = new SosLevel(10, 0.8D, 0, 500L);
	public static SosLevel LEVEL_MEDIUM = new SosLevel(20, 0.8D, 0, 500L);
	public static SosLevel LEVEL_HIGH = new SosLevel(30, 0.8D, 0, 500L);

	public int count;
	public double doubleTapPercent;
	public long windowMillis;
	public long limitMillis;
	/**
	 * SosDetector does not read this flag or the two below.
	 */
	public boolean enabled;
	/**
	 * Set while the play screen counts clicks (playing) and while its counter is being edited.
	 */
	public boolean playing;
	public boolean editing;

}
