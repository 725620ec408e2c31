/*
 * Converts GPS (WGS-84) coordinates to GCJ-02. A point outside a fixed latitude and longitude box
 * is returned unchanged. A point inside gets two polynomial and sine offsets in metres, which are
 * turned into degrees using the ellipsoid's curvature at that latitude.
 */
package com.zalsavik.smring.a.coordinate;

/**
 * A point in WGS-84, as given by GPS. toGcj02 applies the GCJ-02 offset inside mainland China and
 * keeps the point unchanged outside it.
 */
public class Wgs84Point {
	/**
	 * A is the ellipsoid's semi-major axis in metres and EE its squared eccentricity; both feed
	 * the curvature radii below.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private final double latitude;
	private final double longitude;

	public Wgs84Point(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Gcj02Point toGcj02() {
		// The box test uses degrees. For example, (51.5, -0.1) has longitude below 72.004 and
		// comes back unchanged.
		if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
			return new Gcj02Point(latitude, longitude);
		}
		// The offsets are computed around 105° E, 35° N, so a point exactly there has x = 0 and y
		// = 0.
		double x = longitude - 105.0;
		double y = latitude - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = latitude / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		// magic is 1 − e²·sin²φ, which both curvature radii below share.
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius A(1−e²)/magic^1.5, scaled by π/180, to turn the northward
		// offset in metres into degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// Divides by the parallel's radius A/√magic·cos φ, scaled the same way, to turn the
		// eastward offset into degrees of longitude.
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new Gcj02Point(latitude + dLat, longitude + dLng);
	}
}
