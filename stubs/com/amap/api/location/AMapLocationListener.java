package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for AMap's AMapLocationListener: Android's LocationListener plus AMap fixes. */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
