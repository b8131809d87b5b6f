package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for AMap's route path: its points and length in metres. */
public class Path {
    private final List<LatLonPoint> points;
    private final float distance;

    public Path(List<LatLonPoint> points, float distance) {
        this.points = points;
        this.distance = distance;
    }

    public List<LatLonPoint> getPoints() {
        return points;
    }

    public float getDistance() {
        return distance;
    }
}
