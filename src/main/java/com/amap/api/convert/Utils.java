/*
 * Converts raw GPS latitude/longitude into the map's coordinate system through two alternative
 * conversion calls. On any exception, each method logs the inputs and returns the unconverted
 * coordinates instead of throwing.
 */
package com.amap.api.convert;

import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.model.LatLng;

/**
 * 地图工具类（坐标转换）
 */
public final class Utils {

	/**
	 * 将GPS设备采集的原始GPS坐标转换成高德地图坐标，转换后的坐标是火星坐标，可直接在高德地图使用
	 * @param gLat
	 * @param gLon
	 */
	public static LatLng gpsToAmapLoc(double gLat, double gLon) {
		LatLng location = null;
		try {
			GeoPoint amap = com.amap.api.location.core.CoordinateConvert.fromGpsToAMap(gLat, gLon);
			// E6 values are integer micro-degrees, so scaling by 1e-6 yields degrees; for example,
			// 39908692 becomes 39.908692.
			location = new LatLng((double) (amap.getLatitudeE6()) * 1e-6,
					(double) (amap.getLongitudeE6()) * 1e-6);
		} catch (Exception e) {
			System.out.println("gLat: " + gLat + ", gLng: " + gLon);
			e.printStackTrace();
			// 转换失败时直接返回原始GPS坐标
			location = new LatLng(gLat, gLon);
		}
		return location;
	}

	/**
	 * 将GPS设备采集的原始GPS坐标转换成高德地图坐标，转换失败时返回原始坐标
	 * @param gLat
	 * @param gLon
	 */
	public static LatLng gpsToAmapLocation(double gLat, double gLon) {
		LatLng location = null;
		try {
			// The unqualified CoordinateConvert resolves to this package's class, not the
			// location-core one above, and it returns a LatLng directly.
			location = CoordinateConvert.fromGpsToAMap(gLat, gLon);
		} catch (Exception e) {
			System.out.println("gLat: " + gLat + ", gLng: " + gLon);
			e.printStackTrace();
			// 转换失败时直接返回原始GPS坐标
			location = new LatLng(gLat, gLon);
		}
		return location;
	}
}
