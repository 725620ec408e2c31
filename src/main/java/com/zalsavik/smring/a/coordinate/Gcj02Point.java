package com.zalsavik.smring.a.coordinate;

/**
 * A point in GCJ-02, the offset coordinate system used by maps in mainland China.
 */
public class Gcj02Point {
	private final double latitude;
	private final double longitude;

	public Gcj02Point(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
