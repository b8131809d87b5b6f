package com.amap.api.location.core;

import com.amap.api.maps.model.LatLng;

/** Stand-in for AMap's location CoordinateConvert: the app's own WGS-84 to GCJ-02 conversion, as a GeoPoint. */
public final class CoordinateConvert {
    public static GeoPoint fromGpsToAMap(double latitude, double longitude) {
        LatLng latLng = com.amap.api.convert.CoordinateConvert.fromGpsToAMap(latitude, longitude);
        return new GeoPoint((int) Math.round(latLng.latitude * 1e6), (int) Math.round(latLng.longitude * 1e6));
    }
}
