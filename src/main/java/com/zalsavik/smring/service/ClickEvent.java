/*
 * One press report from the ring: when SosDetector recorded it and how many clicks it carried.
 */
package com.zalsavik.smring.service;

public class ClickEvent {

	public ClickEvent(SosDetector detector, long timeMillis, int count) {
		this.detector = detector;
		this.timeMillis = timeMillis;
		this.count = count;
	}

	@Override
	public String toString() {
		return "Event [time=" + this.timeMillis + ", count=" + this.count + "]";
	}

	public int count;
	public long timeMillis;

	final SosDetector detector;
}
