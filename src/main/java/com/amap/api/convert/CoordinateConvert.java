/*
 * Shifts a WGS-84 position into the offset GCJ-02 frame that AMap uses. Inside a rough bounding
 * box, two polynomial-plus-sine series in the offset from 105°E, 35°N give raw shifts. These are
 * then scaled to degrees with the ellipsoid's meridian and parallel radii at the input latitude.
 */
package com.amap.api.convert;

import com.amap.api.maps.model.LatLng;

/**
 * 坐标转换: GPS (WGS-84) to AMap (GCJ-02). Points outside China are returned unchanged.
 */
public final class CoordinateConvert {

	/**
	 * A is used as the ellipsoid radius and EE as its squared eccentricity in the scaling steps
	 * below.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static LatLng fromGpsToAMap(double gLat, double gLon) {
		// The bounds are in degrees; e.g. (48.85, 2.35) fails gLon < 72.004 and is returned
		// unchanged.
		if (gLon < 72.004 || gLon > 137.8347 || gLat < 0.8293 || gLat > 55.8271) {
			return new LatLng(gLat, gLon);
		}
		// These are offsets from 105°E, 35°N; e.g. input (39.9, 116.4) gives x = 11.4 and y = 4.9.
		double x = gLon - 105.0;
		double y = gLat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = gLat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// The raw shift is turned into degrees by dividing by the meridian radius
		// A(1-EE)/magic^1.5 for latitude and by the parallel radius A/sqrt(magic)·cos(lat) for
		// longitude, each times π/180.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new LatLng(gLat + dLat, gLon + dLon);
	}

	/**
	 * This term is shared by both series and depends on the longitude offset x only.
	 */
	private static double wave(double x) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
	}
}
