package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's AMapLocation: an Android fix, handed on as it came. */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    /** Android only reports fixes it has, so the error code is always 0. */
    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }
}
